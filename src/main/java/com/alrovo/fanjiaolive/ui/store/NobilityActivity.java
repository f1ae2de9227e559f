/*
 * Shows the six nobility tiers fetched from the view model and lets the user buy one. Once the
 * list arrives, initNobilityData builds a tab strip of names, a rolling pager of six images and
 * the privilege grid, and wires tab clicks and page swipes to each other so both stay on the same
 * index. onClickLeftMenu is the place that updates the pager, title, grid level and price texts
 * for an index, and buyNobility reads the tier at the recorded index to open PayActivity. A
 * successful payment arrives over EventBus, which is registered in onCreate and unregistered in
 * onDestroy, and triggers a reload of the user's profile.
 */
package com.alrovo.fanjiaolive.ui.store;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.RollPageView.RollPageView;
import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.FullScreenUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.RollViewAdapter;
import com.alrovo.fanjiaolive.data.model.NobilityBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusPayResultBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshUserBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.pay.PayActivity;
import com.alrovo.fanjiaolive.ui.self.NobilityViewModel;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.alrovo.fanjiaolive.widget.ResourceImageView;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Describe:  开通贵族界面
 */

public class NobilityActivity extends BaseActivity<NobilityViewModel>
        implements CustomTabLayout.OnClickLeftMenuListener,RollPageView.OnPageSelectListener{

    /**
     * Tab labels for the six tiers. Its length (6) is the size the server list must match, and its
     * indexes line up with mPath, the pager pages and the list returned by the view model.
     */
    private String[] mNames=new String[]{
            GetResourceUtil.getString(R.string.nobility_one),
            GetResourceUtil.getString(R.string.nobility_two),
            GetResourceUtil.getString(R.string.nobility_three),
            GetResourceUtil.getString(R.string.nobility_four),
            GetResourceUtil.getString(R.string.nobility_five),
            GetResourceUtil.getString(R.string.nobility_six)
    };
    /**
     * Image paths for the pager pages, one per tier in the same order as mNames; each is handed to
     * ResourceImageView.setImagePath.
     */
    private String[] mPath=new String[]{
            "guizhu/guizhu_1.png",
            "guizhu/guizhu_2.png",
            "guizhu/guizhu_3.png",
            "guizhu/guizhu_4.png",
            "guizhu/guizhu_5.png",
            "guizhu/guizhu_6.png"
    };

    private CustomTabLayout mCustomTabLayout;

    private RollPageView mRollPageView;

    private NobilityAdapter mAdapter;

    private TextView mTvTitle,mTvFirstTitle,mTvFirstPrice,mTvRenewPrice;

    private List<NobilityBean> mNobilityBeans;

    /**
     * Index of the tier whose prices are shown and that buyNobility will purchase; -1 means none
     * has been selected yet, so a purchase request is ignored.
     */
    private int mSelectIndex=-1;

    /**
     * 直播间号码
     */
    private String mCurrentRoomNumber;

    /**
     * 启动 NobilityActivity 方法
     *
     * @param mActivity
     */
    public static void startActivity(Activity mActivity) {
        // Delegates with an empty room number, so the extra is always present and later reaches
        // PayActivity as an empty string.
        NobilityActivity.startActivity(mActivity, "");
    }

    /**
     * 启动 NobilityActivity 方法
     *
     * @param mActivity
     */
    public static void startActivity(Activity mActivity, String roomNumber) {
        Intent mIntent = new Intent(mActivity, NobilityActivity.class);
        // Read back under the same key in getIntentData.
        mIntent.putExtra("currentRoomNumber", roomNumber);
        mActivity.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nobility;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers payResult with the bus; paired with the unregister in onDestroy so the bus
        // does not keep holding a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            mCurrentRoomNumber = getIntent().getStringExtra("currentRoomNumber");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        FullScreenUtil.fullScreen(this);
        ToolBar mBar= findViewById(R.id.activity_nobility_bar);
        mBar.setOnLeftClickListener(this::finish);
        mCustomTabLayout=findViewById(R.id.activity_nobility_tab);
        mRollPageView=findViewById(R.id.activity_nobility_roll);
        mRollPageView.setRotationViewPageTransformer(0.6f, true, 0.30f);
        mRollPageView.setHintView(null);
        RecyclerView mRecyclerView=findViewById(R.id.activity_nobility_recycler);
        // Three columns; the adapter's header row is set to full span so it stretches across all
        // three.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter=new NobilityAdapter(this));
        mTvTitle=findViewById(R.id.activity_nobility_tv_title);
        mTvFirstTitle=findViewById(R.id.activity_nobility_tv_month);
        mTvFirstPrice=findViewById(R.id.activity_nobility_tv_first_price);
        mTvRenewPrice=findViewById(R.id.activity_nobility_tv_renew_price);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The view model must be assigned before getNobilityList, which observes its LiveData.
        mViewModel = ViewModelProviders.of(this).get(NobilityViewModel.class);
        getNobilityList();
    }

    /**
     * 获取贵族列表
     */
    private void getNobilityList(){
        showLoadingDialog();
        // Null and LOADING emissions are skipped so the dialog stays up. Any other status closes
        // it, but only SUCCESS with a non-null list fills the screen, so an error leaves the page
        // empty.
        mViewModel.getNobilityList().observe(this, dataListBeanResource -> {

            if (dataListBeanResource==null||dataListBeanResource.status==Resource.LOADING){
                return;
            }
            dismissLoadingDialog();
            if (dataListBeanResource.status==Resource.SUCCESS){
                if (dataListBeanResource.data.getList()!=null){
                    initNobilityData(dataListBeanResource.data.getList());
                }
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param mNobilityBeans 贵族列表
     */
    private void initNobilityData(List<NobilityBean> mNobilityBeans) {
        // Empty input leaves the screen unchanged. A list of any size other than six shows a toast
        // and also stops, since tabs, pages and prices are all looked up by the same index into
        // mNames, mPath and this list.
        if (mNobilityBeans==null||mNobilityBeans.isEmpty()){
            return;
        }
        if (mNobilityBeans.size()!=mNames.length){
            //数据异常，直接提示返回
            ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
            return;
        }
        // Builds the nine privilege rows and makes the grid non-empty; before this getItemCount
        // returns 0.
        mAdapter.initList();
        this.mNobilityBeans=mNobilityBeans;
        mCustomTabLayout.setLeftMenu(mNames);
        mCustomTabLayout.setLineView(R.drawable.bg_white_3cir);
        RollViewAdapter roleAdapter = new RollViewAdapter(this);
        List<View> rollPageViews = new ArrayList<>();
        // One full-size image page per entry in mPath, so the pager has six pages matching the six
        // tabs.
        for (String aMPath : mPath) {
            //图片充满viewPage的空间
            ResourceImageView imageView = new ResourceImageView(mRollPageView.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImagePath(aMPath);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            rollPageViews.add(imageView);
        }
        roleAdapter.setViews(rollPageViews);
        mRollPageView.setAdapter(roleAdapter);
        // The listeners are attached before tab 0 is selected, so a selection callback from the
        // tab layout can reach onClickLeftMenu and fill the texts for the first tier.
        mCustomTabLayout.setOnClickLeftMenuListener(this);
        mRollPageView.setOnPageSelectListener(this);
        mCustomTabLayout.setSelectLeftMenu(0);
        // The buy button is only wired here, after mNobilityBeans is set, so buyNobility does not
        // run before the list exists.
        findViewById(R.id.activity_nobility_tv_open).setOnClickListener(this);
    }

    private void setSelectNobility(int index) {
        // Repeated selections of the same index return early without rewriting the texts, for
        // example when the tab and the pager report the same index to each other.
        if (mSelectIndex==index){
            return;
        }
        mSelectIndex=index;
        NobilityBean bean=mNobilityBeans.get(index);
        // The first-open label is formatted with the tier name, the first price is shown as is,
        // and the renew label is formatted with the regular price.
        mTvFirstTitle.setText(GetResourceUtil.getString(R.string.which_one_open_up_need,bean.getNobilityName()));
        mTvFirstPrice.setText(bean.getFirstPrice());
        mTvRenewPrice.setText(GetResourceUtil.getString(R.string.how_much_nobility_renew,bean.getNobilityPrice()));
    }

    @Override
    public void onClickLeftMenu(View v, int index) {
        // Keeps the pager on the chosen tier; swipes travel the other way, through onPageSelected.
        mRollPageView.getViewPager().setCurrentItem(index);
        mTvTitle.setText(mNames[index]);
        // Tabs 0 to 3 map the grid to level 7, and tabs 4 and 5 map it to level 9.
        mAdapter.setLevel(index);
        setSelectNobility(index);
    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the tab strip, keeping tab and page on the same index.
        mCustomTabLayout.setSelectLeftMenu(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.activity_nobility_tv_open){
            buyNobility();
        }
    }

    /**
     * 购买贵族
     */
    private void buyNobility() {
        // If nothing has been chosen yet (-1), for example before the list has loaded, no payment
        // screen opens.
        if (mSelectIndex==-1){
            return;
        }
        NobilityBean bean=mNobilityBeans.get(mSelectIndex);
        String mPrice=bean.getNobilityPrice();
        // Only an isFirstOpen value of exactly "0" charges the first price; null, empty or any
        // other value charges the regular price. E.g. isFirstOpen "0" with first price 100 and
        // regular price 120 opens PayActivity with 100.
        if (!TextUtils.isEmpty(bean.getIsFirstOpen())&&bean.getIsFirstOpen().equals("0")){
            mPrice=bean.getFirstPrice();
        }
        // The room number from the intent is passed along with the tier id and the chosen price.
        PayActivity.startActivity(this,PayActivity.TYPE_BUY_NOBILITY,bean.getNobilityId(),mCurrentRoomNumber,mPrice);
    }

    @Subscribe
    public void payResult(BusPayResultBean bean) {
        // Failed results are ignored here. A success shows a toast and reloads the profile so the
        // new tier reaches the stored user.
        if (bean.isSuccess) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.buy_success));
            getMyUserMsg();
        }
    }

    /**
     * 获取自己的信息
     */
    private void getMyUserMsg() {
        mViewModel.getMyUserMsg().observe(this, new Observer<Resource<PersonalBean>>() {
            @Override
            public void onChanged(@Nullable Resource<PersonalBean> personalBeanResource) {
                if (personalBeanResource == null || personalBeanResource.status == Resource.LOADING) {
                    return;
                }
                if (personalBeanResource.status == Resource.SUCCESS) {
                    if (personalBeanResource.data!=null){
                        // The fetched profile is stored with the token of the currently stored
                        // user, so replacing the login data keeps the same session token; other
                        // screens learn of the change through BusRefreshUserBean.
                        personalBeanResource.data.setToken(UserManager.getInstance().getUserBean().getToken());
                        UserManager.getInstance().setLoginMeg(personalBeanResource.data);
                        EventBus.getDefault().post(new BusRefreshUserBean());
                    }
                } else {
                    // Any status that is neither loading nor success only shows the server
                    // message.
                    ToastUtil.showToast(personalBeanResource.msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Grid of privileges for the selected level. Position 0 is a full-span header, and positions 1
     * and up are the rows of mList.
     */
    private static class NobilityAdapter extends RecyclerView.Adapter{

        private Context mContext;
        private List<NobilityPrivilegeBean> mList;
        /**
         * Level the rows are compared against. Only 7 and 9 are ever set, and it starts at 7 to
         * match tab 0.
         */
        private int mLevel=7;

        public NobilityAdapter(Context context){
            this.mContext=context;
        }

        /**
         * Collapses the six tab indexes to two levels and only notifies when the level changes.
         * E.g. tab 1 to tab 3 keeps 7 and redraws nothing, while tab 3 to tab 4 moves to 9 and
         * redraws.
         */
        public void setLevel(int index){
            int tempLevel;
            if (index==0||index==1||index==2||index==3){
                tempLevel=7;
            }else {
                tempLevel=9;
            }
            if (tempLevel==mLevel){
                return;
            }
            mLevel=tempLevel;
            notifyDataSetChanged();
        }

        /**
         * Seven rows need level 7 and two need level 9. Every level-7 row is covered by both 7 and
         * 9, so only the two level-9 rows can change their icon when the level changes.
         */
        public void initList(){
            mList=new ArrayList<>();
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_open_inform,
                            R.string.nobility_open_inform_introduce,
                            R.drawable.icon_nobility_inform,
                            7));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_badge,
                            R.string.nobility_badge_introduce,
                            R.drawable.icon_nobility_badge,
                            7));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_join,
                            R.string.nobility_join_introduce,
                            R.drawable.icon_nobility_join,
                            7));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_vehicle,
                            R.string.nobility_vehicle_introduce,
                            R.drawable.icon_nobility_vehicle,
                            7));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_seats,
                            R.string.nobility_seats_introduce,
                            R.drawable.icon_nobility_seats,
                            7));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_speed,
                            R.string.nobility_speed_introduce,
                            R.drawable.icon_nobility_speed,
                            R.drawable.icon_nobility_speed_no,
                            7));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_dialog,
                            R.string.nobility_dialog_introduce,
                            R.drawable.icon_nobility_dialog,
                            R.drawable.icon_nobility_dialog_no,
                            7));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_shutup,
                            R.string.nobility_shutup_introduce,
                            R.drawable.icon_nobility_shutup,
                            R.drawable.icon_nobility_shutup_no,
                            9));
            mList.add(
                    new NobilityPrivilegeBean(
                            R.string.nobility_get_out,
                            R.string.nobility_get_out_introduce,
                            R.drawable.icon_nobility_getout,
                            R.drawable.icon_nobility_no_getout,
                            9));
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns the position itself, so only position 0 gets type 0 and the
            // header layout; every other position inflates a privilege cell.
            if (viewType==0){
                View topView= LayoutInflater.from(mContext).inflate(R.layout.adapter_open_nobility_top,parent,false);
                // The cast holds because inflating against the RecyclerView parent gives layout
                // params from its StaggeredGridLayoutManager. Full span makes the header cover all
                // three columns.
                StaggeredGridLayoutManager.LayoutParams params= (StaggeredGridLayoutManager.LayoutParams) topView.getLayoutParams();
                params.setFullSpan(true);
                return new TitleViewHolder(topView);
            }
            View bottomView=LayoutInflater.from(mContext).inflate(R.layout.adapter_open_nobility_bottom,parent,false);
            return new NobilityViewHolder(bottomView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header text is formatted with mLevel, which equals how many rows are owned at
            // that level: 7 of the nine rows at level 7, and all 9 at level 9.
            if (holder instanceof TitleViewHolder){
                ((TitleViewHolder)holder).mTextView.setText(GetResourceUtil.getString(R.string.how_much_privilege,mLevel));
            }else {
                NobilityViewHolder bottomHolder= (NobilityViewHolder) holder;
                // Shifted by one because the header occupies position 0.
                NobilityPrivilegeBean bean=mList.get(position-1);
                bottomHolder.mTvTitle.setText(bean.title);
                bottomHolder.mTvIntroduce.setText(bean.titleMsg);
                // A row that needs a higher level than mLevel shows its not-owned icon. At level 7
                // that applies to the two level-9 rows; at level 9 it applies to none.
                if (bean.level>mLevel){
                    bottomHolder.mImageView.setImageDrawable(GetResourceUtil.getDrawable(bean.notHaveIcon));
                }else {
                    bottomHolder.mImageView.setImageDrawable(GetResourceUtil.getDrawable(bean.haveIcon));
                }

            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the header; until initList runs there is neither header nor rows.
            if (mList!=null){
                return mList.size()+1;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class TitleViewHolder extends RecyclerView.ViewHolder{

            private TextView mTextView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                mTextView=itemView.findViewById(R.id.adapter_open_nobility_tv);
            }
        }

        private class NobilityViewHolder extends RecyclerView.ViewHolder{

            private TextView mTvTitle,mTvIntroduce;
            private ImageView mImageView;

            public NobilityViewHolder(View itemView) {
                super(itemView);
                mTvTitle=itemView.findViewById(R.id.adapter_open_nobility_tv_open);
                mTvIntroduce=itemView.findViewById(R.id.adapter_open_nobility_tv_open_introduce);
                mImageView=itemView.findViewById(R.id.adapter_open_nobility_iv);
            }
        }
    }

    /**
     * String and drawable resource ids for one privilege row, plus the minimum level that owns it.
     */
    private static class NobilityPrivilegeBean{

        private int title;
        private int titleMsg;
        private int haveIcon;
        private int notHaveIcon;
        private int level;

        public NobilityPrivilegeBean(int title, int titleMsg, int haveIcon, int notHaveIcon,int level) {
            this.title = title;
            this.titleMsg = titleMsg;
            this.haveIcon = haveIcon;
            this.notHaveIcon = notHaveIcon;
            this.level=level;
        }

        public NobilityPrivilegeBean(int title, int titleMsg, int haveIcon,int level) {
            this.title = title;
            this.titleMsg = titleMsg;
            this.haveIcon = haveIcon;
            // With no separate not-owned icon, the row looks the same whether or not the level
            // covers it.
            this.notHaveIcon = haveIcon;
            this.level=level;
        }
    }
}
