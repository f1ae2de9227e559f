/*
 * Shows an image found by a relative resource path, loading a local resource file when it exists
 * and otherwise the copy under the app's asset resource folder, and can draw one line of text over
 * it. Both load paths go through ImageLoadUtil with a ResourceVersionSignature built from the
 * trimmed path. onDraw draws the image first, then measures the text and centers it on a point
 * given as fractions of the measured size, 0.5 by 0.5 by default.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.ResourceVersionSignature;

import java.io.File;

public class ResourceImageView extends AppCompatImageView {
    private String mText;
    private int mTextColor = Color.WHITE;
    /**
     * Size in dp; dip2px turns it into pixels each time the paint is set up.
     */
    private int mTextSize = 12;
    private float mTextPointX = 0.5f;//文字中心点x
    private float mTextPointY = 0.5f;//文字中心点y
    /**
     * Left edge and baseline of the text in pixels, recomputed on every draw.
     */
    private float mTextX;
    private float mTextY;
    private Paint mPaint;
    public ResourceImageView(Context context) {
        super(context);
    }

    public ResourceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResourceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty path hides the view. One leading slash is dropped, so "/img/a.png" and
     * "img/a.png" load the same file with the same signature.
     */
    public void setImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            this.setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (imagePath.startsWith("/")) {
                imagePath = imagePath.replaceFirst("/", "");
            }
            File imageFile = FileUtil.createResourceFile("", imagePath);
            if (imageFile.exists()) {
                ImageLoadUtil.loadLocalImage(getContext(), imageFile.getAbsolutePath(), this, new ResourceVersionSignature(imagePath));
            } else {
                ImageLoadUtil.loadLocalImage(getContext(), "file:///android_asset/resource/" + imagePath, this, new ResourceVersionSignature(imagePath));
            }
        }
    }

    /**
     * Same as setImagePath(String), except that when only defaultPath is given it is loaded as is
     * through loadImage, with no slash trimming, file lookup or signature.
     */
    public void setImagePath(String imagePath, String defaultPath) {
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(defaultPath)) {
            this.setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (TextUtils.isEmpty(imagePath)) {
                ImageLoadUtil.loadImage(getContext(), defaultPath, this);
                return;
            }
            if (imagePath.startsWith("/")) {
                imagePath = imagePath.replaceFirst("/", "");
            }
            File imageFile = FileUtil.createResourceFile("", imagePath);
            if (imageFile.exists()) {
                ImageLoadUtil.loadLocalImage(getContext(), imageFile.getAbsolutePath(), this, new ResourceVersionSignature(imagePath));
            } else {
                ImageLoadUtil.loadLocalImage(getContext(), "file:///android_asset/resource/" + imagePath, this, new ResourceVersionSignature(imagePath));
            }
        }
    }

    /**
     * 移除已加载的图片
     */
    public void setRecyclerImage() {
        setImageDrawable(null);
    }

    public void setText(String text) {
        if (!TextUtils.equals(text, this.mText)) {
            this.mText = text;
            invalidate();
        }
    }

    public void setTextSize(int size) {
        if (this.mTextSize != size) {
            mTextSize = size;
            invalidate();
        }
    }

    public void setTextColor(int color) {
        if (color != mTextColor) {
            this.mTextColor = color;
            invalidate();
        }
    }

    /**
     * Read only in calculateTextLocation, so a change shows on the next draw.
     */
    public void setTextCenterLocation(float pointx, float pointy) {
        mTextPointX = pointx;
        mTextPointY = pointy;
    }

    /**
     * 计算文字位置
     */
    private void calculateTextLocation() {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        if (mPaint == null) {
            mPaint = new Paint();
        }
        setTextAttr();
        Paint.FontMetricsInt fontMetris = mPaint.getFontMetricsInt();
        float textWidth = mPaint.measureText(mText);//文本宽度 像素
        // ascent is negative, so ascent -20, descent 5 and leading 0 give a height of 15 px.
        float textHeight = -(fontMetris.leading + fontMetris.ascent + fontMetris.descent); //文本高度 像素
        // Width 100 and text 40 px wide give x = 50 - 20 = 30; height 40 puts the baseline at 20 +
        // 7.5 = 27.5.
        mTextX = getMeasuredWidth() * mTextPointX - textWidth / 2;
        mTextY = getMeasuredHeight() * mTextPointY + textHeight / 2;
    }

    private void setTextAttr() {
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(dip2px(mTextSize));
        mPaint.setColor(mTextColor);
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.debugInfo("ResourceImageView", "onDraw");
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        calculateTextLocation();
        canvas.drawText(mText, mTextX, mTextY, mPaint);
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: 12 dp at density 2.0 gives 24.5, stored as 24 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
