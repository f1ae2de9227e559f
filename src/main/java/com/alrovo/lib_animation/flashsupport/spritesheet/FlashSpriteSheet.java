package com.alrovo.lib_animation.flashsupport.spritesheet;

import android.text.TextUtils;

import com.alrovo.lib_animation.flashsupport.entity.KeyFrameData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A Flash timeline exported as JSON (.flajson), expanded into the layers to draw in every frame.
 * <pre>
 * {
 *   "frameRate": 24,                 frames per second, default 24
 *   "defaultAnim": "gift",           the animation to play, default the first one
 *   "anims": [
 *     {"name": "gift",
 *      "frameCount": 40,             default: the end of the last key frame
 *      "layers": [                   the first layer is drawn on top
 *        {"keyFrames": [
 *          {"frame": 0, "duration": 10, "texName": "a.png", "tween": true,
 *           "x": 0, "y": 0, "sx": 1, "sy": 1, "skewX": 0, "skewY": 0, "alpha": 255},
 *          {"frame": 10, "duration": 5, "texName": "a.png", "x": 120, "y": -40},
 *          {"frame": 15, "duration": 5}          no texName: the layer is empty there
 *        ]}
 *      ]}
 *   ]
 * }
 * </pre>
 * x and y are design pixels from the canvas centre with y upward, skews are degrees, alpha is 0 to
 * 255; texName is relative to the .flajson's folder. A key frame with "tween": true moves linearly
 * to the values of the key frame that follows it directly on the same layer.
 */
public class FlashSpriteSheet extends SpriteSheet {

    public static final float DEFAULT_FRAME_RATE = 24f;

    /**
     * One animation: for each frame number (as text, from "0"), the layers to draw, top first.
     */
    public static class AnimData {
        public int frameCount;
        public HashMap<String, ArrayList<KeyFrameData>> keyFrameData = new HashMap<>();
    }

    public Map<String, AnimData> mParsedData = new HashMap<>();
    public String defaultAnim;
    public int currentFrame;
    private float mFrameRate = DEFAULT_FRAME_RATE;

    /**
     * Reads and expands the file; afterwards the sheet stands on frame 0 of defaultAnim.
     *
     * @throws IOException   when the file cannot be read
     * @throws JSONException when it is not an animation as described above
     */
    public void parseJson(String flajsonPath) throws IOException, JSONException {
        File file = new File(flajsonPath);
        JSONObject root = new JSONObject(readText(file));
        File folder = file.getParentFile();

        float frameRate = (float) root.optDouble("frameRate", DEFAULT_FRAME_RATE);
        JSONArray anims = root.getJSONArray("anims");
        Map<String, AnimData> parsed = new HashMap<>();
        String first = null;
        for (int i = 0; i < anims.length(); i++) {
            JSONObject anim = anims.getJSONObject(i);
            String name = anim.optString("name", String.valueOf(i));
            parsed.put(name, parseAnim(anim, folder));
            if (first == null) {
                first = name;
            }
        }
        String defaultName = root.optString("defaultAnim", first);
        if (defaultName == null || !parsed.containsKey(defaultName)) {
            throw new JSONException("no animation " + defaultName);
        }
        if (!(frameRate > 0)) {
            throw new JSONException("bad frameRate " + frameRate);
        }
        synchronized (this) {
            mParsedData = parsed;
            defaultAnim = defaultName;
            mFrameRate = frameRate;
            currentFrame = 0;
        }
    }

    private static AnimData parseAnim(JSONObject anim, File folder) throws JSONException {
        AnimData data = new AnimData();
        JSONArray layers = anim.optJSONArray("layers");
        int end = 0;
        if (layers != null) {
            for (int l = 0; l < layers.length(); l++) {
                JSONArray keyFrames = layers.getJSONObject(l).optJSONArray("keyFrames");
                if (keyFrames == null) {
                    continue;
                }
                for (int k = 0; k < keyFrames.length(); k++) {
                    JSONObject key = keyFrames.getJSONObject(k);
                    int start = key.getInt("frame");
                    int duration = Math.max(1, key.optInt("duration", 1));
                    end = Math.max(end, start + duration);
                    String texName = key.optString("texName", "");
                    if (TextUtils.isEmpty(texName)) {
                        continue;
                    }
                    JSONObject next = k + 1 < keyFrames.length() ? keyFrames.getJSONObject(k + 1) : null;
                    boolean tween = key.optBoolean("tween", false) && next != null
                            && next.optInt("frame", -1) == start + duration
                            && !TextUtils.isEmpty(next.optString("texName", ""));
                    String path = new File(folder, texName).getAbsolutePath();
                    for (int f = start; f < start + duration; f++) {
                        float t = tween ? (f - start) / (float) duration : 0f;
                        KeyFrameData frame = new KeyFrameData();
                        frame.texName = path;
                        frame.x = value(key, next, "x", 0f, t);
                        frame.y = value(key, next, "y", 0f, t);
                        frame.sx = value(key, next, "sx", 1f, t);
                        frame.sy = value(key, next, "sy", 1f, t);
                        frame.skewX = value(key, next, "skewX", 0f, t);
                        frame.skewY = value(key, next, "skewY", 0f, t);
                        frame.alpha = value(key, next, "alpha", 255f, t);
                        String frameKey = String.valueOf(f);
                        ArrayList<KeyFrameData> list = data.keyFrameData.get(frameKey);
                        if (list == null) {
                            list = new ArrayList<>();
                            data.keyFrameData.put(frameKey, list);
                        }
                        // Layers are visited in file order, so the first layer is first in the
                        // list, which the drawer paints last (on top).
                        list.add(frame);
                    }
                }
            }
        }
        data.frameCount = anim.optInt("frameCount", end);
        return data;
    }

    /**
     * The key frame's value, moved the fraction t toward the next key frame's.
     */
    private static float value(JSONObject key, JSONObject next, String name, float def, float t) {
        float from = (float) key.optDouble(name, def);
        if (t == 0f || next == null) {
            return from;
        }
        float to = (float) next.optDouble(name, def);
        return from + (to - from) * t;
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    protected int getFrameCount() {
        AnimData data = defaultAnim == null ? null : mParsedData.get(defaultAnim);
        return data == null ? 0 : data.frameCount;
    }

    @Override
    protected float getFrameRate() {
        return mFrameRate;
    }

    @Override
    protected void onFrameChanged(int frameIndex) {
        currentFrame = frameIndex;
    }
}
