/*
 * Shows a user's medal wall. It works out whose wall to show from the launch extras, asks
 * MyMedalViewModel for the medal data, and fills a four-column grid that the radio group switches
 * among three medal lists. On the user's own wall, tapping a medal wears or removes it, and the
 * toolbar's right button (given an edit icon for an anchor) opens a preview dialog for submitting
 * a new medal name for review. The three lists and the preview listener are set only after the
 * haveMedal request succeeds, so tab switches and edit clicks depend on that load.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.MedalAdapter;
import com.alrovo.fanjiaolive.data.model.FansMedalBean;
import com.alrovo.fanjiaolive.data.model.MyMedalMsgBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataMyMedalBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.dialog.FansMedalPreviewDialog;
import com.alrovo.fanjiaolive.ui.dialog.WearMedalDialog;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.ResourceVersionSignature;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.io.File;
import java.util.List;

/**
 * 我的勋章
 */
public class MyMedalActivity extends BaseActivity<MyMedalViewModel> {
    private RadioButton mGoldMedal;
    private RadioButton mAchievementMedal;
    private RadioButton mOtherMedals;
    /**
     * Medal lists for the three tabs. They stay null until requestHaveMedal gets a successful
     * result, so a tab checked before then hands null to the adapter.
     */
    List<FansMedalBean> mFansMedalBeanList;
    List<FansMedalBean> mAchievementMedalBeanList;
    List<FansMedalBean> mOtherMedalBeanList;
    private MedalAdapter mMedalAdapter;
    private WearMedalDialog mWearMedalDialog;
    private FansMedalPreviewDialog mFansMedalPreviewDialog;
    private ToolBar mToolBar;
    /**
     * Id of the user whose wall is shown, replaced by the logged-in user's id when it is empty or
     * the user's own, and the avatar passed in for another user.
     */
    private String mId, mOtherPeopleAvatar;

    /**
     * Opens the current user's own wall, because the empty user id makes initView fall back to the
     * logged-in user.
     */
    public static void startActivity(Activity activity) {
        startActivity(activity, "", "");
    }

    public static void startActivity(Activity activity, String userId, String avatar) {
        Intent intent = new Intent(activity, MyMedalActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("avatar", avatar);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_medal;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        mId = getIntent().getStringExtra("userId");
        mOtherPeopleAvatar = getIntent().getStringExtra("avatar");
    }

    @Override
    protected void initView() {
        super.initView();
        mToolBar = findViewById(R.id.my_medal_tb);
        mToolBar.setTitleContent(GetResourceUtil.getString(R.string.medal_wall));
        mToolBar.setOnLeftClickListener(this::finish);
        RadioGroup radioGroup = findViewById(R.id.my_medal_rg);
        mGoldMedal = findViewById(R.id.my_medal_rb_gold_medal);
        mAchievementMedal = findViewById(R.id.my_medal_rb_achievement_medal);
        mOtherMedals = findViewById(R.id.my_medal_rb_other_medals);
        RecyclerView recyclerView = findViewById(R.id.my_medal_rcv);
        CircleImageView myMedalCivHead = findViewById(R.id.my_medal_civ_head);
        // An empty id, or one equal to the logged-in user's id, means the user's own wall. Only
        // this branch gives the adapter the click listener, so another user's wall gets no wear
        // handling here. Only an anchor gets the edit icon on the toolbar.
        if (TextUtils.isEmpty(mId) || TextUtils.equals(mId, UserManager.getInstance().getUserBean().getUserId())) {
            //自己的勋章
            mId = UserManager.getInstance().getUserBean().getUserId();
            mToolBar.setTitleContent(GetResourceUtil.getString(R.string.medal_wall));
            ImageLoadUtil.loadImage(MyMedalActivity.this, UserManager.getInstance().getUserBean().getHeadImg(), myMedalCivHead);
            mMedalAdapter = new MedalAdapter(MyMedalActivity.this, mOnClickItemLis);
            if (UserManager.getInstance().getUserBean().isAnchor()) {
                //主播
                mToolBar.setRightButtonImage(R.drawable.icon_edit_black);
                mToolBar.setRightButtonImagePadding(15);
            }
        } else {
            //别人的勋章
            mMedalAdapter = new MedalAdapter(MyMedalActivity.this);
            if (!TextUtils.isEmpty(mOtherPeopleAvatar))
                ImageLoadUtil.loadImage(MyMedalActivity.this, mOtherPeopleAvatar, myMedalCivHead);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(MyMedalActivity.this, 4));
        recyclerView.setAdapter(mMedalAdapter);

        // Each check swaps the grid to the matching list along with its key string;
        // requestWearMedal picks the same keys when it refreshes.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (mGoldMedal.getId() == checkedId) {
                //黄金勋章
                mMedalAdapter.setDataList("fan_medal", mFansMedalBeanList);
            }
            if (mAchievementMedal.getId() == checkedId) {
                //成就勋章
                mMedalAdapter.setDataList("achievement_medal", mAchievementMedalBeanList);
            }
            if (mOtherMedals.getId() == checkedId) {
                //其他勋章
                mMedalAdapter.setDataList("other_medal", mOtherMedalBeanList);
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The view model must exist before requestHaveMedal runs, and that method also relies on
        // the adapter and toolbar that initView sets up.
        mViewModel = ViewModelProviders.of(MyMedalActivity.this).get(MyMedalViewModel.class);

        requestHaveMedal();
    }

    MedalAdapter.OnClickItemLis mOnClickItemLis = new MedalAdapter.OnClickItemLis() {
        @Override
        public void OnClickItm(View view, final int position) {

            // Choose is "1" when the medal is worn. Removing a worn medal calls the server at
            // once, while wearing one first asks through WearMedalDialog.
            String isWear = mMedalAdapter.getDataList().get(position).getChoose();//0 未佩戴 1佩戴
            final List<FansMedalBean> medalBeanList  = mMedalAdapter.getDataList();

            if (TextUtils.equals(isWear, "1")) {
                //取消阵戴
                requestWearMedal(position, medalBeanList);
            } else {
                // The dialog is built once and reused. Its listener is replaced on every tap, so
                // confirming acts on the position and list of the latest tap rather than the
                // first.
                if (mWearMedalDialog == null) {
                    mWearMedalDialog = new WearMedalDialog(MyMedalActivity.this, () -> requestWearMedal(position, medalBeanList));
                } else {
                    mWearMedalDialog.setWearMedalLister(() -> requestWearMedal(position, medalBeanList));
                }

                if (!mWearMedalDialog.isShowing())
                    mWearMedalDialog.show();
            }
        }
    };

    /**
     * Sends the medal id to the server for both wearing and removing. Null and LOADING results are
     * skipped, so the body runs only once the call has finished.
     */
    private void requestWearMedal(int position, List<FansMedalBean> medalBeanList) {
        String id = medalBeanList.get(position).getId();
        mViewModel.wearMedal(id).observe(MyMedalActivity.this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            if (resource.status == Resource.SUCCESS) {
                ToastUtil.showToast(resource.data.getMsg());
                String isWear = medalBeanList.get(position).getChoose();//0 未佩戴 1佩戴
                // The new state is the opposite of the old one. For example, with three medals and
                // position 1 showing "0", all three are reset to "0" and position 1 becomes "1";
                // if position 1 showed "1", all three end at "0". At most one medal in the list is
                // worn afterwards.
                String chooseNew = "1";
                if (TextUtils.equals("1", isWear)) {
                    chooseNew = "0";
                }
                //先清除其他佩戴, 将此勋章佩戴
                for (FansMedalBean medalBean : medalBeanList) {
                    medalBean.setChoose("0");
                }
                medalBeanList.get(position).setChoose(chooseNew);
                // The key is chosen by comparing list references with the fields, so any list that
                // is neither the achievement list nor the other list is treated as the fan list.
                mMedalAdapter.setDataList(medalBeanList == mAchievementMedalBeanList ? "achievement_medal"
                        : medalBeanList == mOtherMedalBeanList ? "other_medal" : "fan_medal", medalBeanList);
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    private void requestHaveMedal() {
        mViewModel.haveMedal(mId).observe(MyMedalActivity.this, resource -> {
            // Loading and failed results are ignored without a message, leaving the grid empty.
            if (resource == null || resource.status != Resource.SUCCESS) {
                return;
            }
            DataMyMedalBean data = resource.data;
            ((TextView) findViewById(R.id.my_medal_tv_number_medal)).setText(data.getMsg());

            loadRadioButtonIcon(data.getMyMedalMsgBean());

            mFansMedalBeanList = data.getMyMedalMsgBean().getFansMedalMsgBean().getMedalBeans();
            // The fan medal list is shown first; the other two lists are only stored until their
            // tab is checked.
            mMedalAdapter.setDataList("fan_medal", mFansMedalBeanList);

            mAchievementMedalBeanList = data.getMyMedalMsgBean().getAchievementMedalMsgBean().getMedalBeans();
            mOtherMedalBeanList = data.getMyMedalMsgBean().getOtherMedalMsgBean().getMedalBeans();

            // Set on every successful load, whoever's wall it is. The listener captures this
            // response's data, whose status submitCheck later changes.
            mToolBar.setOnRightClickListener(() -> {
                //申请预览
                //0 审核 1未审核
                if (TextUtils.equals(data.getStatus(), "0")) {
                    ToastUtil.showToast("资料审核中，暂无法编辑");
                    return;
                }
                if (mFansMedalPreviewDialog == null) {
                    // Built on the first click only, from the first three preview icons, so the
                    // response needs at least three of them. Later loads do not rebuild the dialog
                    // with new data.
                    mFansMedalPreviewDialog = new FansMedalPreviewDialog(MyMedalActivity.this,
                            data.getPreviewIcon().get(0).getMedalIconPath(),
                            data.getPreviewIcon().get(1).getMedalIconPath(),
                            data.getPreviewIcon().get(2).getMedalIconPath(),
                            data.getMadelName(),
                            TextUtils.equals(data.getStatus(), "0"));
                }
                if (!mFansMedalPreviewDialog.isShowing()) {
                    // Puts the dialog back into its editable state each time it is opened.
                    mFansMedalPreviewDialog.setUnderReview(false);
                    mFansMedalPreviewDialog.show();
                }

                // Re-set on every click so the submit handler holds this response's data.
                mFansMedalPreviewDialog.setOnSubmitCheckListener(name -> submitCheck(name, data));
            });
        });
    }

    /**
     * Submits the new medal name. Once the call finishes, whether it succeeded or not, the dialog
     * switches to its under-review state. On success the shared data's status becomes "0", so the
     * next edit click shows the under-review toast instead of the dialog.
     */
    private void submitCheck(String name, DataMyMedalBean data) {
        mViewModel.medalNameSubmitCheck(name).observe(MyMedalActivity.this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            mFansMedalPreviewDialog.setUnderReview(true);
            if (resource.status == Resource.SUCCESS) {
                ToastUtil.showToast(resource.data.getMsg());
                data.setStatus("0");
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    @SuppressWarnings("Duplicates")
    private void loadRadioButtonIcon(MyMedalMsgBean myMedalMsgBean) {
        // Walks the three tabs in order (0 fan, 1 achievement, 2 other) and sets each tab's top
        // icon. The first empty icon path, or i reaching 3, ends the method, so tabs after an
        // empty path keep the layout's icon.
        int i = 0;
        RadioButton choosedRb = null;
        while (true) {
            String medalIconPath = "";
            switch (i) {
                case 0:
                    medalIconPath = myMedalMsgBean.getFansMedalMsgBean().getIconBean().getMedalIconPath();
                    choosedRb = mGoldMedal;
                    break;
                case 1:
                    medalIconPath = myMedalMsgBean.getAchievementMedalMsgBean().getIconBean().getMedalIconPath();
                    choosedRb = mAchievementMedal;
                    break;
                case 2:
                    medalIconPath = myMedalMsgBean.getOtherMedalMsgBean().getIconBean().getMedalIconPath();
                    choosedRb = mOtherMedals;
                    break;
                default:
                    //跳出while循环
                    return;
            }
            i++;

            if (TextUtils.isEmpty(medalIconPath)) {
                //跳出while循环
                return;
            }
            // Only the first leading slash is removed, turning "/a/b.png" into "a/b.png", so the
            // path can be joined as a relative path to both the resource folder and the asset
            // prefix.
            if (medalIconPath.startsWith("/")) {
                medalIconPath = medalIconPath.replaceFirst("/", "");
            }
            // A downloaded copy in the resource folder is used ahead of the packaged asset with
            // the same relative path. Both loads request a 22 by 25 dp image with a signature
            // built from the path.
            File file = FileUtil.createResourceFile("", medalIconPath);
            // Final copy of choosedRb, needed because the anonymous listener captures it and
            // choosedRb changes on the next pass.
            RadioButton radioButton = choosedRb;
            if (file.exists()) {
                //本地同名文件已经存在，则读取本地文件
                ImageLoadUtil.loadLocalImage(MyMedalActivity.this, file.getAbsolutePath(),
                        SizeUtil.dip2px(22), SizeUtil.dip2px(25), new ResourceVersionSignature(medalIconPath),
                        new ImageLoadUtil.OnLoadImageListener() {
                            @Override
                            public void onSuccess(Drawable resource) {
                                // Drawables set through setCompoundDrawables need explicit bounds,
                                // here the drawable's own minimum size.
                                resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                                radioButton.setCompoundDrawables(null, resource, null, null);
                            }

                            // A failed load is ignored, so the tab keeps its current icon.
                            @Override
                            public void onError(Drawable errorDrawable) {

                            }
                        });
            } else {
                String path = "file:///android_asset/resource/" + medalIconPath;
                ImageLoadUtil.loadLocalImage(MyMedalActivity.this, path, SizeUtil.dip2px(22), SizeUtil.dip2px(25), new ResourceVersionSignature(medalIconPath), new ImageLoadUtil.OnLoadImageListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                        radioButton.setCompoundDrawables(null, resource, null, null);
                    }

                    @Override
                    public void onError(Drawable errorDrawable) {

                    }
                });
            }
        }
    }
}
