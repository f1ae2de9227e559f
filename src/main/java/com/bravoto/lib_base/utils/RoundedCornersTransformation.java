/*
 * Glide calls transform with the decoded bitmap. transform takes a transparent bitmap of the same
 * size from the pool and fills a rounded path with the source through a shader. cornerRadii
 * decides which corners get the radius. equals, hashCode and updateDiskCacheKey are all built from
 * radius, margin and corner type. Glide's memory and disk caches therefore treat two instances
 * with the same values as the same transformation.
 */
package com.bravoto.lib_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds chosen corners of the image with the given radius in pixels; the other corners stay
 * square. The margin (pixels) insets the image on every side and leaves that border transparent.
 * The output keeps the size of the input.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Part of the disk cache key, so changing this text makes earlier cached results unreachable.
     */
    private static final String ID = "com.bravoto.lib_base.utils.RoundedCornersTransformation.1";
    private static final Charset CHARSET = Charset.forName("UTF-8");

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // getConfig can be null for some bitmaps; ARGB_8888 is used then so the result can hold
        // alpha.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // Glide's pool returns the bitmap cleared to transparent, which is what leaves the margin
        // and the cut corners empty.
        Bitmap result = pool.get(width, height, config);
        // A reused bitmap may carry a no-alpha flag; without this the transparent areas could draw
        // as black.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The shader maps source pixels at their own positions, so the margin crops the image
        // edges rather than shrinking it. For example, a 100x100 image with margin 10 shows source
        // pixels 10 to 90 in place.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        Path path = new Path();
        path.addRoundRect(rect, cornerRadii(), Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Detaches the canvas from the result before it is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    /**
     * x/y radius pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    private float[] cornerRadii() {
        // Example: TOP_RIGHT with radius 8 gives {0, 0, 8, 8, 0, 0, 0, 0}.
        float r = mRadius;
        float[] radii = new float[8];
        switch (mCornerType) {
            case TOP_LEFT:
                radii[0] = radii[1] = r;
                break;
            case TOP_RIGHT:
                radii[2] = radii[3] = r;
                break;
            case BOTTOM_RIGHT:
                radii[4] = radii[5] = r;
                break;
            case BOTTOM_LEFT:
                radii[6] = radii[7] = r;
                break;
            case ALL:
            // Each enum constant has its own case, so no constant reaches default; it only pairs
            // with ALL.
            default:
                for (int i = 0; i < radii.length; i++) {
                    radii[i] = r;
                }
                break;
        }
        return radii;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        // Must agree with hashCode and updateDiskCacheKey, or Glide's memory cache could mix up or
        // miss results.
        return other.mRadius == mRadius && other.mMargin == mMargin && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Example: radius 8, margin 2 and ALL give the ID's hash plus 80200.
        return ID.hashCode() + mRadius * 10000 + mMargin * 100 + mCornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Enum constants print their name, so radius 8, margin 0 and TOP_LEFT append
        // "8_0_TOP_LEFT" to the ID.
        messageDigest.update((ID + mRadius + "_" + mMargin + "_" + mCornerType).getBytes(CHARSET));
    }
}
