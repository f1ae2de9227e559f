// Stand-in for the SVGA player's view (com.opensource.svgaplayer), which no registry serves. It draws
// nothing; "playing" the SVGADrawable it holds takes the movie's duration (frames / fps) per loop, timed on
// the main looper, then reports onRepeat between loops and onFinished at the end to the callback set at
// that moment. loops <= 0 repeats until stopAnimation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mLoops;
    private boolean mClearsAfterStop = true;
    private SVGACallback mCallback;
    private int mLoopsLeft;
    private long mLoopMillis;

    private final Runnable mLoopEnd = new Runnable() {
        @Override
        public void run() {
            if (mLoops <= 0 || --mLoopsLeft > 0) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
                mMainHandler.postDelayed(this, mLoopMillis);
                return;
            }
            if (mClearsAfterStop) {
                setImageDrawable(null);
            }
            if (mCallback != null) {
                mCallback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void startAnimation() {
        mMainHandler.removeCallbacks(mLoopEnd);
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        SVGAVideoEntity movie = ((SVGADrawable) drawable).getVideoItem();
        mLoopMillis = Math.max(1L, movie.getFrames() * 1000L / movie.getFPS());
        mLoopsLeft = mLoops;
        mMainHandler.postDelayed(mLoopEnd, mLoopMillis);
    }

    public void stopAnimation(boolean clear) {
        mMainHandler.removeCallbacks(mLoopEnd);
        if (clear) {
            // views are changed on the main thread only
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setImageDrawable(null);
            } else {
                mMainHandler.post(() -> setImageDrawable(null));
            }
        }
    }
}
