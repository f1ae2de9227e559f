/*
 * Hosts the FaceUnity beauty control panel: initView links the control view to the renderer taken
 * from the host LiveActivity and makes the cancel view hide the panel. setViewVisibility lets the
 * owner show or hide it again.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.faceunity.nama.FURenderer;
import com.faceunity.nama.ui.BeautyControlView;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.livebroadcast.qitulive.R;

/**
 * DESC：留给直播和观看区域的 美颜碎片
 */
public class BeautySetFragment extends BaseFragment<LiveViewModel> {

    private ConstraintLayout mBeautyParentView;
    private BeautyControlView mBeautyControlView;
    private View mCancelView;
    private FURenderer mFURenderer;

    public static BeautySetFragment newInstance() {
        return new BeautySetFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_beauty_set;
    }

    /**
     * Valid only after initView has run, because the parent view is null before that.
     */
    public void setViewVisibility(int visibility){
        mBeautyParentView.setVisibility(visibility);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mBeautyControlView = view.findViewById(R.id.faceunity_control);
        mBeautyParentView = view.findViewById(R.id.prepare_beauty_cl);
        mCancelView = view.findViewById(R.id.faceunity_cancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBeautyParentView.setVisibility(View.GONE);
            }
        });

        // Casting throws if the host is not a LiveActivity; the renderer is shared with the
        // activity.
        mFURenderer = ((LiveActivity) getActivity()).getFURenderer();

        mBeautyControlView.setOnFaceUnityControlListener(mFURenderer);
    }
}
