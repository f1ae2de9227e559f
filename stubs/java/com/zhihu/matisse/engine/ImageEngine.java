// Stand-in for the gallery picker's image-loading hook (com.zhihu.matisse.engine.ImageEngine), which no
// registry serves; the app's AppGlideEngine implements it. The stand-in picker shows no grid or preview,
// so it never calls these.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** A square thumbnail of `resize` pixels for the picker's grid. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** The full picture, at most resizeX by resizeY, for the picker's preview. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    boolean supportAnimatedGif();
}
