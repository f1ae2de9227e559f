// Stand-in for the SVGA player's parsed animation (com.opensource.svgaplayer), which no registry serves. It
// reads only the movie's header (view box, frame rate, frame count) from an SVGA file: 2.x (zlib-packed
// protobuf MovieEntity, params in field 2) or 1.x (zip holding movie.spec JSON); images and sprites are
// not kept, since the stand-in draws nothing.
package com.opensource.svgaplayer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAVideoEntity {
    /**
     * The view box is stored, but no getter hands it out, unlike the library's entity, which
     * exposes the movie size.
     */
    private final float mViewBoxWidth;
    private final float mViewBoxHeight;
    private final int mFPS;
    private final int mFrames;

    SVGAVideoEntity(float viewBoxWidth, float viewBoxHeight, int fps, int frames) {
        mViewBoxWidth = viewBoxWidth;
        mViewBoxHeight = viewBoxHeight;
        mFPS = fps;
        mFrames = frames;
    }

    public int getFPS() {
        return mFPS;
    }

    public int getFrames() {
        return mFrames;
    }

    /** The movie in the bytes of an SVGA file, or null when they hold none. */
    static SVGAVideoEntity read(byte[] bytes) {
        try {
            SVGAVideoEntity entity = bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K'
                    ? fromSpec(bytes) : fromProto(inflate(bytes));
            return entity != null && entity.mFPS > 0 && entity.mFrames > 0 ? entity : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static SVGAVideoEntity fromSpec(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if ("movie.spec".equals(entry.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    JSONObject movie = new JSONObject(out.toString("UTF-8")).getJSONObject("movie");
                    JSONObject viewBox = movie.optJSONObject("viewBox");
                    return new SVGAVideoEntity(viewBox == null ? 0 : (float) viewBox.optDouble("width", 0),
                            viewBox == null ? 0 : (float) viewBox.optDouble("height", 0),
                            movie.optInt("fps"), movie.optInt("frames"));
                }
            }
        }
        return null;
    }

    private static byte[] inflate(byte[] packed) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IllegalArgumentException("truncated SVGA data");
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    /** MovieEntity: field 2 = MovieParams {1 viewBoxWidth, 2 viewBoxHeight: float; 3 fps, 4 frames: int32}. */
    private static SVGAVideoEntity fromProto(byte[] data) {
        int[] pos = {0};
        while (pos[0] < data.length) {
            long key = varint(data, pos);
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int end = (int) varint(data, pos) + pos[0];
                float width = 0, height = 0;
                int fps = 0, frames = 0;
                while (pos[0] < end) {
                    long paramKey = varint(data, pos);
                    int field = (int) (paramKey >>> 3);
                    if ((field == 1 || field == 2) && (paramKey & 7) == 5) {
                        float value = Float.intBitsToFloat((data[pos[0]] & 0xff) | (data[pos[0] + 1] & 0xff) << 8
                                | (data[pos[0] + 2] & 0xff) << 16 | (data[pos[0] + 3] & 0xff) << 24);
                        pos[0] += 4;
                        if (field == 1) width = value; else height = value;
                    } else if ((field == 3 || field == 4) && (paramKey & 7) == 0) {
                        int value = (int) varint(data, pos);
                        if (field == 3) fps = value; else frames = value;
                    } else {
                        skip(data, pos, (int) (paramKey & 7));
                    }
                }
                return new SVGAVideoEntity(width, height, fps, frames);
            }
            skip(data, pos, (int) (key & 7));
        }
        return null;
    }

    private static long varint(byte[] data, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    private static void skip(byte[] data, int[] pos, int wireType) {
        switch (wireType) {
            case 0: varint(data, pos); break;
            case 1: pos[0] += 8; break;
            case 2: int length = (int) varint(data, pos); pos[0] += length; break;
            case 5: pos[0] += 4; break;
            default: throw new IllegalArgumentException("not an SVGA movie");
        }
        if (pos[0] > data.length) {
            throw new IllegalArgumentException("truncated SVGA movie");
        }
    }
}
