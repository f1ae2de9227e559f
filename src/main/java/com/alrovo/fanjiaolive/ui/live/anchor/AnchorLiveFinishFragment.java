/*
 * Shows the anchor's summary after a broadcast ends: the logged-in user's avatar and name, the
 * broadcast duration, the viewer heat, and the fans and charm gained. The view model comes from
 * the host activity, so it still holds the broadcast's start and end times and its room data.
 * initData fills the local values first, and only when room data exists does it request the finish
 * statistics. The back button finishes the activity, and the again button notifies the host
 * through OnAnchorFinishListener.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.CalendarUtils;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveFinishBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

/**
 * 主播关播后效果界面
 */

public class AnchorLiveFinishFragment extends BaseFragment<LiveViewModel> {

    private ImageView mImageView;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvWatchNum;
    private TextView mTvFans;
    private TextView mTvCharm;

    private OnAnchorFinishListener mOnAnchorFinishListener;

    public static AnchorLiveFinishFragment newInstance() {
        return new AnchorLiveFinishFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnAnchorFinishListener = (OnAnchorFinishListener) context;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anchor_finish_live;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mImageView = view.findViewById(R.id.fragment_anchor_finish_live_iv);
        mTvName = view.findViewById(R.id.fragment_anchor_finish_live_tv_name);
        mTvTime = view.findViewById(R.id.fragment_anchor_finish_live_tv_time);
        mTvWatchNum = view.findViewById(R.id.fragment_anchor_finish_live_tv_watch_num);
        mTvFans = view.findViewById(R.id.fragment_anchor_finish_live_tv_fans_num);
        mTvCharm = view.findViewById(R.id.fragment_anchor_finish_live_tv_point);
        TextView mTvCharmName = view.findViewById(R.id.fragment_anchor_finish_live_tv_point_name);
        // The charm label is a format string filled with the configured charm name.
        mTvCharmName.setText(GetResourceUtil.getString(R.string.obtain_charm, GlobalConfig.CHARM_VALUE_NAME));
        view.findViewById(R.id.fragment_anchor_finish_live_tv_back).setOnClickListener(this);
        view.findViewById(R.id.fragment_anchor_finish_live_tv_again).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel.class);
        ImageLoadUtil.loadImage(this, UserManager.getInstance().getUserBean().getHeadImg(), mImageView);
        mTvName.setText(UserManager.getInstance().getUserBean().getName());
        // Duration is the end time minus the start time: a start of 1000 and an end of 61000 give
        // 60000. If either getter throws, time stays 0 and a zero duration is still displayed.
        long time = 0;
        try {
            time = mViewModel.getLiveEndTime() - mViewModel.getLiveStartTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String liveTime = CalendarUtils.getTimeLong(time);
        String liveTimeStr = GetResourceUtil.getString(R.string.how_long_live_time, liveTime);
        mTvTime.setText(liveTimeStr);
        // Without room data, neither the heat nor the finish statistics are loaded, and those
        // views keep their layout defaults.
        if (mViewModel.getLiveRoomBean() == null){
            return;
        }
        mTvWatchNum.setText(mViewModel.getLiveRoomBean().getUserInfo().getHeat());
        getFinishLive();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fragment_anchor_finish_live_tv_back:
                // Back closes the whole host activity, not just this fragment.
                mActivity.finish();
                break;
            case R.id.fragment_anchor_finish_live_tv_again:
                if (mOnAnchorFinishListener != null){
                    mOnAnchorFinishListener.onAnchorLiveAgain();
                }
                break;
                default:
                    break;
        }
    }

    /**
     * 获取关播数据
     */
    private void getFinishLive(){
        // Loading results are ignored. Only a successful result with data fills the fans and charm
        // fields. A failure shows the message and leaves both fields unchanged.
        mViewModel.finishLive().observe(this, new Observer<Resource <LiveFinishBean>>() {
            @Override
            public void onChanged(@Nullable Resource<LiveFinishBean> liveFinishBeanResource) {
                if (liveFinishBeanResource == null){
                    return;
                }
                if (liveFinishBeanResource.status == Resource.LOADING){
                    return;
                }
                if (liveFinishBeanResource.status == Resource.SUCCESS && liveFinishBeanResource.data != null){
                    mTvFans.setText(liveFinishBeanResource.data.getAddFansNumber());
                    mTvCharm.setText(liveFinishBeanResource.data.getAddCharmNumber());
                } else {
                    ToastUtil.showToast(liveFinishBeanResource.msg);
                }
            }
        });
    }

    /**
     * The host activity implements this interface, and onAttach captures it from the context.
     */
    public interface OnAnchorFinishListener{
        /**
         * 主播再次直播
         */
        void onAnchorLiveAgain();
    }

}
