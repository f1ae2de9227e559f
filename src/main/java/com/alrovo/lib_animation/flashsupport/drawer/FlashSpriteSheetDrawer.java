/*
 * Draws the current frame of a parsed Flash-style sprite sheet onto a GL canvas, one layer at a
 * time, and advances the sheet's frame at a reduced rate. The chained setters pass loop,
 * loop-count, finish-callback and registration settings to the sheet or the base drawer, and each
 * returns this. draw looks up the layer list for the sheet's default animation and current frame.
 * It skips any layer whose texture file does not exist and places each remaining layer around the
 * canvas centre, scaled by the DPI rate. updateSpriteFrame advances the sheet only once every
 * mFrequency calls, so the frame that draw renders changes at that slower rate.
 */
package com.alrovo.lib_animation.flashsupport.drawer;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.alrovo.lib_animation.flashsupport.CanvasGL;
import com.alrovo.lib_animation.flashsupport.ICanvasGL;
import com.alrovo.lib_animation.flashsupport.callback.AnimCallBack;
import com.alrovo.lib_animation.flashsupport.entity.KeyFrameData;
import com.alrovo.lib_animation.flashsupport.spritesheet.FlashSpriteSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FlashSpriteSheetDrawer extends BaseDrawer {

    private FlashSpriteSheet mSpriteSheet;

    private final Rect mBitmapRect;
    private final Rect mBounds;

    private float mBitmapDpWidth;
    private float mBitmapDpHeight;

    private int mDrawingNum = 1;
    private int mFrequency = 1;

    //用于缓存图片的宽高
    private float mDPIRate = -1f;
    /**
     * Cache of each texture's pixel size multiplied by mDPIRate, keyed by file path, so each
     * file's header is decoded only once per drawer; entries are never removed.
     */
    private HashMap<String, PointF> mScaledSizes;


    public FlashSpriteSheetDrawer(FlashSpriteSheet spriteSheet, float dpiRate) {

        super(new Paint());

        if(mScaledSizes==null){
            mScaledSizes = new HashMap<>();
        }

        mSpriteSheet = spriteSheet;

        mBitmapRect = new Rect();
        mBounds = new Rect();
        mDPIRate = dpiRate;

    }


    public FlashSpriteSheetDrawer spriteLoop(boolean loop) {
        mSpriteSheet.spriteLoop = loop;

        return this;
    }

    /**
     * 帧播放的频率，1标识正常播放，2表示每两帧播放一个
     */
    public FlashSpriteSheetDrawer frequency(int frequency) {
        mFrequency = frequency;
        return this;
    }

    /**
     * 精灵循环的次数
     */
    public FlashSpriteSheetDrawer spriteLoopNum(int loopNum) {
        mSpriteSheet.spriteLoopNum = loopNum;

        return this;
    }


    /**
     * 精灵循环结束的回调
     */
    public FlashSpriteSheetDrawer spriteAnimationEndCallBack(AnimCallBack callBack) {
        mSpriteSheet.setSpriteSheetFinishCallback(callBack);

        return this;
    }

    public FlashSpriteSheetDrawer scaleRegistration(float regX, float regY) {
        setScaleRegistration(regX, regY);

        return this;
    }

    public FlashSpriteSheetDrawer rotateRegistration(float regX, float regY) {
        setRotateRegistration(regX, regY);
        return this;
    }

    public void spritePause(boolean flag) {
        mSpriteSheet.setSpritePause(flag);
    }

    public boolean isSpritePause() {
        return mSpriteSheet.isSpritePause();
    }

    @Override
    protected void draw(ICanvasGL canvas, float left, float top, int alpha) {

        // Frames are keyed by their number as a string, so frame 12 looks up "12"; a frame with no
        // entry draws nothing.
        ArrayList<KeyFrameData> datas =  mSpriteSheet.mParsedData.get(mSpriteSheet.defaultAnim).keyFrameData.get(""+mSpriteSheet.currentFrame);
        if(datas == null)
            return;
        KeyFrameData data;
        String url;
        PointF size;
        // Walks the list from the end, so the last entry is painted first and entry 0 ends up on
        // top.
        for(int i=datas.size()-1;i>=0;i--){
            data = datas.get(i);
            url = data.texName;
            if(!new File(url).exists())
                continue;
            size = mScaledSizes.get(url);
            if(size == null){
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes only the width and height without allocating pixels; for example, a
                // 200x100 file with mDPIRate 1.5 is cached as 300x150.
                opt.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(url, opt);
                size = new PointF();
                size.x=opt.outWidth*mDPIRate;
                size.y=opt.outHeight*mDPIRate;
                mScaledSizes.put(url, size);
            }
            canvas.save();

            // The canvas centre is the origin and y is negated so positive data.y moves up; with a
            // 1080x1920 canvas, rate 1 and data (100, 50), this translates to (640, 910).
            canvas.translate((int)(data.x*mDPIRate + canvas.getWidth()/2), (int)(-data.y*mDPIRate + canvas.getHeight()/2));

            CanvasGL.BitmapMatrix bitmapMatrix = new CanvasGL.BitmapMatrix();
            bitmapMatrix.postRotate(data.skewY,data.skewX);
            canvas.setMatrix(bitmapMatrix);

            canvas.scale(data.sx, data.sy);

            // Shifting back by half the scaled size centres the layer on the translated point, and
            // because scale was applied first, the layer scales around that point.
            canvas.translate(-0.5f*size.x, -0.5f*size.y);

            mBitmapRect.set(0, 0, (int) size.x, (int) size.y);
            mBounds.set(0, 0, (int) size.x, (int) size.y);
            canvas.setAlpha((int)data.alpha);
            canvas.drawBitmap(url, mBitmapRect, mBounds);
            canvas.restore();
        }
    }

    private double degreesToRadians(float angle) {
        return angle * 0.01745329252d;
    }


    @Override
    public synchronized void updateSpriteFrame(double second) {
        // With mFrequency 3, the first two calls only count and the third resets and advances;
        // because the counter starts at 1 and only grows, a frequency below 1 never matches.
        if (mDrawingNum != mFrequency) {
            mDrawingNum++;
            return;
        }
        mDrawingNum = 1;
        mSpriteSheet.updateFrame(second);
    }
}
