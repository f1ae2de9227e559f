package com.alrovo.lib_animation.flashsupport;

import android.graphics.Rect;

/**
 * The drawing surface the drawers paint on. Images are named by file path; the canvas loads and
 * keeps each one.
 */
public interface ICanvasGL {

    void save();

    void restore();

    void translate(float dx, float dy);

    void scale(float sx, float sy);

    void rotate(float degrees, float px, float py);

    /**
     * Applies the matrix on top of the current transform.
     */
    void setMatrix(CanvasGL.BitmapMatrix matrix);

    /**
     * 0 to 255, for the images drawn until the next restore.
     */
    void setAlpha(int alpha);

    int getWidth();

    int getHeight();

    /**
     * Draws the src part of the image file into dst; a file that cannot be read draws nothing.
     */
    void drawBitmap(String filePath, Rect src, Rect dst);
}
