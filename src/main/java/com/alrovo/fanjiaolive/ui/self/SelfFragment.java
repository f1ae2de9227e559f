/*
 * Shows the logged-in user's own profile tab, drawing every value from the UserManager cache
 * rather than from a request of its own. Pull-to-refresh fetches the user from the server, writes
 * the result into UserManager and posts BusRefreshUserBean. This fragment receives that event and
 * renders again through showUserMsg. The same refresh reloads the ad banner, which is inserted
 * into the layout and replaced on each load. Taps on rows and counters are sent through onClick to
 * other screens. The fragment registers with EventBus in onCreate and unregisters in onDestroy, so
 * events can arrive while no view exists.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.OtherUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.ShareBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshAnchorIdentityBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshBalanceBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshUserBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.ShareDialog;
import com.alrovo.fanjiaolive.ui.dynamic.MyDynamicActivity;
import com.alrovo.fanjiaolive.ui.rank.RankActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.AdvertisingUtils;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.NumberFormatUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.AnchorGradeView;
import com.alrovo.fanjiaolive.widget.GenderAgeView;
import com.alrovo.fanjiaolive.widget.GradeView;
import com.alrovo.fanjiaolive.widget.NobilityView;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelfFragment extends BaseFragment<SelfViewModel> implements SwipeRefreshLayout.OnRefreshListener{
    private ImageView mIvPhoto;
    private TextView mTvName,mTvNumber,mTvDynamicNum,mTvAttentionNum,mTvFansNum,mTvCharmValue,mTvBalance,mTvMyShare,mTvLive,mTvRank,mTvWelfare;
    private NobilityView mNobilityView;
    private GradeView mGradeView;
    private AnchorGradeView mAnchorGradeView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GenderAgeView mGenderAgeView;
    /**
     * Banner view from the last ad load, kept so the next load can remove it first.
     */
    private View mAdView;
    /**
     * Opens the tapped ad in the in-app web page only when it has a non-empty url.
     */
    private AdvertisingUtils.OnClickAdvertisingListener mAdvertisingListener =(bean,position)->{
        if(bean!=null&&!TextUtils.isEmpty(bean.getUrl())) {
            WebActivity.startActivity(mActivity, false, bean.getUrl());
        }
    };
    public static SelfFragment newInstance() {
        SelfFragment newFragment = new SelfFragment();
        return newFragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_new;
    }

    /**
     * Looks up every view and makes this fragment the click listener of each tappable one, so
     * every tap is handled in onClick by view id.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_self_swp);
        mIvPhoto = view.findViewById(R.id.fragment_self_iv_photo);
        mTvName = view.findViewById(R.id.fragment_self_tv_name);
        mGenderAgeView = view.findViewById(R.id.fragment_self_gender);
        mNobilityView = view.findViewById(R.id.fragment_self_nobility);
        mGradeView = view.findViewById(R.id.fragment_self_iv_grade);
        mTvMyShare = view.findViewById(R.id.fragment_self_tv_my_share);
        mAnchorGradeView = view.findViewById(R.id.fragment_self_iv_anchor_grade);
        mTvNumber = view.findViewById(R.id.fragment_self_tv_num);
        mTvDynamicNum = view.findViewById(R.id.fragment_self_tv_dynamic_num);
        mTvAttentionNum = view.findViewById(R.id.fragment_self_tv_attention_num);
        mTvFansNum = view.findViewById(R.id.fragment_self_tv_fans_num);
        mTvCharmValue = view.findViewById(R.id.fragment_self_tv_charm_num);
        // Kept local because it is set only once, from GlobalConfig.
        TextView tvCharmName = view.findViewById(R.id.fragment_self_tv_charm);
        mTvLive = view.findViewById(R.id.fragment_self_tv_ll_live);
        mTvRank = view.findViewById(R.id.fragment_self_ll_rank);
        mTvWelfare = view.findViewById(R.id.fragment_self_tv_welfare);
        tvCharmName.setText(GlobalConfig.CHARM_VALUE_NAME);
        mTvBalance = view.findViewById(R.id.fragment_self_tv_balance);
        view.findViewById(R.id.fragment_self_cl_user_msg).setOnClickListener(this);
        mTvRank.setOnClickListener(this);
        view.findViewById(R.id.fragment_self_re_balance).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_my_bill).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_my_guard).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_attention).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_fans).setOnClickListener(this);
        mTvMyShare.setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_set).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_ll_phone).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_ll_live).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_tv_dynamic).setOnClickListener(this);
        view.findViewById(R.id.fragment_self_re_level).setOnClickListener(this);
        mTvWelfare.setOnClickListener(this);
        mTvDynamicNum.setOnClickListener(this);
        mTvAttentionNum.setOnClickListener(this);
        mTvFansNum.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The ViewModel has to be assigned before getAdData, which casts mViewModel. On first
        // display the user data comes only from the cache; the server is asked only on
        // pull-to-refresh.
        mViewModel = ViewModelProviders.of(this).get(SelfViewModel.class);
        showUserMsg();
        getAdData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_self_cl_user_msg:
                PersonalHomepageActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_ll_rank:
                // Anchors open the contribution list for their own user id; other users open the
                // rich list with an empty id. The 0 and "1" arguments are the same in both
                // branches.
                if(UserManager.getInstance().getUserBean().isAnchor()){
                    RankActivity.startActivity(mActivity,0,GetResourceUtil.getString(R.string.contribution_rank)
                            ,UserManager.getInstance().getUserBean().getUserId(),"1");
                }else{
                    RankActivity.startActivity(mActivity,0
                            ,GetResourceUtil.getString(R.string.rich_list),"","1");
                }
                break;
            case R.id.fragment_self_re_balance:
                BalanceActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_re_level:
                MyLevelActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_tv_attention:
            case R.id.fragment_self_tv_attention_num:
                MyAttentionActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_tv_dynamic:
            case R.id.fragment_self_tv_dynamic_num:
                MyDynamicActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_tv_fans:
            case R.id.fragment_self_tv_fans_num:
                MyFansActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_tv_ll_live:
                // An empty identity value makes the tap do nothing.
                if(TextUtils.isEmpty(UserManager.getInstance().getUserBean().getIdentityAuthentication())){
                    return;
                }
                // Turns "0" to "3" into 0 to 3. Any other string leaves -1, which matches no case
                // below, so the tap does nothing. For example, "2" becomes 2 and only shows the
                // please-wait toast.
                int type = -1;
                switch (UserManager.getInstance().getUserBean().getIdentityAuthentication()){
                    case "0":
                        type = 0;
                        break;
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 3;
                        break;
                    default:
                        break;
                }
                // 0 and 1 open authentication, 2 asks the user to wait, and 3 opens the user's own
                // live stream screen.
                switch (type){
                    case 0:
                    case 1:
                        AnchorAuthenticationActivity.startActivity(mActivity);
                        break;
                    case 2:
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.check_identity_please_wait));
                        break;
                    case 3:
                        MyLiveStreamActivity.startActivity(mActivity);
                        break;
                }
                break;
            case R.id.fragment_self_tv_ll_phone:
                OtherUtil.callPhone(mActivity, UserManager.getInstance().getUserBean().getServicePhone());
                break;
            case R.id.fragment_self_tv_my_bill:
                MyPropActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_tv_my_guard:
                MyGuardActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_tv_my_share:
                // Acts only when the user has a non-empty generalize value; share() checks it
                // again before use.
                if(!TextUtils.isEmpty(UserManager.getInstance().getUserBean().getMyGeneralize())) {
                    share();
                }
                break;
            case R.id.fragment_self_tv_set:
                SettingActivity.startActivity(mActivity);
                break;
            case R.id.fragment_self_tv_welfare:
                // Builds the reward page address from a base string plus four query parameters
                // (device id, room number, user id and device type), joined by "&".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("http://h5.liveapp.example/reward?");
                stringBuilder.append("deviceId=").append(OtherUtil.getAndroidId()).append("&");
                stringBuilder.append("qitucode=").append(UserManager.getInstance().getUserBean().getRoomNumber()).append("&");
                stringBuilder.append("qituid=").append(UserManager.getInstance().getUserBean().getUserId()).append("&");
                stringBuilder.append("deviceType=").append("android");
                WebActivity.startActivity(mActivity,false,stringBuilder.toString());
                break;
            default:break;
        }
    }


    /**
     * Wraps the generalize value in a ShareBean and opens the share dialog with it.
     */
    private void share() {
        if(!TextUtils.isEmpty(UserManager.getInstance().getUserBean().getMyGeneralize())) {
            ShareBean bean = new ShareBean(UserManager.getInstance().getUserBean().getMyGeneralize());
            ShareDialog.startShareData(mActivity, bean);
        }
    }

    /**
     * The refresh spinner is stopped in getMyUserMsg's observer once the result is no longer
     * loading.
     */
    @Override
    public void onRefresh() {
        getMyUserMsg();
        getAdData();
    }

    /**
     * Anchors request the list for their own user id and everyone else with an empty id. Only a
     * successful, non-null result reaches setRankData; failures are ignored.
     */
    private void getRankData(){
        (((SelfViewModel) mViewModel)
                .getRichRankList(UserManager.getInstance().getUserBean().isAnchor()?UserManager.getInstance().getUserBean().getUserId():""))
                .observe(this, resource -> {
                    if (resource == null) {
                        return;
                    }
                    if (resource.status == Resource.LOADING) {
                        return;
                    }
                    if (resource.status == Resource.SUCCESS) {
                        if (resource.data != null) {
                            setRankData(resource.data.getList());
                        }
                    }
                });
    }

    /**
     * Each call observes a new LiveData tied to this fragment's lifecycle. Loading and failed
     * results leave the current banner in place.
     */
    private void getAdData(){
        ((SelfViewModel) mViewModel)
                .getSelfAdData()
                .observe(this, resource -> {
                    if (resource == null) {
                        return;
                    }
                    if (resource.status == Resource.LOADING) {
                        return;
                    }
                    if (resource.status == Resource.SUCCESS) {
                        if (resource.data != null) {
                            setAdData(resource.data.getList());
                        }
                    }
                });
    }

    /**
     * Replaces the banner instead of adding another: the old view is removed first, then a new one
     * is built if the list has entries. An empty or null list leaves no banner.
     */
    private void setAdData(List<BannerBean> list){
        if(getView()==null){
            return;
        }
        ViewGroup viewGroup = getView().findViewById(R.id.fragment_self_ll);
        // The parent check avoids removing a view that was never attached.
        if(mAdView!=null&&mAdView.getParent()!=null){
            viewGroup.removeView(mAdView);
            mAdView = null;
        }
        if(list==null||list.isEmpty()){
            return;
        }
        // A width of -1 is LayoutParams.MATCH_PARENT; the height is fixed at 100dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, SizeUtil.dip2px(mActivity,100));
        // The builder gets the container, position 2, 8dp corners and 10dp side padding, and the
        // view it returns is kept in mAdView for the next removal.
        mAdView = AdvertisingUtils.getBuilder(list)
                .setAddIndex(2)
                .setLayoutParams(params)
                .setViewGroup(viewGroup)
                .setRadius(SizeUtil.dip2px(mActivity,8))
                .setLeftRightPadding(SizeUtil.dip2px(mActivity,10),SizeUtil.dip2px(mActivity,10))
                .setOnClickAdvertisingListener(mAdvertisingListener)
                .getViewBuilder(mActivity);
    }

    /**
     * Fills the avatar slots of the rank container in order. Each CircleImageView child is one
     * slot; other children are skipped and use up no list entry. Slot i shows entry i's head
     * image, or is hidden if the list is shorter or the entry is null. For example, three slots
     * and a two-entry list show two avatars and hide the third. A null or empty list returns early
     * and leaves the slots as they were.
     */
    private void setRankData(List<HomeUserBean> list){
        if(list==null){
            return;
        }
        if(list.isEmpty()){
            return;
        }
        if(getView()==null){
            return;
        }
        ViewGroup viewGroup = getView().findViewById(R.id.fragment_self_ll_rank);
        int index = 0;
        for(int i = 0;i<viewGroup.getChildCount();i++){
            View view = viewGroup.getChildAt(i);
            if(view instanceof CircleImageView){
                if(index<list.size()&&list.get(index)!=null) {
                    view.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImage(this, list.get(index).getHeadImg(), (ImageView) view);
                }else{
                    view.setVisibility(View.GONE);
                }
                index++;
            }
        }
    }

    /**
     * Fetches the user from the server and, on success, replaces the cached login data. It then
     * posts BusRefreshUserBean so that refreshUserInfo here, and any other subscriber, renders the
     * new values.
     */
    private void getMyUserMsg(){
        (((SelfViewModel) mViewModel)
                .getMyUserMsg())
                .observe(this, resource -> {
                    if (resource == null) {
                        return;
                    }
                    if (resource.status == Resource.LOADING) {
                        return;
                    }
                    // Runs before the status check, so the spinner stops on failure as well as on
                    // success.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (resource.status == Resource.SUCCESS) {
                        if (resource.data != null) {
                            // Copies the currently held token onto the new user object so it is
                            // kept when setLoginMeg replaces the cached data.
                            resource.data.setToken(UserManager.getInstance().getUserBean().getToken());
                            UserManager.getInstance().setLoginMeg(resource.data);
                            EventBus.getDefault().post(new BusRefreshUserBean());
                        }
                    }else{
                        // Any non-success, non-loading result shows the server message as a toast.
                        ToastUtil.showToast(resource.msg);
                    }
                });
    }

    /**
     * Does nothing before the view exists, because event handlers can call this while no view is
     * attached.
     */
    private void showUserMsg(){
        if(getView()==null){
            return;
        }
        PersonalBean userBean = UserManager.getInstance().getUserBean();
        if(UserManager.getInstance().getUserBean().isAnchor()){
            mTvRank.setText(GetResourceUtil.getString(R.string.contribution_rank));
            mTvLive.setText(GetResourceUtil.getString(R.string.my_live));
        }else{
            mTvRank.setText(GetResourceUtil.getString(R.string.rich_list));
            mTvLive.setText(GetResourceUtil.getString(R.string.live_authentication));
        }
        // The share row is shown only when there is something to share, which matches the check in
        // onClick.
        if(TextUtils.isEmpty(userBean.getMyGeneralize())){
            mTvMyShare.setVisibility(View.GONE);
        }else{
            mTvMyShare.setVisibility(View.VISIBLE);
        }
        ImageLoadUtil.loadImage(this,userBean.getHeadImg(),mIvPhoto);
        mTvName.setText(userBean.getName());
        mGenderAgeView.setGenderAge(userBean.getGender(),userBean.getAge());
        mNobilityView.setNobility(userBean.getNobility());
        mGradeView.setGrade(userBean.getGrade());
        // Set only for anchors, so for other users this view keeps its layout state.
        if(userBean.isAnchor()){//主播
            mAnchorGradeView.setAnchorGrade(userBean.getAnchorGrade());
        }
        // Formats the configured number label with the room number through the value_colon_value
        // string.
        mTvNumber.setText(GetResourceUtil.getString(R.string.value_colon_value,GlobalConfig.USERNUMBER_NAME,userBean.getRoomNumber()));
        mTvDynamicNum.setText(userBean.getDynamicCount());
        mTvAttentionNum.setText(userBean.getAttentionCount());
        mTvFansNum.setText(userBean.getFanGroup());
        // Only the charm value goes through fixWan; the other counts are shown as the strings the
        // bean returns.
        mTvCharmValue.setText(NumberFormatUtil.fixWan(userBean.getCharmValue()));
        mTvBalance.setText(userBean.getBalance());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while the view exists, which is why
        // the handlers below guard against a missing view.
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the live row text with the cached authentication state. Any exception, such as one
     * thrown when the view is gone, is printed and not rethrown.
     */
    @Subscribe
    public void refreshAnchorIdentityBean(BusRefreshAnchorIdentityBean bean){
        try{
            TextView tvLive = getView().findViewById(R.id.fragment_self_tv_ll_live);
            tvLive.setText(UserManager.getInstance().getUserBean().getAuthenticationState());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Also receives the event this fragment posts after a successful refresh.
     */
    @Subscribe
    public void refreshUserInfo(BusRefreshUserBean bean){
        showUserMsg();
    }

    /**
     * Updates only the balance. The null check covers events that arrive before initView has run.
     */
    @Subscribe
    public void refreshBalance(BusRefreshBalanceBean bean){
        if(mTvBalance!=null){
            mTvBalance.setText(UserManager.getInstance().getUserBean().getBalance());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no event reaches the fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
