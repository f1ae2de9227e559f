/*
 * Shows the anchor's push settings screen, with summary rows for camera, push method and video
 * quality, each of which opens a full-screen popup of selectable options. Every value lives in the
 * PushConfigBean held by the activity-scoped LiveViewModel, so the summary labels are read from it
 * in initData and re-read after each change. A tap on a popup option goes through onClick, which
 * moves the check icon from the old option to the new one and calls setSelectTextView. That call
 * writes the choice to the bean, posts a camera-switch event or notifies the host through
 * OnPushConfigListener. The push-method row is made visible only when the server config flag is
 * "1".
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.ConfigBean;
import com.alrovo.fanjiaolive.data.model.PushConfigBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusCutCameraBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 推流配置
 */
public class PushConfigFragment extends BaseFragment<LiveViewModel> {

    /**
     * Each popup is built on its first opening and then kept for reuse, so its option views and
     * their check icons persist between openings.
     */
    private PopupWindow mPushFlowWindow, mLiveWayWindow, mVideoWindow;

    /**
     * Currently checked option in each popup. Each stays null until its popup is first built, or
     * if the bean holds an unknown value; the null check in setNotSelectTextView allows for both.
     */
    private TextView mTvPush;
    private TextView mTvDpi;
    private TextView mTvCamera;
    /**
     * Summary labels on the main screen, filled from the bean by the three set...String methods.
     */
    private TextView mTvLiveWay;
    private TextView mTvPushFlow;
    /**
     * Push-method row, made visible only by isChoosePush.
     */
    private RelativeLayout mPushFlowView;
    private TextView mTvVideoQuality;
    /**
     * Host activity when it implements OnPushConfigListener. Otherwise it stays null and every
     * notification is skipped.
     */
    private OnPushConfigListener mOnPushConfigListener;

    /**
     * Invoked after a quality choice, after a switch to phone streaming, and for any option id
     * that setSelectTextView does not match.
     */
    public interface OnPushConfigListener {
        void onChangeVideoQuality();
    }

    public static PushConfigFragment newInstance() {
        return new PushConfigFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement the interface;
        // catching it lets the screen work without a listener.
        try {
            mOnPushConfigListener = (OnPushConfigListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ToolBar toolBar = view.findViewById(R.id.fragment_push_config_bar);
        toolBar.setOnLeftClickListener(() -> mActivity.onBackPressed());

        view.findViewById(R.id.fragment_push_config_re_live_way).setOnClickListener(this);
        view.findViewById(R.id.fragment_push_config_re_video).setOnClickListener(this);
        mPushFlowView = view.findViewById(R.id.fragment_push_config_re_push_flow);
        mTvVideoQuality = view.findViewById(R.id.fragment_push_config_tv_video_quality);
        mTvLiveWay = view.findViewById(R.id.fragment_push_config_tv_live_way);
        mTvPushFlow = view.findViewById(R.id.fragment_push_config_tv_push_flow);
        mPushFlowView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity rather than this fragment, so edits land in the same
        // PushConfigBean that anything else asking the activity for LiveViewModel sees.
        mViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel.class);

        // These must run after mViewModel is assigned, since each one reads the bean through it.
        setVideoQualityString();
        setLiveWayString();
        setPushFlowString();
        isChoosePush();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_push_config;
    }


    /**
     * The observer is bound to this fragment's lifecycle and runs again on each later status
     * update of the config data.
     */
    private void isChoosePush() {
        ((LiveViewModel) mViewModel).getConfigMsg().observe(this, (final Resource<ConfigBean> resource) -> {
            // Null and loading states are ignored; a later success or failure update will reach
            // this observer again.
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            // Missing data is treated as a failure, and the resource's message is shown.
            if (resource.data == null) {
                ToastUtil.showToast(resource.msg);
            } else {
                // Only the exact string "1" shows the row; any other value leaves its visibility
                // as it was, and nothing here hides it again.
                if (TextUtils.equals("1", resource.data.getIsShowPushFlow())) {
                    mPushFlowView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_push_config_re_live_way:
                showLiveWayPop();
                break;
            case R.id.fragment_push_config_re_push_flow:
                showPushFlowPop();
                break;
            case R.id.fragment_push_config_re_video:
                showVideoQualityPop();
                break;
            // All three option groups share one pattern. A tap on the option already checked does
            // nothing; otherwise the new option is checked and applied (isClick true), the old one
            // is unchecked, the field moves and the summary is refreshed. Example: with quality
            // standard, tapping high calls setDpi(DPI_HIGH), notifies the listener, clears the
            // icon on standard and shows the high-definition text.
            case R.id.pop_live_way_config_tv_front:
            case R.id.pop_live_way_config_tv_rear:
                TextView tvCamera = (TextView) v;
                if (tvCamera == mTvCamera) {
                    return;
                }
                setSelectTextView(tvCamera, true);
                setNotSelectTextView(mTvCamera);
                mTvCamera = tvCamera;
                // Camera options only post an event and do not write the bean here, so this label
                // shows whatever camera value the bean holds at this moment.
                setLiveWayString();
                break;
            case R.id.pop_push_flow_tv_computer:
            case R.id.pop_push_flow_tv_mobile:
                TextView tvPush = (TextView) v;
                if (tvPush == mTvPush) {
                    return;
                }
                setSelectTextView(tvPush, true);
                setNotSelectTextView(mTvPush);
                mTvPush = tvPush;
                setPushFlowString();
                break;
            case R.id.pop_video_quality_config_tv_high:
            case R.id.pop_video_quality_config_tv_standard:
            case R.id.pop_video_quality_config_tv_super_high:
                TextView tvDpi = (TextView) v;
                if (tvDpi == mTvDpi) {
                    return;
                }
                setSelectTextView(tvDpi, true);
                setNotSelectTextView(mTvDpi);
                mTvDpi = tvDpi;
                setVideoQualityString();
                break;
            default:
                break;
        }
    }

    // 选择推流方式
    private void showPushFlowPop() {
        // Built only once: a later opening skips this block and reuses the window, views and check
        // state.
        if (mPushFlowWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View popView = inflater.inflate(R.layout.pop_push_flow, null);

            mPushFlowWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mPushFlowWindow.setFocusable(true);
            // The int literal has no alpha byte, so this background is fully transparent.
            ColorDrawable dw = new ColorDrawable(0xfafafa);
            mPushFlowWindow.setBackgroundDrawable(dw);

            ToolBar toolBar = popView.findViewById(R.id.pop_push_flow_bar);
            toolBar.setOnLeftClickListener(() -> mPushFlowWindow.dismiss());

            popView.findViewById(R.id.pop_push_flow_tv_mobile).setOnClickListener(this);
            popView.findViewById(R.id.pop_push_flow_tv_computer).setOnClickListener(this);
            // The initial check comes from the bean when the popup is built. isClick false
            // restores the icon without writing back or notifying anyone. An unknown value leaves
            // no option checked and mTvPush null.
            int isPcPush = ((LiveViewModel) mViewModel).getPushConfigBean().getIsPcPush();
            TextView textView = null;
            switch (isPcPush) {
                case PushConfigBean.PHONE_STREAMING:
                    textView = popView.findViewById(R.id.pop_push_flow_tv_mobile);
                    break;
                case PushConfigBean.COMPUTER_PUSH:
                    textView = popView.findViewById(R.id.pop_push_flow_tv_computer);
                    break;
                default:
                    break;
            }
            if (textView != null) {
                setSelectTextView(textView, false);
                mTvPush = textView;
            }
        }

        // Anchored to this fragment's root view; the popup fills the screen because both
        // dimensions are MATCH_PARENT.
        mPushFlowWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    // 选择摄像头
    private void showLiveWayPop() {
        if (mLiveWayWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View popView = inflater.inflate(R.layout.pop_live_way_config, null);

            mLiveWayWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mLiveWayWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xfafafa);
            mLiveWayWindow.setBackgroundDrawable(dw);

            ToolBar toolBar = popView.findViewById(R.id.pop_live_way_config_bar);
            toolBar.setOnLeftClickListener(() -> mLiveWayWindow.dismiss());

            popView.findViewById(R.id.pop_live_way_config_tv_rear).setOnClickListener(this);
            popView.findViewById(R.id.pop_live_way_config_tv_front).setOnClickListener(this);
            // Same restore step for the camera; an unmatched value leaves mTvCamera null and no
            // option checked.
            int camera = ((LiveViewModel) mViewModel).getPushConfigBean().getCamera();
            TextView textView = null;
            switch (camera) {
                case PushConfigBean.CAMERA_FRONT:
                    textView = popView.findViewById(R.id.pop_live_way_config_tv_front);
                    break;
                case PushConfigBean.CAMERA_REAR:
                    textView = popView.findViewById(R.id.pop_live_way_config_tv_rear);
                    break;
                default:
                    break;
            }
            if (textView != null) {
                setSelectTextView(textView, false);
                mTvCamera = textView;
            }
        }

        mLiveWayWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    // 选择画质
    private void showVideoQualityPop() {
        if (mVideoWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View popView = inflater.inflate(R.layout.pop_video_quality_config, null);

            mVideoWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mVideoWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xfafafa);
            mVideoWindow.setBackgroundDrawable(dw);

            ToolBar toolBar = popView.findViewById(R.id.pop_video_quality_config_bar);
            toolBar.setOnLeftClickListener(() -> mVideoWindow.dismiss());

            popView.findViewById(R.id.pop_video_quality_config_tv_standard).setOnClickListener(this);
            popView.findViewById(R.id.pop_video_quality_config_tv_high).setOnClickListener(this);
            popView.findViewById(R.id.pop_video_quality_config_tv_super_high).setOnClickListener(this);
            // Same restore step across the three quality values; any other dpi leaves mTvDpi null.
            int dpi = ((LiveViewModel) mViewModel).getPushConfigBean().getDpi();
            TextView textView = null;
            switch (dpi) {
                case PushConfigBean.DPI_STANDARD:
                    textView = popView.findViewById(R.id.pop_video_quality_config_tv_standard);
                    break;
                case PushConfigBean.DPI_HIGH:
                    textView = popView.findViewById(R.id.pop_video_quality_config_tv_high);
                    break;
                case PushConfigBean.DPI_SUPER_HIGH:
                    textView = popView.findViewById(R.id.pop_video_quality_config_tv_super_high);
                    break;
                default:
                    break;
            }
            if (textView != null) {
                setSelectTextView(textView, false);
                mTvDpi = textView;
            }

        }

        mVideoWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Maps the bean's camera value to a string resource; an unknown value leaves the label empty.
     */
    private void setLiveWayString() {
        String result = "";
        PushConfigBean pushSettings = ((LiveViewModel) mViewModel).getPushConfigBean();
        int camera = pushSettings.getCamera();
        switch (camera) {
            case PushConfigBean.CAMERA_FRONT:
                result = GetResourceUtil.getString(R.string.front_camera);
                break;
            case PushConfigBean.CAMERA_REAR:
                result = GetResourceUtil.getString(R.string.rear_camera);
                break;
            default:
                break;
        }
        mTvLiveWay.setText(result);
    }

    /**
     * Same mapping for the push method; an unknown value gives an empty label.
     */
    private void setPushFlowString() {
        String result = "";
        PushConfigBean pushSettings = ((LiveViewModel) mViewModel).getPushConfigBean();
        int isPcPush = pushSettings.getIsPcPush();
        switch (isPcPush) {
            case PushConfigBean.PHONE_STREAMING:
                result = GetResourceUtil.getString(R.string.mobile_phone_streaming);
                break;
            case PushConfigBean.COMPUTER_PUSH:
                result = GetResourceUtil.getString(R.string.computer_push);
                break;
            default:
                break;
        }
        mTvPushFlow.setText(result);
    }

    /**
     * Same mapping for quality, built in a StringBuilder; an unknown dpi gives empty text.
     */
    private void setVideoQualityString() {
        PushConfigBean pushSettings = ((LiveViewModel) mViewModel).getPushConfigBean();
        StringBuilder result = new StringBuilder();
        int dpi = pushSettings.getDpi();
        switch (dpi) {
            case PushConfigBean.DPI_STANDARD:
                result.append(GetResourceUtil.getString(R.string.standard_definition));
                break;
            case PushConfigBean.DPI_HIGH:
                result.append(GetResourceUtil.getString(R.string.high_definition));
                break;
            case PushConfigBean.DPI_SUPER_HIGH:
                result.append(GetResourceUtil.getString(R.string.super_high_definition));
                break;
            default:
                break;
        }
        mTvVideoQuality.setText(result);
    }

    /**
     * isClick separates restoring a check mark (false) from a user choice (true). Only a user
     * choice updates the bean, posts an event or notifies the listener.
     */
    private void setSelectTextView(TextView textView, boolean isClick) {
        if (textView == null) {
            return;
        }
        Drawable drawable = GetResourceUtil.getDrawable(R.drawable.icon_person_attentioned);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
        // minimum width and height and placed on the right.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        if (!isClick) {
            return;
        }

        // Both camera options post the same BusCutCameraBean, which carries no chosen side, and
        // neither writes the camera value to the bean.
        switch (textView.getId()) {
            case R.id.pop_live_way_config_tv_front:
                EventBus.getDefault().post(new BusCutCameraBean());
                break;
            case R.id.pop_live_way_config_tv_rear:
                EventBus.getDefault().post(new BusCutCameraBean());
                break;
            // Switching to computer push only updates the bean, while switching to phone streaming
            // also notifies the listener.
            case R.id.pop_push_flow_tv_computer:
                ((LiveViewModel) mViewModel).getPushConfigBean().setIsPcPush(PushConfigBean.COMPUTER_PUSH);
                break;
            case R.id.pop_push_flow_tv_mobile:
                ((LiveViewModel) mViewModel).getPushConfigBean().setIsPcPush(PushConfigBean.PHONE_STREAMING);
                if (mOnPushConfigListener != null) {
                    mOnPushConfigListener.onChangeVideoQuality();
                }
                break;
            case R.id.pop_video_quality_config_tv_high:
                ((LiveViewModel) mViewModel).getPushConfigBean().setDpi(PushConfigBean.DPI_HIGH);
                if (mOnPushConfigListener != null) {
                    mOnPushConfigListener.onChangeVideoQuality();
                }
                break;
            case R.id.pop_video_quality_config_tv_standard:
                ((LiveViewModel) mViewModel).getPushConfigBean().setDpi(PushConfigBean.DPI_STANDARD);
                if (mOnPushConfigListener != null) {
                    mOnPushConfigListener.onChangeVideoQuality();
                }
                break;
            case R.id.pop_video_quality_config_tv_super_high:
                ((LiveViewModel) mViewModel).getPushConfigBean().setDpi(PushConfigBean.DPI_SUPER_HIGH);
                if (mOnPushConfigListener != null) {
                    mOnPushConfigListener.onChangeVideoQuality();
                }
                break;
            // Any other id still notifies the listener, though nothing in the bean changes.
            default:
                if (mOnPushConfigListener != null) {
                    mOnPushConfigListener.onChangeVideoQuality();
                }
                break;
        }
    }

    /**
     * Clears all four compound drawables, not just the right-side check icon. It is null-safe
     * because the previous selection may not exist yet.
     */
    public void setNotSelectTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setCompoundDrawables(null, null, null, null);
    }
}
