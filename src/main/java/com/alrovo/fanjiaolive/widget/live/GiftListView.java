/*
 * Shows the live-room gift picker: four tabs (store, backpack, exclusive, fans), each backed by
 * its own gift list, in a two-row grid that scrolls sideways. The host fills the lists through the
 * setXxxList methods and receives send, data-request and low-balance callbacks through
 * OnSendGiftListener. Tapping a gift whose resource is missing starts a background DownloadGift,
 * which fetches and unzips a package and then posts the result back to the main thread by the
 * gift's index. Sending turns the send button into a combo button whose countdown restarts on each
 * tap and reverts the UI when it runs out. The host must call onDestroy to unregister from
 * EventBus and stop the timer.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.SpannableStringUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.AppResourceBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshBalanceBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomGiftListBean;
import com.alrovo.fanjiaolive.ui.self.BalanceActivity;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.CustomCountDownTimer;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.GallerySnapHelper;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.utils.ZipUtil;
import com.google.gson.Gson;
import com.livebroadcast.qitulive.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description : 礼物列表布局
 */
public class GiftListView extends ConstraintLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Mode values are stored in mMode, passed to onSendGift and captured by each download; mMode
     * starts at 0, so the store tab is active until a radio button changes it.
     */
    public static final int MODE_STORE = 0;//商店
    private static final int MODE_PACK = 1;//背包
    public static final int MODE_EXCLUSIVE = 2;//专属
    public static final int MODE_FANS = 3;//粉丝

    private int mMode;

    private TextView mTvTitle;
    private TextView mTvBalance;
    private TextView mTvPay;
    private TextView mTvNumber;
    private TextView mTvSend;
    private TextView mTvEven;

    private RecyclerView mRecyclerView;
    private LinearLayout mLlNumber;
    private TextView mTvEmpty;
    /**
     * 选中礼物索引 ，-1表示未选中
     */
    private int mSelectIndex = -1;

    /**
     * Each list is the caller's own list kept by reference, and GiftAdapter.mList points at
     * whichever one belongs to the current mode; setSendGiftSuccess edits mPackList in place, so
     * the adapter sees those changes directly.
     */
    private List<RoomGiftListBean> mStoreList;
    private List<RoomGiftListBean> mPackList;
    private List<RoomGiftListBean> mExclusiveList;
    private List<RoomGiftListBean> mFansList;

    private GiftAdapter mAdapter;

    private OnSendGiftListener mOnSendGiftListener;
    /**
     * 送出礼物的数量
     */
    private int mGiftUnit = 1;
    /**
     * 防双击
     */
    private long mLastClickTime;
    /**
     * 是否为可以连点状态
     */
    private boolean mIsEvenState;
    /**
     * 定时器
     */
    private CustomCountDownTimer mCountDownTimer;
    /**
     * 是否已加载过数据
     */
    private boolean mIsLoadData;

    /**
     * Every constructor delegates to init, so the layout, listeners and EventBus registration are
     * set up however the view is created.
     */
    public GiftListView(Context context) {
        super(context);
        init(context);
    }

    public GiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context){
        // The layout is inflated into this view itself, and every findViewById below depends on
        // the ids in view_gift_list.
        LayoutInflater.from(context).inflate(R.layout.view_gift_list,this,true);
        RadioGroup radioGroup = findViewById(R.id.view_gift_list_rg);
        mTvTitle = findViewById(R.id.view_gift_list_tv_title);
        mTvBalance = findViewById(R.id.view_gift_list_tv_balance);
        mTvPay = findViewById(R.id.view_gift_list_tv_pay);
        mTvNumber = findViewById(R.id.view_gift_list_tv_number);
        mTvSend = findViewById(R.id.view_gift_list_tv_send);
        mTvEven = findViewById(R.id.view_gift_list_tv_click);
        mRecyclerView = findViewById(R.id.view_gift_list_recycler);
        mLlNumber = findViewById(R.id.view_gift_list_ll_number);
        mTvEmpty = findViewById(R.id.view_gift_list_tv_empty);

        mTvPay.setOnClickListener(this);
        mTvNumber.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mTvEven.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // The panel's own clicks reach the default branch of onClick, where nothing happens
        // because this view is not a TextView; being clickable, the panel still takes those taps.
        setOnClickListener(this);

        // Each quantity option is a child of mLlNumber and goes through the default branch of
        // onClick, so every child is expected to be a TextView whose text is an integer.
        for (int i = 0; i < mLlNumber.getChildCount(); i++) {
            mLlNumber.getChildAt(i).setOnClickListener(this);
        }

        // With two spans in a horizontal grid, the spans are rows, so gifts fill two rows and
        // scroll sideways; the adapter's span lookup depends on this count of 2.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,2,RecyclerView.HORIZONTAL,false));
        new GallerySnapHelper().attachToRecyclerView(mRecyclerView);
        mAdapter = new GiftAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The balance is shown right after the views are bound, and later refreshes arrive through
        // refreshBalance; registering here is what makes onDestroy's unregister necessary.
        setUserBalance(UserManager.getInstance().getUserBean().getBalance());
        EventBus.getDefault().register(this);
    }

    /**
     * 设置用户余额
     * @param balance 余额
     */
    public void setUserBalance(String balance){
        // An empty or null balance leaves the previous text unchanged.
        if (TextUtils.isEmpty(balance))return;
        mTvBalance.setText(balance);
    }

    /**
     * 监听刷新用户钻石数量
     */
    @Subscribe
    public void refreshBalance(BusRefreshBalanceBean busRefreshBalanceBean){
        // Subscriber for balance-refresh events: it ignores the event's payload and rereads the
        // balance from UserManager.
        if (mTvBalance == null)return;
        mTvBalance.setText(UserManager.getInstance().getUserBean().getBalance());
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; any click that matches none of the four buttons is treated
        // as a quantity pick.
        switch (v.getId()){
            case R.id.view_gift_list_tv_pay://充值
                BalanceActivity.startActivity((Activity) getContext());
                break;
            case R.id.view_gift_list_tv_number://选择数量
                showSelectNumber();
                break;
            case R.id.view_gift_list_tv_send://送出礼物
                showEvenButton();
                break;
            case R.id.view_gift_list_tv_click:
                // Combo taps closer than 200 ms are dropped: a tap at 1000 ms followed by one at
                // 1150 ms sends only once, and a third at 1250 ms sends again.
                if (System.currentTimeMillis() - mLastClickTime < 200)return;
                mLastClickTime = System.currentTimeMillis();
                evenClick();
                break;
            default:
                // Only TextViews reach selectNumber, which is how the quantity children are told
                // apart from other clicks.
                if (v instanceof TextView){
                    selectNumber(v);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The listener returns early unless the button behind checkedId is actually checked.
        if (!((RadioButton)group.findViewById(checkedId)).isChecked())return;
        switch (checkedId){
            case R.id.view_gift_list_rb_store://商店
                mMode = MODE_STORE;
                break;
            case R.id.view_gift_list_rb_exclusive://专属
                mMode = MODE_EXCLUSIVE;
                break;
            case R.id.view_gift_list_rb_fans://守护
                mMode = MODE_FANS;
                break;
            case R.id.view_gift_list_rb_pack://背包
                mMode = MODE_PACK;
                break;
        }
        // Ids outside the four tabs leave mMode unchanged, but the current list is still reloaded.
        cutMode();
    }

    /**
     *切换模式
     */
    private void cutMode(){
        // Switching tabs clears the selection title, because setList below also resets
        // mSelectIndex.
        mTvTitle.setText(GetResourceUtil.getString(R.string.select_the_gift_to_see_details));
        List<RoomGiftListBean> list = null;
        switch (mMode){
            case MODE_STORE:
                list = mStoreList;
                break;
            case MODE_PACK:
                list = mPackList;
                break;
            case MODE_EXCLUSIVE:
                list = mExclusiveList;
                break;
            case MODE_FANS:
                list = mFansList;
                break;
        }
        // Data is requested from the host only while no setXxxList call has succeeded yet; after
        // any list arrives, a tab whose list is still null stays empty with no new request.
        if (list == null && !mIsLoadData){
            if (mOnSendGiftListener!=null){
                mOnSendGiftListener.getGiftsData();
            }
        }
        // A null list gives zero items and a blank grid, while an empty list shows the single
        // empty placeholder.
        mAdapter.setList(list);
    }

    /**
     * 显示或隐藏选择数量列表
     */
    private void showSelectNumber(){
        //如果当前显示选择数量列表，则隐藏列表，否则显示出来
        mTvNumber.setSelected(!mTvNumber.isSelected());
        // The quantity panel flips between VISIBLE and GONE, and mTvNumber's selected state is
        // flipped in step with it.
        if (mLlNumber.getVisibility() == VISIBLE){
            mLlNumber.setVisibility(GONE);
        }else {
            mLlNumber.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示赠送连点按钮
     */
    private void showEvenButton(){
        // A null adapter list means the current tab's data has not arrived, so the user is asked
        // to wait instead of being asked to select.
        if (mAdapter.mList == null){
            ToastUtil.showToast(getResources().getString(R.string.get_data_please_wait));
            return;
        }
        //判断是否选中礼物
        if (mSelectIndex<0 || mSelectIndex >= mAdapter.mList.size()){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_select_gift));
            return;
        }

        // The first gift is sent as soon as the send button is pressed; the countdown that follows
        // only governs further combo taps.
        sendGift();
        //切换按钮
        mTvSend.setVisibility(GONE);
        mTvEven.setVisibility(VISIBLE);
        //开启倒计时
        if (mCountDownTimer == null){
            // The timer is created once with 5000 and 10 and reused afterwards, so later combos
            // restart the same instance and its listener.
            mCountDownTimer = new CustomCountDownTimer(5 * 1000,10);
            mCountDownTimer.setOnCountDownListener(mOnCountDownListener);

        }
        // mIsEvenState records that the combo button is showing, and evenClickFinish relies on it
        // to swap the buttons back only once.
        mCountDownTimer.start();
        mIsEvenState = true;
    }

    /**
     * 赠送礼物，但是没返回结果
     */
    private void sendGift(){
        // "-1" marks that nothing was resolved; it stays that way when the index is out of range
        // or the mode's list is null, because the resulting exception is caught below.
        String giftId = "-1";//礼物id
        try {
            switch (mMode){
                case MODE_EXCLUSIVE:
                    // Each branch checks the index against its own mode's list, because
                    // mSelectIndex is only meaningful for the list currently in the adapter.
                    if (mSelectIndex<0 || mSelectIndex>= mExclusiveList.size())return;
                    giftId = mExclusiveList.get(mSelectIndex).getGiftId();
                    break;
                case MODE_FANS:
                    if (mSelectIndex<0 || mSelectIndex>= mFansList.size())return;
                    giftId = mFansList.get(mSelectIndex).getGiftId();
                    break;
                case MODE_PACK:
                    if (mSelectIndex<0 || mSelectIndex>= mPackList.size())return;
                    giftId = mPackList.get(mSelectIndex).getGiftId();
                    break;
                case MODE_STORE:
                    if (mSelectIndex<0|| mSelectIndex>= mStoreList.size())return;
                    giftId = mStoreList.get(mSelectIndex).getGiftId();

                    //余额不足时通知关闭
                    RoomGiftListBean manBean = mStoreList.get(mSelectIndex);
                    // When the balance is below the store price, onClose is called, but the branch
                    // still breaks normally and the gift is sent below; a balance of "10" against
                    // a price of "20" triggers both onClose and onSendGift.
                    if (Double.parseDouble(UserManager.getInstance().getUserBean().getBalance())
                            < Double.parseDouble(manBean.getGiftPrice()) && mOnSendGiftListener != null){
                        mOnSendGiftListener.onClose();
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            // A failed balance or price parse lands here after giftId has already been set, so the
            // send below still goes ahead.
            e.printStackTrace();
        }

        // One call sends mGiftUnit copies; with unit 10, each combo tap reports totalNum 10.
        if (!giftId.equals("-1") && mOnSendGiftListener!=null){
            mOnSendGiftListener.onSendGift(giftId,mMode,mGiftUnit);
        }
    }
    /**
     * 连点赠送礼物
     */
    private void evenClick(){
        //判断是否选中礼物
        if (mSelectIndex<0||mAdapter.mList == null||mSelectIndex>=mAdapter.mList.size()){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_select_gift));
            return;
        }
        // Cancelling before starting resets the countdown to its full length, so each combo tap
        // gives another complete window.
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
        sendGift();
    }

    /**
     * 选中选择数量
     * @param view 被点击的数量视图
     */
    private void selectNumber(View view){
        showSelectNumber();
        // The tapped option's text becomes the send quantity, and showSelectNumber above has
        // already closed the panel.
        String number = ((TextView)view).getText().toString();
        // Picking the quantity that is already active changes nothing and leaves any running combo
        // alone.
        if (String.valueOf(mGiftUnit).equals(number))return;
        mTvNumber.setText(number);
        mGiftUnit = Integer.parseInt(number);
        // Changing the quantity ends the current combo, so the next send goes through the normal
        // send button with the new unit.
        evenClickFinish();
    }

    /**
     * 连点结束，重置UI
     */
    private void evenClickFinish(){
        // Both the timer's finish callback and a quantity change land here; cancelling a timer
        // that is not running is harmless at this point.
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if (mIsEvenState){
            mIsEvenState = false;
            mTvEven.setVisibility(GONE);
            mTvSend.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置商店礼物列表数据
     */
    public void setStoreList(List<RoomGiftListBean> giftList) {
        // A null list is ignored and does not count as loaded; any non-null list, even an empty
        // one, sets mIsLoadData and stops further data requests from cutMode.
        if (giftList == null)return;
        mIsLoadData = true;
        //获取资源索引
        String json = SpUtil.getConfigString("goodsResource");
        AppResourceBean appSourceBean = null;
        if (!TextUtils.isEmpty(json)){
            try {
                appSourceBean = new Gson().fromJson(json,AppResourceBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Without the config, every gift is marked as having its resource, so tapping one selects
        // it directly and never starts a download.
        if (appSourceBean == null){
            for (int i = 0; i < giftList.size(); i++) {
                RoomGiftListBean giftListBean = giftList.get(i);
                giftListBean.setHaveResource(true);//默认有资源，使用默认图标展示
                giftListBean.setIndex(i);
            }
        }else {
            for (int i = 0; i < giftList.size(); i++) {
                RoomGiftListBean giftListBean = giftList.get(i);
                //判断该文件路径是否存在
                boolean isExists = TextUtils.isEmpty(giftListBean.getUrl());
                if (!isExists){
                    isExists = FileUtil.createGoodsResourceFile(giftListBean.getGiftId()).exists();
                }
                //判断文件是否存在
                giftListBean.setHaveResource(isExists);
                // The stored index lets loadSuccess and loadError refresh the right row after a
                // download, because they notify by this index and not by list lookup.
                giftListBean.setIndex(i);
            }
        }
        // The list is kept even when another tab is showing, and it reaches the grid only when its
        // tab is current, either here or later through cutMode.
        mStoreList = giftList;
        if (mMode == MODE_STORE){
            mAdapter.setList(mStoreList);
        }
    }

    /**
     * 设置背包列表数据
     * @param giftList 数据
     */
    public void setPackList(List<RoomGiftListBean> giftList) {
        // Same availability check as the store list, but with no config lookup, so the URL and the
        // directory check always decide.
        if (giftList == null)return;
        mIsLoadData = true;
        mPackList = giftList;
        for (int i = 0; i < mPackList.size(); i++) {
            RoomGiftListBean giftListBean = mPackList.get(i);
            //判断该文件路径是否存在
            boolean isExists = TextUtils.isEmpty(giftListBean.getUrl());
            if (!isExists){
                isExists = FileUtil.createGoodsResourceFile(giftListBean.getGiftId()).exists();
            }
            //判断文件是否存在
            giftListBean.setHaveResource(isExists);
            giftListBean.setIndex(i);
        }
        if (mMode == MODE_PACK){
            mAdapter.setList(mPackList);
        }
    }

    /**
     * 设置专属礼物列表
     * @param exclusiveList 数据
     */
    public void setExclusiveList(List<RoomGiftListBean> exclusiveList){
        // Exclusive gifts go through the same URL and directory availability check and per-item
        // indexing as the backpack list.
        if (exclusiveList == null)return;
        mIsLoadData = true;
        mExclusiveList = exclusiveList;
        for (int i = 0; i < mExclusiveList.size(); i++) {
            RoomGiftListBean giftListBean = mExclusiveList.get(i);
            //判断该文件路径是否存在
            boolean isExists = TextUtils.isEmpty(giftListBean.getUrl());
            if (!isExists){
                isExists = FileUtil.createGoodsResourceFile(giftListBean.getGiftId()).exists();
            }
            //判断文件是否存在
            giftListBean.setHaveResource(isExists);
            giftListBean.setIndex(i);
        }
        if (mMode == MODE_EXCLUSIVE){
            mAdapter.setList(mExclusiveList);
        }
    }

    /**
     * 设置粉丝礼物列表
     * @param fansList 数据
     */
    public void setFansList(List<RoomGiftListBean> fansList){
        // Fans gifts are handled exactly like exclusive gifts, with only the mode and target field
        // differing.
        if (fansList == null)return;
        mIsLoadData = true;
        mFansList = fansList;
        for (int i = 0; i < mFansList.size(); i++) {
            RoomGiftListBean giftListBean = mFansList.get(i);
            //判断该文件路径是否存在
            boolean isExists = TextUtils.isEmpty(giftListBean.getUrl());
            if (!isExists){
                isExists = FileUtil.createGoodsResourceFile(giftListBean.getGiftId()).exists();
            }
            //判断文件是否存在
            giftListBean.setHaveResource(isExists);
            giftListBean.setIndex(i);
        }
        if (mMode == MODE_FANS){
            mAdapter.setList(mFansList);
        }
    }

    /**
     * 设置赠送成功
     * @param number 赠送数量
     * @param giftId 礼物id
     */
    public void setSendGiftSuccess(String number,String giftId){
        // Only the backpack count is updated after a confirmed send; store, exclusive and fans
        // lists are left untouched by this method.
        if (TextUtils.isEmpty(giftId) || TextUtils.isEmpty(number))return;
        if (mPackList == null || mPackList.isEmpty())return;
        int num = 0;
        try {
            num = Integer.parseInt(number);
        }catch (Exception e){
            e.printStackTrace();
        }
        // An unparsable or zero quantity leaves the backpack unchanged.
        if (num == 0)return;
        int index = -1;//礼物索引
        for (int i = 0; i < mPackList.size(); i++) {
            if (giftId.equals(mPackList.get(i).getGiftId())){
                index = i;
                break;
            }
        }
        if (index == -1)return;
        try {
            // The remaining count is the stored count minus the sent amount: sending "3" from "5"
            // leaves 2 and updates the tag, while sending "5" or more removes the item.
            int surplus = Integer.parseInt(mPackList.get(index).getNumber()) - num;
            if (surplus <= 0){
                mPackList.remove(index);
                // Items after the removed one move up by one, so their stored indices are
                // rewritten to keep download callbacks aimed at the correct rows.
                for (int i = index; i < mPackList.size(); i++) {
                    mPackList.get(i).setIndex(i);
                }
                if (mMode == MODE_PACK){
                    mTvTitle.setText(GetResourceUtil.getString(R.string.select_the_gift_to_see_details));
                    mSelectIndex = -1;
                    // When the last item goes away, a full refresh is needed because the item
                    // count changes from 1 to the single empty placeholder, not to 0.
                    if (mPackList.isEmpty()){
                        mAdapter.notifyDataSetChanged();
                    }else {
                        mAdapter.notifyItemRemoved(index);
                    }
                }
            }else {
                mPackList.get(index).setNumber(String.valueOf(surplus));
                if (mMode == MODE_PACK){
                    // Only the count tag changes here, so a single-row refresh is enough and the
                    // selection is kept.
                    mAdapter.notifyItemChanged(index);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置发送礼物监听
     * @param listener 监听
     */
    public void setOnSendGiftListener(OnSendGiftListener listener) {
        // The listener can stay null; every call site checks it before use.
        mOnSendGiftListener = listener;
    }

    /**
     * 切换连点按钮到赠送按钮
     */
    private CustomCountDownTimer.OnCountDownListener mOnCountDownListener = new CustomCountDownTimer.OnCountDownListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is shown in seconds with two decimals, so 3250 ms left displays
            // 3.25.
            mTvEven.setText(GetResourceUtil.getString(R.string.how_many_even_send,String.format
                    ("%.2f", (double) (millisUntilFinished) / 1000)));
        }

        @Override
        public void onFinish() {
            // When the countdown runs out, the combo button turns back into the send button.
            evenClickFinish();
        }
    };


    /**
     * 资源下载成功
     * @param bean 礼物实体
     * @param mode 对应的模式
     */
    private void loadSuccess(RoomGiftListBean bean,int mode){
        // Download threads call this method, so the bean and adapter are updated only inside the
        // task posted to the main thread.
        if (bean == null)return;
        ExecutorsUtil.mainThread.execute(() -> {

            bean.setDownloading(false);
            bean.setHaveResource(true);
            // The row is refreshed only when the tab that started the download is still showing,
            // because bean.getIndex() is a position in that tab's list; otherwise the new flags
            // show the next time that tab binds.
            if (mMode == mode) {
                mAdapter.notifyItemChanged(bean.getIndex());
            }
        });
    }

    /**
     * 资源下载失败
     * @param bean 礼物实体
     * @param mode 对应的模式
     */
    private void loadError(RoomGiftListBean bean,int mode){
        // After a failure the bean keeps haveResource false and only leaves the downloading state,
        // so the download icon stays and a later tap retries.
        if (bean == null)return;
        ExecutorsUtil.mainThread.execute(() -> {

            bean.setDownloading(false);
            if (mMode == mode) {
                mAdapter.notifyItemChanged(bean.getIndex());
            }
        });
    }

    /**
     * Must be called when the host goes away: it unregisters from EventBus and stops the countdown
     * so no further ticks touch the views.
     */
    public void onDestroy(){
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mOnCountDownListener = null;
    }

    /**
     * Runs on a network thread and holds the view only weakly, so a pending download does not keep
     * the view reachable; results are dropped once it has been collected.
     */
    private static class DownloadGift implements Runnable{
        private static final String TAG ="DownloadGift";
        private WeakReference<GiftListView> mReference;
        private RoomGiftListBean mRoomGiftListBean;
        private int mMode;
        public DownloadGift(GiftListView view , RoomGiftListBean giftListBean ,int mode) {
            mReference = new WeakReference<>(view);
            mRoomGiftListBean = giftListBean;
            mMode = mode;
        }

        @Override
        public void run() {
            LogUtil.debugInfo(TAG,"run");
            downloadFile();
        }

        /**
         * 下载资源文件
         */
        private void downloadFile(){
            // The zip is saved inside the same per-gift directory whose existence the setXxxList
            // methods check, and it is unpacked into that directory.
            try {
                //资源具体地址
                String destPath = FileUtil.createGoodsResourceFile(mRoomGiftListBean.getGiftId()) + "/" + mRoomGiftListBean.getGiftId() + ".zip";
                //下载zip包
                File file = CommonRepository.getInstance().syschronizationDownloadResource(mRoomGiftListBean.getUrl(),destPath);
                // The URL is checked only after the download call returns; a missing URL, a null
                // result or a result that is not an existing regular file all count as failure.
                if (TextUtils.isEmpty(mRoomGiftListBean.getUrl()) || file == null || !file.exists() || !file.isFile()){
                    //下载失败
                    if (mReference == null || mReference.get() == null)return;
                    mReference.get().loadError(mRoomGiftListBean,mMode);
                    return;
                }
                //将zip包解压
                unZip(file);

            }catch (Exception e){
                e.printStackTrace();
                //下载失败
                if (mReference == null || mReference.get() == null)return;
                mReference.get().loadError(mRoomGiftListBean,mMode);
            }
        }

        /**
         * 解压文件
         * @param file zip包
         */
        private void unZip(File file){
            //将文件进行解压
            boolean isUnZip = ZipUtil.unZip(file,Constant.ZIP_PSW,file.getParent());
            // The package is unpacked next to the zip file with the fixed password from Constant.
            if (isUnZip){
                //解压成功
                LogUtil.debugInfo(TAG,"解压成功：" + file.getParent());
                // Success is reported before the zip is deleted, so the UI flips to available even
                // if the deletion then fails.
                if (mReference != null && mReference.get() != null){
                    //加载成功
                    mReference.get().loadSuccess(mRoomGiftListBean,mMode);
                }
                //将zip包删除
                boolean isDeleted = file.delete();
                // A failed deletion is only logged; the unpacked resource directory already exists
                // and still counts as present.
                if (isDeleted){
                    LogUtil.debugInfo(TAG,"删除成功：" + file.getAbsolutePath());
                }else {
                    LogUtil.debugInfo(TAG,"删除失败：" + file.getAbsolutePath());
                }

            }else {
                //解压失败
                LogUtil.debugInfo(TAG,"解压失败：" + file.getParent());
                // An unzip failure follows the same path as a download failure.
                if (mReference == null || mReference.get() == null)return;
                mReference.get().loadError(mRoomGiftListBean,mMode);
            }
        }
    }

    /**
     * 发送礼物监听
     */
    public interface OnSendGiftListener{
        /**
         * 发送礼物
         * @param giftId 礼物id
         * @param mode 模式
         * @param totalNum 总的送出数量
         */
        void onSendGift(String giftId,int mode,int totalNum);

        /**
         * 获取礼物数据
         */
        void getGiftsData();

        /**
         * 余额不足
         */
        void onClose();
    }

    /**
     * mList stays null until setList is called; a null list gives zero items, an empty list gives
     * one placeholder, and otherwise there is one cell per gift.
     */
    private class GiftAdapter extends RecyclerView.Adapter{
        private List<RoomGiftListBean> mList;

        public void setList(List<RoomGiftListBean> list) {
            mList = list;
            // Any list swap clears the selection, because the old index would refer to a different
            // gift in the new list.
            mSelectIndex = -1;
            notifyDataSetChanged();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The span lookup is installed only for the grid manager set in init, since span sizes
            // mean nothing for other managers.
            if (layoutManager == null || !(layoutManager instanceof GridLayoutManager))return;
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            //判断当前是否为空，空的话，动态修改一行显示的个数
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The empty placeholder takes both spans, that is both rows of the horizontal
                    // grid, while each gift takes one; this is only asked when items exist, so
                    // mList is not null here.
                    if (mList.isEmpty()){
                        return 2;
                    }else {
                        return 1;
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a gift cell and 1 is the single empty placeholder, matching
            // getItemViewType.
            if (viewType == 0){
                View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_gift_list,parent,false);
                  return new GiftViewHolder(view);
            }else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_gift_empty,parent,false);
                // The placeholder is stretched to the full screen width so it fills the panel even
                // though the grid scrolls sideways.
                view.getLayoutParams().width = SizeUtil.getScreenWidth();
                return new EmptyViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GiftViewHolder){
                GiftViewHolder viewHolder = (GiftViewHolder) holder;
                RoomGiftListBean bean = mList.get(position);
                ImageLoadUtil.loadImage(getContext(),bean.getGiftImg(),viewHolder.mImageView);
                viewHolder.mTvName.setText(bean.getGiftname());
                // A gift with its resource hides both the download icon and the progress bar;
                // otherwise the icon stays visible and the bar shows only while a download is
                // running.
                if (bean.isHaveResource()){
                    viewHolder.mIvDown.setVisibility(GONE);
                    viewHolder.mProgressBar.setVisibility(GONE);
                }else {
                    viewHolder.mIvDown.setVisibility(VISIBLE);
                    //如果是下载状态的话显示出Bar
                    if (bean.isDownloading()){
                        //显示Bar
                        viewHolder.mProgressBar.setVisibility(VISIBLE);
                    }else {
                        //隐藏Bar
                        viewHolder.mProgressBar.setVisibility(GONE);
                    }
                }
                // The tag background is assumed to be a GradientDrawable so it can be recoloured;
                // the colour string must be something Color.parseColor accepts.
                if (!TextUtils.isEmpty(bean.getColor())) {
                    GradientDrawable drawable = (GradientDrawable) viewHolder.mTvTag.getBackground();
                    drawable.setColor(Color.parseColor(bean.getColor()));
                }
                // In the backpack the tag shows the owned count and the price is INVISIBLE,
                // keeping its space; other tabs show the price and show the type tag only when a
                // type is set.
                if (mMode == MODE_PACK){
                    viewHolder.mTvPrice.setVisibility(INVISIBLE);
                    viewHolder.mTvTag.setText(bean.getNumber());
                    viewHolder.mTvTag.setVisibility(VISIBLE);
                }else {
                    viewHolder.mTvPrice.setVisibility(VISIBLE);
                    viewHolder.mTvPrice.setText(bean.getGiftPrice());
                    if (!TextUtils.isEmpty(bean.getType())) {
                        viewHolder.mTvTag.setText(bean.getType());
                        viewHolder.mTvTag.setVisibility(VISIBLE);
                    } else {
                        viewHolder.mTvTag.setVisibility(GONE);
                    }
                }
                // The background is set in both branches because recycled cells may still carry
                // the highlight from another position.
                if (position == mSelectIndex){
                    viewHolder.itemView.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_select_gift));
                }else {
                    viewHolder.itemView.setBackground(null);
                }
            }else {
                // Binding the empty placeholder clears any selection, since there is no gift left
                // to point at.
                mSelectIndex = -1;
            }
        }

        @Override
        public int getItemCount() {
            // The count is 0 for a null list, 1 for an empty list (the placeholder) and the list
            // size otherwise.
            if (mList!=null){
                if (mList.isEmpty()){
                    return 1;
                }else {
                    return mList.size();
                }
            }else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type is asked for only when the count is above zero, so mList is known to be
            // non-null here.
            if (mList.isEmpty()){
                return 1;
            }else {
                return 0;
            }
        }

        private class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private ImageView mImageView;
            private TextView mTvName;
            private TextView mTvPrice;
            private ImageView mIvDown;
            private TextView mTvTag;
            private ProgressBar mProgressBar;

            public GiftViewHolder(View itemView) {
                super(itemView);
                // Square cells, a quarter of the screen width on each side, e.g. 1080 px wide
                // gives 270 × 270.
                itemView.getLayoutParams().width = SizeUtil.getScreenWidth(itemView.getContext()) / 4;
                itemView.getLayoutParams().height = SizeUtil.getScreenWidth(itemView.getContext()) / 4;
                mTvName = itemView.findViewById(R.id.adapter_gift_list_tv_name);
                mTvPrice = itemView.findViewById(R.id.adapter_gift_list_tv_price);
                mTvTag = itemView.findViewById(R.id.adapter_gift_list_tv_tag);
                mImageView = itemView.findViewById(R.id.adapter_gift_list_iv);
                mIvDown = itemView.findViewById(R.id.adapter_gift_list_iv_down);
                mProgressBar = itemView.findViewById(R.id.adapter_gift_list_pro);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                //不对选中的进行操作处理
                if (getLayoutPosition() == mSelectIndex)return;
                // The position is checked against the list before reading it, because a cell can
                // be clicked while the layout is changing.
                RoomGiftListBean bean = null;
                if (getLayoutPosition() >= 0 && getLayoutPosition() < mList.size()){
                    bean = mList.get(getLayoutPosition());
                }
                if (bean == null)return;
                //判断本地是否存在
                if (!bean.isHaveResource()) {
                    // A second tap during a download is ignored, so one gift never gets two
                    // download tasks.
                    if (bean.isDownloading())return;//正在下载
                    //本地没有资源，需要进行资源下载
                    //更改该礼物为下载状态
                    bean.setDownloading(true);
                    // The row is refreshed at once so the progress bar appears, and the download
                    // captures the current mMode so its callback refreshes only that tab.
                    mAdapter.notifyItemChanged(getLayoutPosition());
                    //开始下载
                    ExecutorsUtil.networkIO.execute(new DownloadGift(GiftListView.this,bean,mMode));
                    return;
                }

                // The old index is saved first so both the old and the new rows can be rebound,
                // moving the highlight from one to the other.
                int temp = mSelectIndex;
                //当前选中的
                mSelectIndex = getLayoutPosition();
                //将之前的取消高亮
                mAdapter.notifyItemChanged(temp);
                //将当前的设置高亮
                mAdapter.notifyItemChanged(mSelectIndex);

                // The title shows the gift name in colour, followed by the text built from the
                // price and the charm label.
                mTvTitle.setText(SpannableStringUtil.getBuilder(mList.get(mSelectIndex).getGiftname())
                        .setForegroundColor(GetResourceUtil.getColor(R.color.color54A0FF))
                        .append(" ")
                        .append(GetResourceUtil.getString(R.string.how_many_charm_can_get,mList.get(mSelectIndex).getGiftPrice(),GlobalConfig.CHARM_VALUE_NAME))
                        .create());
            }
        }

        /**
         * Holds the empty placeholder; it has no fields because the layout needs no binding.
         */
        private class EmptyViewHolder extends RecyclerView.ViewHolder{
            public EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
