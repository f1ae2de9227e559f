package com.alrovo.lib_animation.flashsupport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OpenGL canvas: the same calls, drawn with an ordinary android.graphics.Canvas
 * that FlashGLView hands over for each frame. Decoded images are kept by path (as textures would
 * be) until clearBitmaps.
 */
public class CanvasGL implements ICanvasGL {

    /**
     * A 2D transform built from rotations. postRotate(rotateY, rotateX) turns the x axis by rotateY
     * and the y axis by rotateX degrees (a Flash skew pair); equal angles make a plain rotation.
     */
    public static class BitmapMatrix {
        private final Matrix mMatrix = new Matrix();

        public BitmapMatrix postRotate(float rotateY, float rotateX) {
            double ry = Math.toRadians(rotateY);
            double rx = Math.toRadians(rotateX);
            Matrix skew = new Matrix();
            skew.setValues(new float[]{
                    (float) Math.cos(ry), (float) -Math.sin(rx), 0f,
                    (float) Math.sin(ry), (float) Math.cos(rx), 0f,
                    0f, 0f, 1f});
            mMatrix.postConcat(skew);
            return this;
        }

        Matrix getMatrix() {
            return mMatrix;
        }
    }

    private final Map<String, Bitmap> mBitmaps = new HashMap<>();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Deque<Integer> mAlphaStack = new ArrayDeque<>();
    private Canvas mCanvas;
    private int mWidth;
    private int mHeight;
    private int mAlpha = 255;

    /**
     * Binds the canvas of the frame being drawn.
     */
    void setCanvas(Canvas canvas, int width, int height) {
        mCanvas = canvas;
        mWidth = width;
        mHeight = height;
        mAlpha = 255;
        mAlphaStack.clear();
    }

    @Override
    public void save() {
        mAlphaStack.push(mAlpha);
        if (mCanvas != null) mCanvas.save();
    }

    @Override
    public void restore() {
        if (!mAlphaStack.isEmpty()) {
            mAlpha = mAlphaStack.pop();
        }
        if (mCanvas != null) mCanvas.restore();
    }

    @Override
    public void translate(float dx, float dy) {
        if (mCanvas != null) mCanvas.translate(dx, dy);
    }

    @Override
    public void scale(float sx, float sy) {
        if (mCanvas != null) mCanvas.scale(sx, sy);
    }

    @Override
    public void rotate(float degrees, float px, float py) {
        if (mCanvas != null) mCanvas.rotate(degrees, px, py);
    }

    @Override
    public void setMatrix(BitmapMatrix matrix) {
        if (mCanvas != null && matrix != null) mCanvas.concat(matrix.getMatrix());
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(255, alpha));
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void drawBitmap(String filePath, Rect src, Rect dst) {
        if (mCanvas == null || filePath == null) {
            return;
        }
        Bitmap bitmap = getBitmap(filePath);
        if (bitmap == null) {
            return;
        }
        mPaint.setAlpha(mAlpha);
        mCanvas.drawBitmap(bitmap, src, dst, mPaint);
    }

    private synchronized Bitmap getBitmap(String filePath) {
        Bitmap bitmap = mBitmaps.get(filePath);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                mBitmaps.put(filePath, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Drops every kept image, for when nothing is on screen any more.
     */
    synchronized void clearBitmaps() {
        // Not recycled: a frame being drawn on another thread may still hold one.
        mBitmaps.clear();
    }
}
