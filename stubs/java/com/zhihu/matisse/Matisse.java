// Stand-in for the gallery picker (com.zhihu.matisse.Matisse), which no registry serves. There is no gallery
// here: a test or a run hands in the files the user "picks" with selectForNextRequest, and the next
// request's forResult answers the calling Activity/Fragment at once, as the picker's screen would on close.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class Matisse {
    static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static final List<String> sNextSelection = new ArrayList<>();

    private final Activity mActivity;
    private final Fragment mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    /** The files the next picker request selects (used once); with none, the request is cancelled. */
    public static synchronized void selectForNextRequest(String... paths) {
        sNextSelection.clear();
        sNextSelection.addAll(Arrays.asList(paths));
    }

    static synchronized List<String> takeNextSelection() {
        List<String> selection = new ArrayList<>(sNextSelection);
        sNextSelection.clear();
        return selection;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The paths of the selected files in the picker's result. */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    Activity getActivity() {
        return mActivity;
    }

    Fragment getFragment() {
        return mFragment;
    }
}
