/*
 * An image view that, when a trackHeight fraction is set, overlays the bottom band of the image
 * with a vertical gradient from transparent to dark, clipped to a rounded rectangle. setup reads
 * the corner radii and the fraction. onSizeChanged creates the paint, the band rectangle and the
 * gradient once the size is known. onDraw draws the image first, then the clipped band, and skips
 * the band until onSizeChanged has created the paint.
 */
package com.bravoto.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GradientImageView extends AppCompatImageView {

    private Path mPath;
    private Paint mPaint;
    private RectF mTrackRect;
    /**
     * Eight values, an x and y radius per corner, ordered top-left, top-right, bottom-right,
     * bottom-left as Path.addRoundRect reads them.
     */
    private float[] mRadius = new float[8];
    private float mTrackHeight;
    private LinearGradient mLinearGradient;

    public GradientImageView(Context context) {
        // This constructor skips setup, so mTrackHeight stays 0 and no band is ever drawn.
        super(context);
    }

    public GradientImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public GradientImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        mRadius = new float[8];
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientImageView);
        // A uniform radius fills all eight slots first; per-corner attributes then override their
        // pair.
        float radius = typedArray.getDimensionPixelOffset(R.styleable.GradientImageView_radius, 0);
        for (int i = 0;i < 8;i++) {
            mRadius[i] = radius;
        }
        float leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.GradientImageView_leftTopRadius, 0);
        float leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.GradientImageView_leftBottomRadius, 0);
        float rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.GradientImageView_rightBottomRadius, 0);
        float rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.GradientImageView_rightTopRadius, 0);
        // Read as a plain float fraction of the view height, not a dimension.
        mTrackHeight = typedArray.getFloat(R.styleable.GradientImageView_trackHeight, 0);
        typedArray.recycle();
        mPath = new Path();
        // A per-corner value of 0 means "keep the uniform radius", so a single corner cannot be
        // squared off while radius is nonzero.
        if (leftTopRadius != 0) {
            mRadius[0] = leftTopRadius;
            mRadius[1] = leftTopRadius;
        }
        if (rightTopRadius != 0) {
            mRadius[2] = rightTopRadius;
            mRadius[3] = rightTopRadius;
        }
        if (rightBottomRadius != 0) {
            mRadius[4] = rightBottomRadius;
            mRadius[5] = rightBottomRadius;
        }
        if (leftBottomRadius != 0) {
            mRadius[6] = leftBottomRadius;
            mRadius[7] = leftBottomRadius;
        }

    }

    public void setRadius(float[] radius) {
        // The array is kept by reference and must hold at least eight values for addRoundRect.
        // setRadius(float) later writes into this same array.
        mRadius = radius;
        invalidate();
    }

    public void setRadius(float radius) {
        for (int i = 0;i < 8;i++) {
            mRadius[i] = radius;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mPaint stays null until onSizeChanged runs with a nonzero trackHeight.
        if (mTrackHeight == 0 || mPaint == null) {
            return;
        }
        // Saving and restoring confines the clip to the band so later drawing on this canvas is
        // not clipped.
        canvas.save();
        mPath.reset();
        // The radii round the band's corners, not the whole image's.
        mPath.addRoundRect(mTrackRect,mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        mPaint.setShader(mLinearGradient);
        canvas.drawRect(mTrackRect,mPaint);
        mPaint.setShader(null);
        canvas.restore();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTrackHeight == 0) {
            return;
        }
        if (mPaint == null) {
            mPath = new Path();
            mTrackRect = new RectF();
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        // Example: trackHeight 0.3 on a 200px-high view gives a band from y=140 to 200.
        float top = h - mTrackHeight * h;
        float bottom = h;
        mTrackRect = new RectF(0, top, w, bottom);
        // The gradient runs over the band's height only, with CLAMP holding the end colours beyond
        // it.
        mLinearGradient = new LinearGradient(0, top, 0, bottom,
                Color.parseColor("#00000000"),Color.parseColor("#66000000"), Shader.TileMode.CLAMP);
    }
}
