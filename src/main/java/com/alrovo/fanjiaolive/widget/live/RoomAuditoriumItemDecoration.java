/*
 * Fades the left and right edges of a horizontal list by masking what its items draw with a
 * horizontal gradient. onDraw opens an offscreen layer before the items draw, and onDrawOver,
 * which runs after them, draws the gradient with DST_IN so item pixels keep only the gradient's
 * alpha, then restores that layer. The two calls must stay paired.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RoomAuditoriumItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private Xfermode mXfermode;
    private LinearGradient linearGradient;
    private int layerId;
    private int mItemViewWidth;
    private int preWidth = 0;

    public RoomAuditoriumItemDecoration(int width) {
        mItemViewWidth = width;
        mPaint = new Paint();
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Rebuilt only when the list width changes; each fade spans half an item width, so a 90 px
        // item in a 900 px list gives res 45 / 900 = 0.05.
        if (linearGradient == null || preWidth != parent.getWidth()) {
            float res = (float) (mItemViewWidth / 2) / parent.getWidth();
            linearGradient = new LinearGradient(0, 0, parent.getWidth(), 0,
                    new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0, res, 1 - res, 1f},
                    Shader.TileMode.CLAMP);
            preWidth = parent.getWidth();
        }
        mPaint.setXfermode(mXfermode);
        mPaint.setShader(linearGradient);
        c.drawRect(0, 0, parent.getRight(), parent.getBottom(), mPaint);
        mPaint.setXfermode(null);
        c.restoreToCount(layerId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        layerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adds 6 px on each side of every item.
        outRect.set(6, 0, 6, 0);
    }
}
