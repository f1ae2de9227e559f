/*
 * Fades the top of a vertical chat list: onDraw saves an offscreen layer before the items draw,
 * and onDrawOver masks it with a DST_IN gradient and then restores it.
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

public class RoomChatItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private Xfermode mXfermode;
    private LinearGradient linearGradient;
    private int layerId;

    public RoomChatItemDecoration() {
        mPaint = new Paint();
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // The gradient runs from transparent at y 0 to opaque at y 100, and CLAMP keeps it opaque
        // below that; since the mask rect ends at 200, only the top 100 px fade.
        linearGradient = new LinearGradient(0, 0, 0, 100,
                new int[]{Color.TRANSPARENT, Color.BLACK},
                null,
                Shader.TileMode.CLAMP);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        mPaint.setXfermode(mXfermode);
        mPaint.setShader(linearGradient);
        c.drawRect(0, 0, parent.getRight(), 200, mPaint);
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
        // Adds 4 px above and below each item.
        outRect.set(0, 4, 0, 4);
    }
}
