/*
 * Shows one user's profile page: a header with avatar, blurred background, name, signature, badges
 * and follow, fan and guard counts, above a single-column list of that user's posts that loads
 * page by page. The user id comes from the launching intent and falls back to the logged-in user.
 * onNewIntent swaps users by clearing the view model and rebuilding views and data. Each action
 * asks PersonalHomepageViewModel for LiveData of a Resource and observes it: LOADING is skipped,
 * SUCCESS updates the shared profile bean, the post list or the adapter, and anything else is
 * usually shown as a toast. EventBus subscriptions, registered in onCreate and dropped in
 * onDestroy, apply profile, post and guard changes made on other screens.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.PersonalHomePageAdapter;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.FansMedalBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataObjectAndListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;
import com.alrovo.fanjiaolive.data.model.busdata.AttentionOrCancelAttentionBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusDynamicHandlerBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusGuardingPurchaseSuccessBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshUserBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.dialog.FansMedalPreviewDialog;
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.alrovo.fanjiaolive.widget.UserMsgView;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页
 */
public class PersonalHomepageActivity extends BaseActivity<PersonalHomepageViewModel> implements
        LoadMoreAdapter.OnLoadingMoreListener, CustomTabLayout.OnClickLeftMenuListener, PersonalHomePageAdapter.OnPersonalHomeListener {
    /**
     * 动态
     */
    public static final int MODE_DYNAMIC = 0;
    /**
     * ta 的关注
     */
    public static final int MODE_HIS_ATTENTION = 1;
    /**
     * 我 的关注
     */
    public static final int MODE_ATTENTION_TO_HIM = 2;
    /**
     * 粉丝
     */
    public static final int MODE_FANS = 3;
    /**
     * 守护
     */
    public static final int MODE_GUARD = 4;
    /**
     * Tab strip whose left menu gets the mode tabs from setTagLayout; its clicks come back through
     * onClickLeftMenu.
     */
    private CustomTabLayout mCustomTabLayout;
    private TextView mTvAttention, mTvAttentionNumber, mTvFansNumber, mTvGuard, mTvGuardNumber;
    private ImageView mIvEdit, mIvLiving;
    private View mLivingBg, mViewAttentionBg;
    private Group mGroup;
    /**
     * Adapter created afresh by every initView call; it shows the dynamic mode bean's list and
     * reports clicks on a post back through OnPersonalHomeListener.
     */
    private PersonalHomePageAdapter mAdapter;
    private ImageButton mIbLeft, mIbRight;
    /**
     * Id of the profile being shown. getIntentData and onNewIntent replace an empty extra with the
     * logged-in user's id, so the equals calls made on it later run on a non-empty id.
     */
    private String mUserId;
    /**
     * Block/report menu built on first use and reused for every later tap on the right title
     * button.
     */
    private AlertDialog mBlackDialog;
    /**
     * When true, a successful follow or unfollow also posts the new follow state over EventBus;
     * set only by the three-argument starter, and reset to false by each new intent that lacks the
     * extra.
     */
    private boolean mRefreshLiveRoomUi;
    /**
     * Medal preview dialog built once from the view model's icons and fan name at the first edit
     * request, then reused.
     */
    private FansMedalPreviewDialog mFansMedalPreviewDialog;

    /**
     * Sends no user id, so getIntentData falls back to the logged-in user and the page shows the
     * caller's own profile.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalHomepageActivity.class));
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance already in the task to the front instead
     * of stacking a new one; that instance gets the new user id through onNewIntent.
     */
    public static void startActivity(Activity activity, String userId) {
        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
        intent.putExtra("userId", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Same as the two-argument starter, plus the flag that makes follow changes post an event for
     * the live room screen.
     */
    public static void startActivity(Activity activity, String userId, boolean refreshLiveRoomUi) {
        Intent intent = new Intent(activity, PersonalHomepageActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("refreshLiveRoomUi", refreshLiveRoomUi);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_homepage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before any subscriber below can receive events; it stays active
        // until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra("userId");
            // A missing extra reads as false, so follow changes post no event unless the caller
            // asked for it.
            mRefreshLiveRoomUi = getIntent().getBooleanExtra("refreshLiveRoomUi", false);
        }
        // Both a missing extra and an empty string land here, giving the logged-in user's own
        // page.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = UserManager.getInstance().getUserBean().getUserId();
        }
    }

    /**
     * Reached when an existing instance is reordered to the front. The user id and the
     * refreshLiveRoomUi flag are read again from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The id is overwritten before the check below, so an intent without a user id
            // switches to the logged-in user's page rather than keeping the old one.
            mUserId = intent.getStringExtra("userId");
            mRefreshLiveRoomUi = intent.getBooleanExtra("refreshLiveRoomUi", false);
        }
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = UserManager.getInstance().getUserBean().getUserId();
        }
        // Clearing first keeps the previous user's profile and posts from mixing with the new
        // user's data; the null check covers a view model not yet created.
        if (mViewModel != null) {
            mViewModel.clear();
        }
        // initView creates a new adapter and initData binds it to the view model and asks for the
        // new profile; running them in this order means the listeners attach to the fresh adapter.
        initView();
        initData(null);
    }

    @Override
    protected void initView() {
        super.initView();
        FullScreenUtil.fullScreen(this);
        mTvGuard = findViewById(R.id.activity_personal_head_tv_guard);
        mViewAttentionBg = findViewById(R.id.activity_personal_head_view_attention_bg);
        mTvAttention = findViewById(R.id.activity_personal_head_tv_attention);
        mIvEdit = findViewById(R.id.activity_personal_head_iv_edit);
        mTvAttentionNumber = findViewById(R.id.activity_personal_head_tv_attention_number);
        mTvFansNumber = findViewById(R.id.activity_personal_head_tv_fans_number);
        mTvGuardNumber = findViewById(R.id.activity_personal_head_tv_guard_number);
        mLivingBg = findViewById(R.id.activity_personal_head_view_living_bg);
        mGroup = findViewById(R.id.activity_personal_head_group_living);
        mIvLiving = findViewById(R.id.activity_personal_head_iv_living);
        mTvAttention.setOnClickListener(this);
        mTvGuard.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mTvAttentionNumber.setOnClickListener(this);
        mTvFansNumber.setOnClickListener(this);
        mTvGuardNumber.setOnClickListener(this);
        findViewById(R.id.activity_personal_head_tv_attention_msg).setOnClickListener(this);
        findViewById(R.id.activity_personal_head_tv_fans_msg).setOnClickListener(this);
        findViewById(R.id.activity_personal_head_tv_guard_msg).setOnClickListener(this);
        RecyclerView recycler = findViewById(R.id.activity_personal_homepage_recycler);
        // One span in a vertical staggered grid lays the posts out as a single column.
        recycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new PersonalHomePageAdapter(this);
        // This layout is what showNotDataView displays when the first dynamic page comes back
        // empty.
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        recycler.setAdapter(mAdapter);
        mIbLeft = findViewById(R.id.activity_personal_homepage_ib_left);
        mIbRight = findViewById(R.id.activity_personal_homepage_ib_right);
        mCustomTabLayout = findViewById(R.id.activity_personal_homepage_tab);
        mIbRight.setOnClickListener(this);
        mIbLeft.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // ViewModelProviders returns the view model already tied to this activity if there is one,
        // so a repeat call from onNewIntent reuses the instance just cleared.
        mViewModel = ViewModelProviders.of(this).get(PersonalHomepageViewModel.class);
        // The user id must be set before getUserMsg, because the profile request and later
        // requests read it from the view model.
        mViewModel.setUserId(mUserId);
        getUserMsg();
        mAdapter.setOnPersonalHomeListener(this);
        // Marks the adapter as loading before the first page arrives; setDynamicData turns this
        // off once a page or an empty result comes back.
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
        mCustomTabLayout.setOnClickLeftMenuListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler for the header and title bar views registered in initView, and for the live
        // badge background, which showUserInfo registers only while the user is live.
        switch (v.getId()) {
            case R.id.activity_personal_head_tv_guard:
                goBuyGuard();
                break;
            case R.id.activity_personal_head_tv_attention:
                attentionUser();
                break;
            case R.id.activity_personal_head_iv_edit:
                // Editing is offered only on the logged-in user's own page; the current show
                // pictures go to the edit screen.
                if (mUserId.equals(UserManager.getInstance().getUserBean().getUserId())) {
                    EditPersonalMsgActivity.startActivity(this, (ArrayList<PersonalHomePageBean.showListBean>)
                            mViewModel.getPersonalHomePageBean().getShowList());
                }
                break;
            case R.id.activity_personal_head_tv_attention_msg:
            case R.id.activity_personal_head_tv_attention_number:
                MyAttentionActivity.startActivity(this, mUserId);
                break;
            case R.id.activity_personal_head_tv_fans_msg:
            case R.id.activity_personal_head_tv_fans_number:
                MyFansActivity.startActivity(this, mUserId);
                break;
            case R.id.activity_personal_head_tv_guard_msg:
            case R.id.activity_personal_head_tv_guard_number:
                // An empty id or the logged-in user's id opens the user's own guard screen; any
                // other id opens that user's guard list.
                if (TextUtils.isEmpty(mUserId) ||
                        TextUtils.equals(mUserId, UserManager.getInstance().getUserBean().getUserId())) {
                    MyGuardActivity.startActivity(this);
                } else {
                    OtherGuardActivity.startActivity(this, mUserId);
                }
                break;
            case R.id.activity_personal_head_view_living_bg:
                WatchLiveActivity.startActivity(this, mUserId);
                break;
            case R.id.activity_personal_homepage_ib_left:
                finish();
                break;
            case R.id.activity_personal_homepage_ib_right:
                // On one's own page this opens the editor; on anyone else's it opens the
                // block/report menu.
                if (mUserId.equals(UserManager.getInstance().getUserBean().getUserId())) {
                    EditPersonalMsgActivity.startActivity(this, (ArrayList<PersonalHomePageBean.showListBean>)
                            mViewModel.getPersonalHomePageBean().getShowList());
                } else {
                    showPullBlackDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadMore() {
        if (mViewModel.getMode() == MODE_DYNAMIC) {
            getDynamicData();
        }
    }

    @Override
    public void onClickLeftMenu(View v, int pos) {
        // getModeTag turns a tab position into one of the MODE constants; -1 means the position
        // has no mode, and the tap is ignored.
        int mode = mViewModel.getModeTag(pos);
        if (mode == -1) {
            return;
        }
        mViewModel.setMode(mode);
        if (mode == MODE_DYNAMIC) {//动态
            mAdapter.setModeBean(mViewModel.getDynamicModeBean());
            // Nothing loaded yet: ask for the first page, which setDynamicData adds.
            if (mViewModel.getDynamicModeBean().getList().isEmpty()) getDynamicData();
        }
    }

    private void getUserMsg() {
        // Observes the profile request; only a SUCCESS result reaches the header, and any failure
        // leaves the header as it was with no message. refreshUserInfo calls this again to reload.
        mViewModel.getUserMsg().observe(this, new Observer<Resource<DataObjectAndListBean<PersonalHomePageBean, FansMedalBean>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataObjectAndListBean<PersonalHomePageBean, FansMedalBean>> resource) {
                if (resource == null) {
                    return;
                }
                // -26: request still loading
                if (resource.status == Resource.LOADING) {
                    return;
                }
                if (resource.status == Resource.SUCCESS) {
                    // Only the object half of the response is used here; the list half is not read
                    // in this method.
                    showUserInfo(resource.data.getObject());
                }
            }
        });
    }

    /**
     * Draws the follow button for someone else's profile from the stored bean, where "1" means
     * already followed; the button is hidden on one's own page, so nothing is drawn there.
     */
    private void setAttention() {
        if (mUserId.equals(UserManager.getInstance().getUserBean().getUserId())) {
            return;
        }
        if ("1".equals(mViewModel.getPersonalHomePageBean().getIsAttention())) {
            mTvAttention.setText(GetResourceUtil.getString(R.string.is_attention));
            mTvAttention.setCompoundDrawables(null, null, null, null);
        } else {
            mTvAttention.setText(GetResourceUtil.getString(R.string.attention));
            Drawable dr = GetResourceUtil.getDrawable(R.drawable.icon_person_attention);
            // setCompoundDrawables draws with the drawable's own bounds, so bounds are set to its
            // minimum size first; without this the icon would not be drawn.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            mTvAttention.setCompoundDrawables(dr, null, null, null);
        }
    }

    /**
     * Shows "guarding" text when the bean's guard flag is "1" and the "guard them" text otherwise;
     * skipped on one's own page.
     */
    private void setGuard() {
        if (mUserId.equals(UserManager.getInstance().getUserBean().getUserId())) {
            return;
        }
        if (mTvGuard == null) {
            return;
        }
        if ("1".equals(mViewModel.getPersonalHomePageBean().getIsGuard())) {
            mTvGuard.setText(GetResourceUtil.getString(R.string.true_guard));
        } else {
            mTvGuard.setText(GetResourceUtil.getString(R.string.guardian_ta));
        }
    }

    private void goBuyGuard() {
        // Fetches the web page addresses; a loading dialog stays up until a non-loading result
        // arrives.
        mViewModel.getWebUrl().observe(this, new Observer<Resource<WebUrlBean>>() {
            @Override
            public void onChanged(@Nullable Resource<WebUrlBean> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.LOADING) {
                    showLoadingDialog();
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null) {
                    WebUrlBean bean = resource.data;
                    // A missing buy-guard entry or an empty address counts as bad data and only
                    // shows a toast.
                    if (bean.getBuyGuard() == null || TextUtils.isEmpty(bean.getBuyGuard().getUrl())) {
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                    } else {
                        // The profile user's id is appended as a query parameter, so for user 42
                        // the page opens with "?uid=42" added to the address.
                        WebActivity.startActivity(PersonalHomepageActivity.this,
                                bean.getBuyGuard().getUrl() + "?uid=" + mViewModel.getUserId());
                    }
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    /**
     * Menu for another user's profile: item 0 blocks the user, any other item opens the report
     * reasons.
     */
    private void showPullBlackDialog() {
        if (mBlackDialog == null) {
            mBlackDialog = new AlertDialog.Builder(this).setItems(
                    new String[]{GetResourceUtil.getString(R.string.pull_black),
                            GetResourceUtil.getString(R.string.report)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                pullBlackUser();
                            } else {
                                reportType();
                            }
                        }
                    }).setPositiveButton(GetResourceUtil.getString(R.string.cancel), null).create();
        }
        mBlackDialog.show();
    }

    /**
     * Blocks the profile user through the view model and shows the server's message on success or
     * the Resource message otherwise.
     */
    private void pullBlackUser() {
        mViewModel.pullBlackUser().observe(this, new Observer<Resource<DataStatusBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStatusBean> resource) {
                showLoadingDialog();
                if (resource == null || resource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null) {
                    ToastUtil.showToast(resource.data.getMsg());
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    private void reportType() {
        // The title is formatted with the service phone of the logged-in user.
        new AlertDialog.Builder(this).setTitle(GetResourceUtil.getString(R.string.select_report_content,
                UserManager.getInstance().getUserBean().getServicePhone())).setItems(GetResourceUtil.getStringArray(R.array.reportType),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Report types start at 1: the first reason in the array is sent as type
                        // 1, the third as type 3.
                        reportUser(which + 1);
                    }
                }).setPositiveButton(GetResourceUtil.getString(R.string.cancel), null).create().show();
    }

    /**
     * Reports the profile user with the chosen reason type and shows the resulting message.
     */
    private void reportUser(int type) {
        mViewModel.reportUser(type).observe(this, new Observer<Resource<DataStatusBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStatusBean> resource) {
                showLoadingDialog();
                if (resource == null || resource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null) {
                    ToastUtil.showToast(resource.data.getMsg());
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    /**
     * Toggles following for the profile user; an empty user id in the bean means the profile has
     * not loaded, so the tap is ignored.
     */
    private void attentionUser() {
        if (TextUtils.isEmpty(mViewModel.getPersonalHomePageBean().getUserId())) {
            return;
        }
        showLoadingDialog();
        mViewModel.attentionOrCancelAttentionUser().observe(this, new Observer<Resource<DataStatusBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStatusBean> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS) {
                    // The local flag is flipped instead of reloading the profile, so a follow on
                    // "0" becomes "1" and the button redraws at once.
                    if ("1".equals(mViewModel.getPersonalHomePageBean().getIsAttention())) {
                        mViewModel.getPersonalHomePageBean().setIsAttention("0");
                    } else {
                        mViewModel.getPersonalHomePageBean().setIsAttention("1");
                    }
                    setAttention();
                    if (mRefreshLiveRoomUi) {
                        EventBus.getDefault().post(new AttentionOrCancelAttentionBean(mViewModel.getPersonalHomePageBean().getIsAttention()));
                    }
                }
                // Any finished result, success or failure, shows the Resource message.
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    @Override
    public void praiseDynamic(DynamicBean dynamicBean, int position) {
        if (dynamicBean == null || dynamicBean.getIsPraise().equals("1")) {
            return;
        }
        showLoadingDialog();
        mViewModel.praiseDynamic(dynamicBean.getDynamicId()).observe(this, new Observer<Resource<DataStatusBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStatusBean> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS) {
                    // The request succeeding is not enough; the body status must be "1" before the
                    // post is marked, its count raised and its row redrawn.
                    if (resource.data != null && "1".equals(resource.data.getStatus())) {
                        dynamicBean.setIsPraise("1");
                        dynamicBean.addPraiseCount();
                        mAdapter.notifyItemChanged(position);
                    } else if (resource.data != null) {
                        ToastUtil.showToast(resource.data.getMsg());
                    }
                } else {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.operation_failed));
                }
            }
        });
    }

    @Override
    public void moreOperate(DynamicBean dynamicBean, int position) {
        String[] items;
        if (dynamicBean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())) {
            items = new String[]{GetResourceUtil.getString(R.string.report), GetResourceUtil.getString(R.string.del)};
        } else {
            items = new String[]{GetResourceUtil.getString(R.string.report)};
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    reportType(dynamicBean);
                } else {//del
                    del(dynamicBean.getDynamicId(), position);
                }
            }
        }).setPositiveButton(GetResourceUtil.getString(R.string.cancel), null).create().show();
    }

    /**
     * Deletes a post on the server, then removes it locally at the position it had when its menu
     * was opened.
     */
    private void del(String dynamicId, int position) {
        showLoadingDialog();
        mViewModel.delDynamic(dynamicId).observe(this, new Observer<Resource<DataStatusBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStatusBean> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS) {
                    if (resource.data != null && "1".equals(resource.data.getStatus())) {
                        // The item leaves the view model's list in every mode, but the adapter is
                        // told only while the dynamic tab is shown, since only then is that list
                        // on screen.
                        mViewModel.getDynamicModeBean().getList().remove(position);
                        if (mViewModel.getMode() == MODE_DYNAMIC) {
                            mAdapter.notifyItemRemoved(position);
                        }
                        ToastUtil.showToast(resource.data.getMsg());
                    } else if (resource.data != null) {
                        ToastUtil.showToast(resource.data.getMsg());
                    }
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    @Override
    public void onEditFansModal() {
        if (mFansMedalPreviewDialog == null) {
            mFansMedalPreviewDialog = new FansMedalPreviewDialog(this,
                    mViewModel.getIconBeans().get(0).getMedalIconPath(),
                    mViewModel.getIconBeans().get(1).getMedalIconPath(),
                    mViewModel.getIconBeans().get(2).getMedalIconPath(),
                    mViewModel.getFansName(),
                    false);
            // The dialog hands back the entered name, which submitCheck sends for review.
            mFansMedalPreviewDialog.setOnSubmitCheckListener(medalName -> submitCheck(medalName));
        }
        mFansMedalPreviewDialog.show();
    }

    /**
     * Sends a medal name for review; once a non-loading result arrives the dialog is marked as
     * under review, whether the request succeeded or not.
     */
    private void submitCheck(String medalName) {
        mViewModel.medalNameSubmitCheck(medalName).observe(this, new Observer<Resource<DataStringBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStringBean> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.LOADING) {
                    return;
                }
                mFansMedalPreviewDialog.setUnderReview(true);
                if (resource.status == Resource.SUCCESS) {
                    ToastUtil.showToast(resource.data.getMsg());
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    private void reportType(DynamicBean dynamicBean) {
        // Same reason picker as for users, but the chosen reason reports this one post; types
        // again start at 1.
        new AlertDialog.Builder(this).setTitle(GetResourceUtil.getString(R.string.select_report_content,
                UserManager.getInstance().getUserBean().getServicePhone())).setItems(GetResourceUtil.getStringArray(R.array.reportType),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(dynamicBean, which + 1);
                    }
                }).setPositiveButton(GetResourceUtil.getString(R.string.cancel), null).create().show();
    }

    /**
     * Reports one post with the chosen reason and shows the server or Resource message.
     */
    private void report(DynamicBean dynamicBean, int type) {
        showLoadingDialog();
        mViewModel.reportDynamic(dynamicBean.getDynamicId(), type).observe(this, new Observer<Resource<DataStatusBean>>() {
            @Override
            public void onChanged(@Nullable Resource<DataStatusBean> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null) {
                    ToastUtil.showToast(resource.data.getMsg());
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    /**
     * The page has one tab, "dynamic", so position 0 maps to MODE_DYNAMIC in the view model and is
     * selected straight away.
     */
    private void setTagLayout() {
        String[] tags = {GetResourceUtil.getString(R.string.dynamic)};
        int[] modes = {MODE_DYNAMIC};
        mViewModel.setModes(modes);
        mCustomTabLayout.setLeftMenu(tags);
        mCustomTabLayout.setSelectLeftMenu(0);
    }

    /**
     * Applies a loaded profile to the header; a null bean leaves everything as it was.
     */
    private void showUserInfo(PersonalHomePageBean bean) {
        if (bean == null) {
            return;
        }
        setTagLayout();
        // The bean is stored before setAttention and setGuard, because both read it back from the
        // view model.
        mViewModel.setPersonalHomePageBean(bean);
        setAttention();
        setGuard();
        // The live badge shows, and its background becomes clickable to open the live room, only
        // for an anchor who is live right now; otherwise the click listener is removed.
        if (bean.isAnchor() && bean.isLiving()) {
            mGroup.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImageGif(this, SizeUtil.dip2px(8),
                    SizeUtil.dip2px(8), R.drawable.gif_live_broadcast_white, mIvLiving);
            mLivingBg.setOnClickListener(this);
        } else {
            mGroup.setVisibility(View.GONE);
            mLivingBg.setOnClickListener(null);
        }
        ImageView ivHead = findViewById(R.id.activity_personal_head_iv_head);
        ImageView ivBg = findViewById(R.id.activity_personal_head_iv_bg);
        TextView tvName = findViewById(R.id.activity_personal_head_tv_name);
        TextView tvSignature = findViewById(R.id.activity_personal_head_tv_signature);
        UserMsgView umvUser = findViewById(R.id.activity_personal_head_umv_user);
        TextView roomNumber = findViewById(R.id.activity_personal_head_num);
        // The room number goes into a formatted string resource rather than straight into the
        // view.
        roomNumber.setText(GetResourceUtil.getString(R.string.user_number, bean.getRoomNumber()));
        ImageLoadUtil.loadRoundImageCenterCrop(this, bean.getHeadImg(), 500, ivHead);
        // The first show picture, when there is one, is the blurred header background.
        if (bean.getShowList() != null && !bean.getShowList().isEmpty())
        ImageLoadUtil.loadBlurImage(this, bean.getShowList().get(0).getPath(), ivBg);
        tvName.setText(bean.getName());
        tvSignature.setText(bean.getSign());
        umvUser.setGenderAge(bean.getGender(), bean.getAge());
        umvUser.setGrade(bean.getGrade());
        umvUser.setAnchorGrade(bean.getAnchorGrade());
        umvUser.setNobility(bean.getNobility());
        mTvAttentionNumber.setText(bean.getAttentionNumber());
        mTvFansNumber.setText(bean.getFansNumber());
        mTvGuardNumber.setText(bean.getGuard());
        // On one's own page the title menu, follow and guard buttons hide and the edit icon shows;
        // on anyone else's page the reverse.
        if (mUserId.equals(UserManager.getInstance().getUserBean().getUserId())) {//自己
            mIbRight.setVisibility(View.GONE);
            mIvEdit.setVisibility(View.VISIBLE);
            mTvAttention.setVisibility(View.GONE);
            mTvGuard.setVisibility(View.GONE);
        } else {
            mIbRight.setVisibility(View.VISIBLE);
            mIvEdit.setVisibility(View.GONE);
            mTvAttention.setVisibility(View.VISIBLE);
            mTvGuard.setVisibility(View.VISIBLE);
        }
        // This runs after the own/other branch, so for a non-anchor the guard count, its label and
        // the guard button stay hidden even on another user's page.
        if (!bean.isAnchor()) {
            mTvGuardNumber.setVisibility(View.GONE);
            findViewById(R.id.activity_personal_head_tv_guard_msg).setVisibility(View.GONE);
            mTvGuard.setVisibility(View.GONE);
        } else {
            mTvGuardNumber.setVisibility(View.VISIBLE);
            findViewById(R.id.activity_personal_head_tv_guard_msg).setVisibility(View.VISIBLE);
        }
    }

    private void getDynamicData() {
        // Fetches the next page of posts for the view model's user; the paging position lives in
        // the view model.
        mViewModel.getDynamicData().observe(this, new Observer<Resource<DataListBean<DynamicBean>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataListBean<DynamicBean>> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.LOADING) {
                    return;
                }
                if (Resource.SUCCESS == resource.status && resource.data != null) {
                    setDynamicData(resource.data.getList());
                } else {
                    // A failed request marks the list as being on its last page; the footer shows
                    // the failure only while the dynamic tab is active.
                    mViewModel.getDynamicModeBean().setLastPage();
                    if (mViewModel.getMode() == MODE_DYNAMIC) {
                        mAdapter.setLoadingFail();
                    }
                }
            }
        });
    }

    /**
     * Adds a page of posts to the view model's list; only in dynamic mode is the adapter told, and
     * in other modes the data is stored for when that tab is shown.
     */
    private void setDynamicData(List<DynamicBean> data) {
        if (mViewModel.getMode() == MODE_DYNAMIC) {
            mAdapter.setIsLoading(false);
            // An empty page shows the empty view when nothing has loaded yet, and the "no more"
            // footer when earlier pages exist.
            if (data == null || data.isEmpty()) {
                mViewModel.getDynamicModeBean().setHaveData(false);
                if (mViewModel.getDynamicModeBean().getList().isEmpty()) {
                    mAdapter.showNotDataView();
                } else {
                    mAdapter.setNotMoreData();
                }
            } else {
                mViewModel.getDynamicModeBean().setHaveData(true);
                mViewModel.getDynamicModeBean().getList().addAll(data);
                // The list size is read after addAll. With 15 items and 5 new ones, the inserted
                // range starts at 10 (getItemCount would add the footer or the empty view).
                mAdapter.notifyItemRangeInserted(mViewModel.getDynamicModeBean().getList().size() - data.size(), data.size());
                // Marks the load as done so the footer can ask for the next page.
                mAdapter.setLoadingSuccess();
            }
        } else {
            if (data == null || data.isEmpty()) {
                // Outside dynamic mode the list and the have-data flag change silently, so the
                // adapter must not be touched here.
                mViewModel.getDynamicModeBean().setHaveData(false);
            } else {
                mViewModel.getDynamicModeBean().setHaveData(true);
                mViewModel.getDynamicModeBean().getList().addAll(data);
            }
        }
    }

    /**
     * 用户信息变更时刷新
     */
    @Subscribe
    public void refreshUserInfo(BusRefreshUserBean bean) {
        // Reloads the profile after another screen changes user data. Without a thread mode,
        // EventBus calls this on the thread that posted the event.
        getUserMsg();
    }

    /**
     * 动态被删除、点赞或关注后刷新列表
     */
    @Subscribe
    public void handlerDynamic(BusDynamicHandlerBean busDynamicHandlerBean) {
        // The event names both a list index and a post id; it is dropped if the index is out of
        // range or the post there has a different id, so an index from another screen's list
        // cannot change the wrong post.
        if (busDynamicHandlerBean == null) return;
        if (busDynamicHandlerBean.listIndex < 0 || busDynamicHandlerBean.listIndex >= mViewModel.getDynamicModeBean().getList().size())
            return;
        DynamicBean item = mViewModel.getDynamicModeBean().getList().get(busDynamicHandlerBean.listIndex);
        if (item == null) return;
        if (!item.getDynamicId().equals(busDynamicHandlerBean.dynamicId)) return;
        // Delete removes the post; praise marks it praised and adds one to its count; follow marks
        // its author as followed. Rows are redrawn only in dynamic mode.
        if (busDynamicHandlerBean.handlerType == BusDynamicHandlerBean.HANDLER_DEL) {
            mViewModel.getDynamicModeBean().getList().remove(busDynamicHandlerBean.listIndex);
            if (mViewModel.getMode() == MODE_DYNAMIC) {
                mAdapter.notifyItemRemoved(busDynamicHandlerBean.listIndex);
            }
        } else {
            switch (busDynamicHandlerBean.handlerType) {
                case BusDynamicHandlerBean.HANDLER_PRAISE:
                    item.setIsPraise("1");
                    item.addPraiseCount();
                    break;
                case BusDynamicHandlerBean.HANDLER_ATTENTION:
                    item.setIsFans("1");
                    break;
            }
            if (mViewModel.getMode() == MODE_DYNAMIC) {
                mAdapter.notifyItemChanged(busDynamicHandlerBean.listIndex);
            }
        }
    }

    /**
     * Runs on the main thread because it redraws the guard button. The null checks cover a
     * purchase event that arrives before the profile has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyGuardSucces(BusGuardingPurchaseSuccessBean bean) {
        if (mViewModel != null && mViewModel.getPersonalHomePageBean() != null) {
            // Marks the profile as guarded locally, so the button switches to the guarding text
            // without a reload.
            mViewModel.getPersonalHomePageBean().setIsGuard("1");
            setGuard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the registration made in onCreate, so the finished activity no
        // longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
