/*
 * Full-screen card that shows a live-room user's profile and offers follow, mention, homepage and
 * moderation actions. newInstance packs the ids and admin flag into arguments, onCreate copies
 * them into UserCardDialogViewModel, and iniData loads the profile; the result is stored in the
 * view model and drawn into the views. Most actions first require that stored profile, send a
 * request through the view model and show the returned message as a toast. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy, so it can mark the profile as followed
 * when that event arrives.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusAttentionAnchorSuccessBean;
import com.alrovo.fanjiaolive.ui.BaseDialogFragment;
import com.alrovo.fanjiaolive.ui.self.MyMedalActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.AnchorGradeView;
import com.alrovo.fanjiaolive.widget.GenderAgeView;
import com.alrovo.fanjiaolive.widget.GradeView;
import com.alrovo.fanjiaolive.widget.LocationView;
import com.alrovo.fanjiaolive.widget.NobilityView;
import com.livebroadcast.qitulive.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserCardDialogFragment extends BaseDialogFragment<UserCardDialogViewModel> {

    private ImageView mImageView;
    private TextView mTvName,mTvNumber,mTvContributionValue,mTvAt;
    private GenderAgeView mGenderAgeView;
    private GradeView mGradeView;
    private ImageView mIvAttention;
    private NobilityView mNobilityView;
    private LocationView mLocationView;
    private AnchorGradeView mAnchorGradeView;
    
    private OnAtUserListener mOnAtUserListener;

    /**
     * The argument keys written here must match the ones read back in onCreate. isAdmin decides
     * whether a non-anchor viewer gets the moderation menu.
     */
    public static UserCardDialogFragment newInstance(String userId, String anchorId, String roomNumber, boolean isAdmin) {
        Bundle args = new Bundle();
        args.putString("userId",userId);
        args.putString("anchorId",anchorId);
        args.putString("roomNumber",roomNumber);
        args.putBoolean("isAdmin",isAdmin);
        UserCardDialogFragment fragment = new UserCardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_room_user_card_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The view model is scoped to this fragment, so the ids set below stay with it.
        mViewModel=ViewModelProviders.of(this).get(UserCardDialogViewModel.class);

        if (getArguments()!=null){
            String userId = getArguments().getString("userId");
            String anchorId = getArguments().getString("anchorId");
            String roomNumber = getArguments().getString("roomNumber");
            // A missing isAdmin defaults to false, which gives the report-only menu.
            boolean isAdmin = getArguments().getBoolean("isAdmin", false);

            mViewModel.setAdmin(isAdmin);
            mViewModel.setAnchorId(anchorId);
            mViewModel.setUserId(userId);
            mViewModel.setRoomNumber(roomNumber);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView(View view) {
        mImageView =view.findViewById(R.id.fragment_user_card_iv);
        mTvName =view.findViewById(R.id.fragment_user_card_tv_name);
        mTvNumber =view.findViewById(R.id.fragment_user_card_tv_num);
        mTvContributionValue =view.findViewById(R.id.fragment_user_card_tv_contribution);
        mTvAt =view.findViewById(R.id.fragment_user_card_tv_at);
        mIvAttention=view.findViewById(R.id.dialog_room_user_card_new_iv_attention);
        mGradeView=view.findViewById(R.id.fragment_user_card_grade);
        mNobilityView=view.findViewById(R.id.fragment_user_card_iv_vip);
        mLocationView=view.findViewById(R.id.fragment_user_card_tv_location);
        mGenderAgeView=view.findViewById(R.id.fragment_user_card_gender);
        mAnchorGradeView=view.findViewById(R.id.fragment_user_card_anchor_grade);

        mImageView.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvAt.setOnClickListener(this);
        view.setOnClickListener(this);
        ImageView ivMore = view.findViewById(R.id.fragment_user_card_iv_more);
        ivMore.setOnClickListener(this);

        // When the anchor opens their own card, the viewed id equals the anchor id, so hiding more
        // here keeps the anchor's full moderation menu off the anchor's own card.
        if (TextUtils.equals(UserManager.getInstance().getUserBean().getUserId(), mViewModel.getUserId())){
            // 查看的是自己，隐藏关注和更多
            mIvAttention.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);

        }else {
            mIvAttention.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void iniData(Bundle savedInstanceState) {
        super.iniData(savedInstanceState);
        // No request is made when there is no user id, so the card stays empty.
        if (!TextUtils.isEmpty(mViewModel.getUserId())){
            // 初始化数据
            getUserMsg();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fragment_user_card_iv_more:
                moreHandler();
                break;
            case R.id.fragment_user_card_iv:
            case R.id.fragment_user_card_tv_name:
                // For the room's anchor the homepage is opened with the extra true flag; in either
                // case the card then closes.
                if (!TextUtils.isEmpty(mViewModel.getUserId())){
                    // 点进个人主页
                    if (TextUtils.equals(mViewModel.getUserId(),mViewModel.getAnchorId())){
                        // 主播
                        PersonalHomepageActivity.startActivity(mActivity,
                                mViewModel.getUserId(),true);
                    }else {
                        PersonalHomepageActivity.startActivity(mActivity,
                                mViewModel.getUserId());
                    }
                    dismiss();
                }
                break;
            // The follow icon only gets this listener from setAttentionMsg, after a profile has
            // loaded and only while the user is not followed.
            case R.id.dialog_room_user_card_new_iv_attention:
                if (!TextUtils.isEmpty(mViewModel.getUserId())){
                    attentionUser();
                }
                break;
            case R.id.fragment_user_card_tv_at:
                // Needs both a listener and a loaded profile, because the mention uses the loaded
                // name.
                if (mOnAtUserListener!=null&&mViewModel.getUserBean()!=null){
                    mOnAtUserListener.onAtUser(mViewModel.getUserBean().getName());
                    dismissDialog();
                }
                break;
            // Any click not matched above, including the background view registered in initView,
            // closes the card.
            default:
                dismissDialog();
                break;
        }
    }

    /**
     * Opens the medal screen with the loaded user's id and avatar, and does nothing before the
     * profile loads.
     */
    private void joinFansGroup() {
        if (mViewModel.getUserBean() != null){
            MyMedalActivity.startActivity(mActivity,
                    mViewModel.getUserBean().getUserId(),mViewModel.getUserBean().getHeadImg());
        }
    }

    /**
     * Ignores empty or unchanged ids. It only updates the id in the view model, so later requests
     * use it; it does not reload the card itself.
     */
    public void setUserId(String userId){
        if (!TextUtils.isEmpty(userId)&&!userId.equals(mViewModel.getUserId())){
            mViewModel.setUserId(userId);
        }
    }

    /**
     * 初始化用户数据
     */
    private void getUserMsg(){
        // Null and LOADING emissions are skipped, and an error shows resource.msg. On success the
        // profile object is unwrapped; any exception there, such as a null resource.data, is
        // printed and the card stays as it was.
        mViewModel.getUserMsg().observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS){
                try {
                    PersonalHomePageBean data = resource.data.getObject();
                    setUserMsg(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    private void setUserMsg(PersonalHomePageBean data) {
        if (data==null){
            return;
        }
        // Stored before drawing because the follow, mention, more and medal paths read it from the
        // view model.
        mViewModel.setUserBean(data);
        mTvName.setText(data.getName());
        ImageLoadUtil.loadImage(this, data.getHeadImg(), mImageView);

        mGenderAgeView.setGenderAge(data.getGender(),data.getAge());

        mGradeView.setGrade(data.getGrade());

        mNobilityView.setNobility(data.getNobility());

        mAnchorGradeView.setAnchorGrade(data.getAnchorGrade());

        mLocationView.setLocation(data.getLocation());

        mTvNumber.setText(GetResourceUtil.getString(R.string.value_colon_value, GlobalConfig.USERNUMBER_NAME, data.getRoomNumber()));

        // The anchor's card shows the charm value; anyone else's card shows the contribution
        // value.
        if (TextUtils.equals(mViewModel.getAnchorId(),mViewModel.getUserId())){
            //如果是主播
            mTvContributionValue.setText(GetResourceUtil.getString(R.string.value_blank_value, GlobalConfig.CHARM_VALUE_NAME,data.getCharmValue()));
        }else {

            // 贡献值
            mTvContributionValue.setText(GetResourceUtil.getString(R.string.how_many_contribution_value_right, data.getContributionValue()));
        }

        // 关注状态
        setAttentionMsg();
    }

    /**
     * 关注动态的变换
     */
    private void setAttentionMsg(){
        if (mViewModel.getUserBean() == null){
            return;
        }

        // The follow state is the string "1" for followed and anything else for not followed. Once
        // followed, the icon loses its listener, so tapping it does nothing further.
        if ("1".equals(mViewModel.getUserBean().getIsAttention())){
            //已关注
            mIvAttention.setImageResource(GetResourceUtil.getResourcesId(R.drawable.icon_followed));
            mIvAttention.setOnClickListener(null);
        }else{
            //未关注
            mIvAttention.setImageResource(GetResourceUtil.getResourcesId(R.drawable.icon_not_following));
            mIvAttention.setOnClickListener(this);
        }
    }

    /**
     * 关注用户
     */
    private void attentionUser(){
        if (mViewModel.getUserBean() == null){
            return;
        }
        if (TextUtils.isEmpty(mViewModel.getUserBean().getUserId())){
            return;
        }
        // Also refuses following yourself, by comparing with the signed-in user's id.
        if (mViewModel.getUserBean().getUserId().equals(UserManager.getInstance().getUserBean().getUserId())){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.can_not_focus_on_yourself));
            return;
        }
        // Following the anchor is handed to the listener. The icon is updated later by
        // attentionAnchorSuccess when the EventBus event arrives.
        if (mViewModel.getAnchorId().equals(mViewModel.getUserBean().getUserId())){


            // 关注主播
            if (mOnAtUserListener!=null){
                mOnAtUserListener.attentionAnchor();
            }
            return;
        }
        // On success the local flag is flipped to match the request the view model chose from that
        // same flag, then the icon is redrawn. The message is toasted for every non-loading
        // result.
        mViewModel.attentionOrCancelAttentionUser().observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS){
                if ("1".equals(mViewModel.getUserBean().getIsAttention())){
                    // 取消关注
                    mViewModel.getUserBean().setIsAttention("0");
                }else {
                    // 关注
                    mViewModel.getUserBean().setIsAttention("1");
                }
                setAttentionMsg();
            }
            ToastUtil.showToast(resource.msg);
        });
    }

    private void moreHandler() {
        if (mViewModel.getUserBean() == null){
            return;
        }

        String[] menus;

        // The menu size decides which indices can be tapped. The anchor gets six entries (0-5), an
        // admin viewing someone other than the anchor gets three (0-2), and everyone else gets
        // only report (0).
        if (UserManager.getInstance().getUserBean().getUserId().equals(mViewModel.getAnchorId())) {
            // 主播本人操作
            menus = new String[]{GetResourceUtil.getString(R.string.report),
                    GetResourceUtil.getString(R.string.kick_out_room),
                    GetResourceUtil.getString(R.string.disable_send_msg),
                    GetResourceUtil.getString(R.string.pull_black),
                    GetResourceUtil.getString(R.string.set_manager),
                    GetResourceUtil.getString(R.string.cancel_manager)};

        } else if (mViewModel.isAdmin() && !mViewModel.getAnchorId().equals(mViewModel.getUserId())) {
            // 管理员
            menus = new String[]{GetResourceUtil.getString(R.string.report),
                    GetResourceUtil.getString(R.string.kick_out_room),
                    GetResourceUtil.getString(R.string.disable_send_msg),};

        } else {
            // 普通用户
            menus = new String[]{GetResourceUtil.getString(R.string.report)};

        }

        new AlertDialog.Builder(mActivity)
                .setItems(menus, (dialog, which) -> {
                    // Indices map to positions in the menus array built above, so the order of the
                    // two must stay in step.
                    switch (which) {
                        case 0:
                            //举报
                            reportType();
                            break;
                        case 1:
                            // 踢出房间
                            kickOutRoom();
                            break;
                        case 2:
                            // 禁言
                            disableSendMsg();
                            break;
                        case 3:
                            // 拉黑
                            pullBlackUser();
                            break;
                        case 4:
                            // 设为管理
                            setAdmin();
                            break;
                        case 5:
                            // 取消管理
                            cancelAdmin();
                            break;
                    }
                })
                .create().show();
    }

    /**
     * 举报类型
     */
    private void reportType() {
        // The title is filled with the service phone from the signed-in user's bean.
        new AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.select_report_content, UserManager.getInstance().getUserBean().getServicePhone()))
                .setItems(GetResourceUtil.getStringArray(R.array.reportType), (dialog, which) -> reportUser(which + 1))
                .setPositiveButton(GetResourceUtil.getString(R.string.cancel), null)
                .create().show();
    }

    /**
     * 举报用户
     */
    public void reportUser(int reportGroup) {
        // This method and the moderation methods below share one pattern. They ignore LOADING,
        // toast the payload message on success with data, and otherwise toast resource.msg.
        mViewModel.reportUser(reportGroup).observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS&&resource.data!=null){
                ToastUtil.showToast(resource.data.getMsg());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 踢出房间
     */
    public void kickOutRoom() {
        mViewModel.kickOutRoom().observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS&&resource.data!=null){
                ToastUtil.showToast(resource.data.getMsg());
            }else {
                ToastUtil.showToast(resource.msg);

            }
        });
    }

    /**
     * 拉黑
     */
    public void pullBlackUser() {
        mViewModel.pullBlackUser().observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS&&resource.data!=null){
                ToastUtil.showToast(resource.data.getMsg());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 禁言用户
     */
    public void disableSendMsg() {
        mViewModel.disableSendMsg().observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS&&resource.data!=null){
                ToastUtil.showToast(resource.data.getMsg());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 设置管理
     */
    public void setAdmin() {
        mViewModel.setAdmin().observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS&&resource.data!=null){
                ToastUtil.showToast(resource.data.getMsg());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 取消管理
     */
    public void cancelAdmin() {
        mViewModel.cancelAdmin().observe(this, resource -> {
            if (resource==null||resource.status==Resource.LOADING){
                return;
            }
            if (resource.status==Resource.SUCCESS&&resource.data!=null){
                ToastUtil.showToast(resource.data.getMsg());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * Marks the loaded profile as followed whenever this event is posted; it does nothing before
     * the profile loads.
     */
    @Subscribe
    public void attentionAnchorSuccess(BusAttentionAnchorSuccessBean busAttentionAnchorSuccessBean){
        if (mViewModel.getUserBean() == null){
            return;
        }
        mViewModel.getUserBean().setIsAttention("1");
        setAttentionMsg();
    }

    public void setOnAtUserListener(OnAtUserListener onAtUserListener) {
        mOnAtUserListener = onAtUserListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the host. onAtUser receives the loaded user's name, and attentionAnchor is
     * asked to follow the anchor.
     */
    public interface OnAtUserListener{
        void onAtUser(String userName);
        void attentionAnchor();
    }
}
