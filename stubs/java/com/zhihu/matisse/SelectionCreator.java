// Stand-in for the gallery picker's request builder (com.zhihu.matisse), which no registry serves. It keeps
// the settings; forResult answers with the handed-in files (Matisse.selectForNextRequest) of the chosen
// types, at most maxSelectable of them: RESULT_OK with their paths, or RESULT_CANCELED when none is left.
// Capture and crop need a camera and a crop screen, which are not here: those settings are only kept.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    /**
     * Countable, orientation, thumbnail scale and image engine are only stored here and never
     * read, whereas Matisse's picker uses them for its grid, its screen and its image loading.
     */
    private boolean mCountable;
    private boolean mCapture;
    private CaptureStrategy mCaptureStrategy;
    private int mMaxSelectable = 1;
    private boolean mCrop;
    private int mOrientation;
    private float mThumbnailScale = 0.5f;
    private ImageEngine mImageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    /**
     * Matisse throws IllegalArgumentException below 1. Here the value is stored unchecked, and 0
     * or less makes forResult answer RESULT_CANCELED.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator isCrop(boolean crop) {
        mCrop = crop;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        mThumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    /**
     * Unlike Matisse, which starts its picker activity for a later result, this answers before
     * returning. It reaches an Activity's protected onActivityResult by reflection and rethrows an
     * unchecked exception from it as is.
     */
    public void forResult(int requestCode) {
        ArrayList<String> selected = new ArrayList<>();
        for (String path : Matisse.takeNextSelection()) {
            if (selected.size() < mMaxSelectable && matches(path)) {
                selected.add(path);
            }
        }
        Intent data = null;
        int resultCode = Activity.RESULT_CANCELED;
        if (!selected.isEmpty()) {
            data = new Intent();
            data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, selected);
            resultCode = Activity.RESULT_OK;
        }
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (mMatisse.getActivity() != null) {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                        int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(mMatisse.getActivity(), requestCode, resultCode, data);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                        : new IllegalStateException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot answer the picker request", e);
            }
        }
    }

    private boolean matches(String path) {
        for (MimeType type : mMimeTypes) {
            if (type.matches(path)) {
                return true;
            }
        }
        return false;
    }
}
