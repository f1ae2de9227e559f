/*
 * Wraps Glide requests so callers can load a path, URL, File or resource id into an ImageView, or
 * into a listener callback, with a chosen crop, rounding, blur, size or error drawable. Every
 * loader first passes its Context or Fragment to isCanLoadImage and does nothing when that returns
 * false. Otherwise it builds one GlideApp request and hands it to Glide, which runs the load
 * asynchronously. The class holds no state of its own; clearImage, clearMemory and clearDiskCache
 * act on Glide's caches. No loader returns a value or reports that it was skipped.
 */
package com.bravoto.lib_base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravoto.lib_base.utils.transformation.BlurTransformation;

import java.io.File;

public class ImageLoadUtil {

    /**
     * Throwing here blocks instantiation even through reflection; every member is static.
     */
    private ImageLoadUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
    /**
     * 判断是否可以加载图片。当上下文是Activity或者Fragment时判断是否存活
     */
    private static boolean isCanLoadImage(Object host) {
        boolean isResult = false;
        if (host == null ) {
            return false;
        } else if (host instanceof Activity) {
            isResult = !((Activity) host).isFinishing();
        } else if (host instanceof Fragment) {
            // A Fragment qualifies only while attached to an Activity that is not finishing; a
            // detached Fragment has a null getActivity() and is rejected.
            if (((Fragment) host).getActivity() != null && !((Fragment) host).getActivity().isFinishing()) {
                isResult = true;
            }
        } else if (host instanceof Context){
            isResult =  true;
        }
        return isResult;
    }

    /**
     * 加载本地图片，只能过路径
     *
     * @param context
     * @param filePath
     * @param iv
     */
    public static void loadLocalImage(Context context, String filePath, ImageView iv, Key key) {
        if (isCanLoadImage(context)) {
            // signature(key) is added to Glide's cache key, so the same file path with a different
            // key is loaded again instead of reusing the cached image.
            GlideApp.with(context).load(filePath).signature(key).into(iv);
        }
    }

    /**
     * Loads the file at a fixed width and height into a CustomTarget instead of a view and reports
     * the outcome through onLoadImageListener, which may be null. The listener gets no call at all
     * when isCanLoadImage rejects the context.
     */
    public static void loadLocalImage(Context context, String filePath, int width, int height, Key key, OnLoadImageListener onLoadImageListener) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context).load(filePath).signature(key).into(new CustomTarget<Drawable>(width, height) {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (onLoadImageListener != null) {
                        onLoadImageListener.onSuccess(resource);
                    }
                }

                // Glide calls this on a failed load. It passes the error drawable, which may be null.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (onLoadImageListener != null) {
                        onLoadImageListener.onError(errorDrawable);
                    }
                }

                // Glide calls this when the target is cleared and its resource released, not on a
                // failed load.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
    }


    /**
     * Callback for the CustomTarget overload: onSuccess receives the decoded Drawable, and onError
     * receives Glide's error drawable, which may be null.
     */
    public interface OnLoadImageListener {

        void onSuccess(Drawable drawable);

        void onError(Drawable errorDrawable);
    }

    /**
     * 加载本地图片，只能过路径
     *
     * @param context
     * @param filePath
     * @param iv
     */
    public static void loadLocalImage(Context context, String filePath, ImageView iv) {
        if (isCanLoadImage(context)) {
            // Unlike the overload that takes a Key, this sets no signature, so the cache key
            // depends only on the path.
            GlideApp.with(context).load(filePath).into(iv);
        }
    }



    public static void loadLocalImage(Context context, File filePath, int radius, ImageView iv) {
        if (isCanLoadImage(context)) {
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped
            // bitmap that fills the view rather than on the uncropped image.
            GlideApp.with(context)
                    .load(filePath)
                    .transform(new CenterCrop(), new RoundedCorners(radius))
                    .into(iv);
        }
    }

    /**
     * Same as the Context overload, but GlideApp.with(fragment) ties the request to the Fragment's
     * lifecycle, so Glide pauses and clears it along with the Fragment.
     */
    public static void loadLocalImage(Fragment fragment, File filePath, int radius, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment)
                    .load(filePath)
                    .transform(new CenterCrop(), new RoundedCorners(radius))
                    .into(iv);
        }
    }

    /**
     * 加载本地图片,只能用GIF图片的路径
     *
     * @param fragment
     * @param resId
     * @param iv
     */
    public static void loadLocalImage(Fragment fragment, int resId, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            // No asBitmap or asGif is requested, so Glide picks the decoder from the resource
            // itself.
            GlideApp.with(fragment).load(resId).into(iv);
        }
    }

    /**
     * 加载本地图片,只可以用图片，不能用gif
     *
     * @param fragment
     * @param resId
     * @param iv
     */
    public static void loadLocalImageBitmap(Fragment fragment, int resId, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            // asBitmap decodes the resource as a single still bitmap, so an animated GIF shows
            // only one frame.
            GlideApp.with(fragment).asBitmap().load(resId).into(iv);
        }
    }

    public static void loadLocalImage(Context context, int resId, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context).load(resId).into(iv);
        }
    }

    /**
     * The top-right variants differ from loadRoundImage only in passing CornerType.TOP_RIGHT
     * instead of ALL to RoundedCornersTransformation.
     */
    public static void loadLocalRightTopRoundImage(Fragment fragment, int resId, int roundpx, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment).load(resId).transform(new RoundedCornersTransformation(roundpx,
                    0, RoundedCornersTransformation.CornerType.TOP_RIGHT)).into(iv);
        }
    }

    public static void loadLocalRightTopRoundImage(Context context, int resId, int roundpx, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context).load(resId)
                    .transform(new RoundedCornersTransformation(roundpx, 0,
                            RoundedCornersTransformation.CornerType.TOP_RIGHT)).into(iv);
        }
    }

    /**
     * 加载网络图片，只能过路径
     *
     * @param fragment
     * @param imageUrl
     * @param roundpx
     * @param iv
     */
    public static void loadRightTopRoundImage(Fragment fragment, String imageUrl, int roundpx, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment)
                    .load(imageUrl)
                    .transform(new RoundedCornersTransformation(roundpx, 0,
                            RoundedCornersTransformation.CornerType.TOP_RIGHT))
                    .into(iv);
        }
    }

    public static void loadImage(Context context, String imageUrl, int width, int height, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideRequest<Drawable> drawableGlideRequest = GlideApp.with(context).load(imageUrl);
            // The size and fitCenter are applied only when both dimensions are positive; with
            // width 200 and height 0, the request keeps Glide's default sizing from the ImageView.
            if (width > 0 && height > 0) {
                drawableGlideRequest
                        .override(width, height)
                        .fitCenter();
            }
            drawableGlideRequest
                    .into(iv);
        }
    }

    /**
     * 加载网络图片，只能过路径
     *
     * @param context
     * @param imageUrl
     * @param roundpx
     * @param iv
     */
    public static void loadRightTopRoundImage(Context context, String imageUrl, int roundpx, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context)
                    .load(imageUrl)
                    .transform(new RoundedCornersTransformation(roundpx, 0,
                            RoundedCornersTransformation.CornerType.TOP_RIGHT))
                    .into(iv);
        }
    }

    public static void loadRoundImage(Context context, String imageUrl, int roundpx, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context)
                    .load(imageUrl)
                    .transform(new RoundedCornersTransformation(roundpx, 0,
                            RoundedCornersTransformation.CornerType.ALL))
                    .into(iv);
        }
    }

    /**
     * 加载网络图片，只能过路径
     *
     * @param context
     * @param imageUrl
     * @param iv
     */
    public static void loadImage(Context context, String imageUrl, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context).load(imageUrl).into(iv);
        }
    }

    /**
     * 加载网络图片，只可以通过路径
     *
     * @param context
     * @param path
     * @param iv
     */
    public static void loadCircleImage(Context context, String path, ImageView iv) {
        if (isCanLoadImage(context)) {
            // CircleCrop crops the image to a circle inscribed in its centre square.
            GlideApp.with(context).load(path).transform(new CircleCrop()).into(iv);
        }
    }

    /**
     * 加载网络图片，只能过路径
     *
     * @param fragment
     * @param imageUrl
     * @param iv
     */
    public static void loadImage(Fragment fragment, String imageUrl, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment).load(imageUrl).into(iv);
        }
    }

    /**
     * 加载网络图片，只能过路径
     *
     * @param fragment
     * @param imageUrl
     * @param iv
     */
    public static void loadImageCenterCrop(Fragment fragment, String imageUrl, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment).load(imageUrl).centerCrop().into(iv);
        }
    }

    /**
     * 加载网络图片，只能过路径。
     * 图片自适应ImageView控件显示,长或宽最大值填满ImageView
     *
     * @param context
     * @param imageUrl
     * @param iv
     */
    public static void loadRoundImageSizeFitCenter(Context context, String imageUrl, int roundpx, int defaultWidth, int defaultHeight, ImageView iv, int resDefaultId) {
        // override fixes the decode size at defaultWidth by defaultHeight. FitCenter then scales
        // the image to fit inside that box, keeping its aspect ratio, and RoundedCorners rounds
        // the result. resDefaultId is shown if the load fails.
        if (isCanLoadImage(context)) {
            GlideApp.with(context)
                    .load(imageUrl)
                    .override(defaultWidth, defaultHeight)
                    .transform(new FitCenter(), new RoundedCorners(roundpx))
                    .error(resDefaultId)
                    .into(iv);
        }
    }

    public static void loadRoundImageSizeFitCenter(Fragment fragment, String imageUrl, int roundpx, int defaultWidth, int defaultHeight, ImageView iv, int resDefaultId) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment)
                    .load(imageUrl)
                    .override(defaultWidth, defaultHeight)
                    .transform(new FitCenter(), new RoundedCorners(roundpx))
                    .error(resDefaultId)
                    .into(iv);
        }
    }


    public static void loadRoundImageCenterCrop(Context context, String imageUrl, int roundpx, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context)
                    .load(imageUrl)
                    .transform(new CenterCrop(), new RoundedCorners(roundpx))
                    .into(iv);
        }
    }

    /**
     * Same as the four-argument form, plus an error drawable from resDefaultId that is shown when
     * the URL fails to load.
     */
    public static void loadRoundImageCenterCrop(Context context, String imageUrl, int roundpx, ImageView iv, int resDefaultId) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context)
                    .load(imageUrl)
                    .transform(new CenterCrop(), new RoundedCorners(roundpx))
                    .error(resDefaultId)
                    .into(iv);
        }
    }

    public static void loadRoundImageCenterCrop(Fragment fragment, String imageUrl, int roundpx, ImageView iv, int resDefaultId) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment)
                    .load(imageUrl)
                    .transform(new CenterCrop(), new RoundedCorners(roundpx))
                    .error(resDefaultId)
                    .into(iv);
        }
    }

    /**
     * 加载网络图片，只可以通过路径
     * thumbnail和override可以同时使用,并且要放在加载网络地址之后。
     * ImageView从模糊过渡到清晰的感觉。
     *
     * @param context
     * @param imageUrl
     * @param iv
     */
    public static void loadImageCenterInsideThumbnail(Context context, String imageUrl, ImageView iv) {
        if (isCanLoadImage(context)) {
            // thumbnail(0.2f) also loads the same URL at 20% of the target size and shows it until
            // the full image is ready. centerInside shrinks an image larger than the target to
            // fit, but never enlarges a smaller one.
            GlideApp.with(context).load(imageUrl).thumbnail(0.2f).centerInside().into(iv);
        }
    }

    /**
     * 加载网络图片，只可以通过路径
     * thumbnail和override可以同时使用,并且要放在加载网络地址之后。
     * ImageView从模糊过渡到清晰的感觉。
     *
     * @param fragment
     * @param imageUrl
     * @param iv
     */
    public static void loadImageCenterInsideThumbnail(Fragment fragment, String imageUrl, ImageView iv) {
        if (isCanLoadImage(fragment)) {
            GlideApp.with(fragment).load(imageUrl).thumbnail(0.2f).centerInside().into(iv);
        }
    }

    /**
     * 清除ImageView占用的图片内存资源
     *
     * @param context
     * @param iv
     */
    public static void clearImage(Context context, ImageView iv) {
        // Not guarded by isCanLoadImage: the context goes straight to Glide, and clearing cancels
        // any pending load for iv and releases its resource.
        GlideApp.with(context).clear(iv);
    }

    public static void clearDiskCache(Context context) {
        // Glide requires this call off the main thread.
        GlideApp.get(context).clearDiskCache();
    }

    public static void clearMemory(Context context) {
        // Glide requires this call on the main thread.
        GlideApp.get(context).clearMemory();
    }

    /**
     * 加载动画
     * @param context
     * @param width
     * @param height
     * @param source
     * @param imageView
     */
    public static void loadImageGif(Context context,int width,int height,int source ,ImageView imageView){
        // Guarded by isCanLoadImage, like the other loaders. asGif makes a non-GIF resource
        // fail to load instead of showing a still image.
        if (isCanLoadImage(context)) {
            // override fixes the decoded animation size at width by height.
            GlideApp.with(context).asGif().load(source).override(width,height).into(imageView);
        }
    }

    /**
     * 加载模糊图片
     *
     * @param context
     * @param imgUrl
     * @param iv
     */
    public static void loadBlurImage(Context context, String imgUrl, ImageView iv) {
        if (isCanLoadImage(context)) {
            // The URL form passes 30 to BlurTransformation, while the resource-id form below uses
            // its no-argument constructor.
            GlideApp.with(context).load(imgUrl).transform(new BlurTransformation(30)).into(iv);
        }
    }
    /**
     * 加载模糊图片
     *
     * @param context
     * @param iv
     */
    public static void loadBlurImage(Context context, int resId, ImageView iv) {
        if (isCanLoadImage(context)) {
            GlideApp.with(context).load(resId).transform(new BlurTransformation()).into(iv);
        }
    }
}
