/*
 * Shows the red packets of a live room for the anchor id passed in the arguments, and lets the
 * user grab one or see who grabbed it. initData stores the anchor id on the view model and
 * requests the list. A single packet goes straight to showRedPacketMsg; several fill a list whose
 * rows lead to the same method. showRedPacketMsg records the chosen packet on the view model,
 * which openRedPacket and getRedPacketRobMsg need before they send a request. Empty or failed
 * results pop the fragment through cancelRedPacket, and the two ViewStubs are inflated once and
 * then reused.
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.RedPackBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.RobRedPacketMsgBean;
import com.alrovo.fanjiaolive.data.model.RobRedPacketResultMsgBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataOpenRadPacketBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class RedPacketFragment extends BaseFragment<RedPacketViewModel> {

    /**
     * Root of the inflated list stub. It stays null until showRedPacketList runs, and
     * goBackRedPacketMsg uses that null to choose between going back to the list and closing.
     */
    private ViewGroup mViewRedPacketList;

    /**
     * Root of the grab-details stub, inflated on the first showRedPacketRobMsg and reused
     * afterwards.
     */
    private ViewGroup mViewRobMsg;

    private ImageView mIvRedPacketBg;

    /**
     * Views of the closed envelope (sender photo, name, grab button), shown together for an
     * openable packet.
     */
    private Group mGroupClose;

    private ImageView mIvRobRedPacket;

    private ImageView mIvClosePhoto;
    private TextView mTvCloseName;

    private TextView mTvOpenName;
    private TextView mTvRedPacketMsg;
    private TextView mTvRedPacketMoney;
    private Group mGroupOpen;

    private ViewStub mStubMsg;
    private ViewStub mStubList;

    /**
     * The anchor id travels in the arguments bundle under "anchorId" and is read back in initData.
     */
    public static RedPacketFragment newInstance(String anchorId){
        Bundle bundle = new Bundle();
        bundle.putString("anchorId", anchorId);
        RedPacketFragment fragment = new RedPacketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_packet;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mIvRedPacketBg = view.findViewById(R.id.fragment_red_packet_iv_red_packet_bg);
        mGroupClose = view.findViewById(R.id.fragment_red_packet_group_close);
        mIvRobRedPacket = view.findViewById(R.id.fragment_red_packet_iv_rob);
        mIvClosePhoto = view.findViewById(R.id.fragment_red_packet_iv_close_photo);
        mTvCloseName = view.findViewById(R.id.fragment_red_packet_tv_name);
        mTvOpenName = view.findViewById(R.id.fragment_red_packet_tv_rob_who_red_packet);
        mTvRedPacketMsg = view.findViewById(R.id.fragment_red_packet_tv_rob_red_packet_msg);
        mTvRedPacketMoney = view.findViewById(R.id.fragment_red_packet_tv_rob_red_packet_money);
        mGroupOpen = view.findViewById(R.id.fragment_red_packet_group_open);
        mStubMsg = view.findViewById(R.id.fragment_red_packet_stub_msg);
        mStubList = view.findViewById(R.id.fragment_red_packet_stub_list);

        // The fragment is the click listener for these views; onClick routes each click by view
        // id.
        mIvRobRedPacket.setOnClickListener(this);
        mTvRedPacketMsg.setOnClickListener(this);
        // A click on this container view closes the fragment through cancelRedPacket.
        view.findViewById(R.id.fragment_red_packet_con).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The view model must exist and hold the anchor id before getRedPacketList, which sends
        // mAnchorId; without arguments the id stays null.
        mViewModel = ViewModelProviders.of(this).get(RedPacketViewModel.class);
        if (getArguments() != null) {
            mViewModel.setAnchorId(getArguments().getString("anchorId"));
        }

        getRedPacketList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.fragment_red_packet_iv_rob:
                openRedPacket();
                break;
            case R.id.fragment_red_packet_tv_rob_red_packet_msg:
                getRedPacketRobMsg();
                break;
            case R.id.fragment_red_packet_con:
                cancelRedPacket();
                break;
        }
    }

    /**
     * 获取当前的红包列表
     */
    private void getRedPacketList(){
        // The dialog stays up through LOADING emissions and is dismissed once a final result
        // arrives.
        showLoadingDialog(false);
        mViewModel.getRedPacketList().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING){
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS){
                // A success with null data, a null list or an empty list is handled like a
                // failure: the server message is toasted and the fragment closes.
                if (resource.data != null && resource.data.getList() != null && !resource.data.getList().isEmpty()) {
                    receiveRedPacket(resource.data.getList());
                } else {
                    ToastUtil.showToast(resource.msg);
                    cancelRedPacket();
                }
            } else {
                ToastUtil.showToast(resource.msg);
                cancelRedPacket();
            }
        });
    }

    /**
     * 收到红包展示
     */
    private void receiveRedPacket(List<RedPackBean> list){
        // Zero packets closes the fragment, more than one shows the list, exactly one opens it
        // directly unless that element is null.
        if (list == null || list.isEmpty()) {
            cancelRedPacket();
        } else if (list.size() > 1){
            //展示红包列表
            showRedPacketList(list);
        } else {
            // 收到的红包为一个
            if (list.get(0) != null) {
                showRedPacketMsg(list.get(0));
            } else {
                cancelRedPacket();
            }
        }
    }


    /**
     * 展示红包列表
     */
    private void showRedPacketList(List<RedPackBean> list){
        // A ViewStub leaves its parent once inflated, so this inflates only on the first call;
        // later calls reuse mViewRedPacketList.
        if (mStubList.getParent() != null){
            mViewRedPacketList = (ViewGroup)mStubList.inflate();
        }

        TextView tvNumber = mViewRedPacketList.findViewById(R.id.layout_red_packet_list_tv_number);
        RecyclerView recyclerView = mViewRedPacketList.findViewById(R.id.layout_red_packet_list_recycler);

        // The count string is formatted with the list size, so three packets pass 3.
        tvNumber.setText(GetResourceUtil.getString(R.string.how_many_red_packet, list.size()));

        // Each call installs a new layout manager and adapter, replacing whatever the RecyclerView
        // showed before.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        RedPacketAdapter adapter = new RedPacketAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setList(list);
    }


    /**
     * Binds RedPackBean rows; a click on a row opens that packet through showRedPacketMsg.
     */
    private class RedPacketAdapter extends RecyclerView.Adapter{

        private List<RedPackBean> mList;

        /**
         * Keeps the given list reference rather than a copy and redraws every row.
         */
        public void setList(List<RedPackBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_red_packet, viewGroup, false);
            return new RedPacketViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            RedPacketViewHolder holder = (RedPacketViewHolder) viewHolder;

            RedPackBean bean = mList.get(i);

            ImageLoadUtil.loadImage(RedPacketFragment.this, bean.getHeadImg(), holder.mImageView);

            holder.mTvName.setText(bean.getNickName());
            holder.mTvMsg.setText(bean.getMsg());

            // Both branches load the same drawable through different ImageLoadUtil helpers, so any
            // visual difference between openable and unopenable packets comes from those helpers.
            if (bean.isCanOpen()) {
                ImageLoadUtil.loadLocalImage(RedPacketFragment.this, R.drawable.icon_red_packet, holder.mIvRedPacket);
            } else {
                ImageLoadUtil.loadLocalImageBitmap(RedPacketFragment.this, R.drawable.icon_red_packet, holder.mIvRedPacket);
            }

        }

        @Override
        public int getItemCount() {
            // Before setList runs, the list is null and the adapter shows no rows.
            return mList != null ? mList.size() : 0;
        }

        private class RedPacketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView mTvName;
            private TextView mTvMsg;
            private ImageView mImageView;

            private ImageView mIvRedPacket;

            public RedPacketViewHolder(View itemView) {
                super(itemView);
                mImageView = itemView.findViewById(R.id.adapter_red_packet_iv_photo);
                mIvRedPacket = itemView.findViewById(R.id.adapter_red_packet_iv);
                mTvName = itemView.findViewById(R.id.adapter_red_packet_tv_name);
                mTvMsg = itemView.findViewById(R.id.adapter_red_packet_tv_msg);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The bounds check skips clicks while the row has no layout position (-1) or lies
                // past the end of the list.
                if (getLayoutPosition() >= 0 && getLayoutPosition() < mList.size()){
                    // 点击展示红包信息
                    showRedPacketMsg(mList.get(getLayoutPosition()));
                }
            }
        }
    }

    /**
     * 显示红包消息
     */
    private void showRedPacketMsg(RedPackBean bean){
        // A null bean is ignored and the previously chosen packet stays selected.
        if (bean == null) {
            return;
        }

        // Stored before branching, so openRedPacket and getRedPacketRobMsg both act on this
        // packet.
        mViewModel.setRedPackBean(bean);
        if (bean.isCanOpen()) {
            // The list is only hidden, not removed, so goBackRedPacketMsg can show it again.
            if (mViewRedPacketList != null && mViewRedPacketList.getVisibility() == View.VISIBLE){
                mViewRedPacketList.setVisibility(View.GONE);
            }

            mIvRedPacketBg.setVisibility(View.VISIBLE);
            // 可抢的红包
            mIvRedPacketBg.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_red_packet_close));
            mGroupClose.setVisibility(View.VISIBLE);

            ImageLoadUtil.loadImage(this, bean.getHeadImg(), mIvClosePhoto);
            mTvCloseName.setText(bean.getNickName());

        } else {
            // 不可抢的红包: 调取接口，获取信息当前抢红包详情
            getRedPacketRobMsg();
        }
    }

    /**
     * 抢红包
     */
    private void openRedPacket(){
        // With no chosen packet nothing is sent, since the view model reads the packet's id to
        // build the request.
        if (mViewModel.getRedPackBean() == null) {
            return;
        }

        showLoadingDialog();
        mViewModel.openRedPacket().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            // On success the result is shown and the data message toasted. A status of 444 goes
            // back to the list or closes. resource.msg is toasted afterwards in every case, so a
            // success shows two toasts.
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                showOpenRedPacketResult(resource.data);
                ToastUtil.showToast(resource.data.getMsg());
            } else if (resource.status == 444) {
                goBackRedPacketMsg();
            }
            ToastUtil.showToast(resource.msg);
        });
    }

    /**
     * 返回到当前红包列表
     */
    private void goBackRedPacketMsg(){
        // If a list was inflated, the envelope is hidden and the list shown again. If the packet
        // arrived alone, no list exists and the fragment closes.
        if (mViewRedPacketList != null) {
            mViewRedPacketList.setVisibility(View.VISIBLE);
            mIvRedPacketBg.setVisibility(View.GONE);
            mIvRedPacketBg.setImageDrawable(null);
            mGroupClose.setVisibility(View.GONE);
        } else {
            cancelRedPacket();
        }
    }

    /**
     * 抢到红包后展示的内容
     * @param openRadPacketBean 抢到红包返回内容
     */
    private void showOpenRedPacketResult(DataOpenRadPacketBean openRadPacketBean) {
        // Status "1" shows the success background, the sender's name and the money with a coin
        // icon at 48sp. Any other status shows the failure background and the server texts with no
        // icon at 30sp.
        if (openRadPacketBean == null) {
            return;
        }
        RobRedPacketResultMsgBean bean = openRadPacketBean.getData();
        if (bean == null) {
            return;
        }

        // Only the closed-envelope views are hidden; the background stays visible and is swapped
        // for the result image.
        mGroupClose.setVisibility(View.GONE);

        if (TextUtils.equals(openRadPacketBean.getStatus(), "1")) {
            //抢到红包
            mIvRedPacketBg.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_red_packet_success_open));

            mTvOpenName.setText(GetResourceUtil.getString(R.string.whose_red_packet_did_you_grab, bean.getNickName()));

            mTvRedPacketMoney.setText(bean.getMoney());
            Drawable drawable = GetResourceUtil.getDrawable(R.drawable.icon_self_coin);
            // setCompoundDrawables draws a drawable only with bounds already set, so the bounds
            // are taken from its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvRedPacketMoney.setCompoundDrawables(null, null, drawable, null);
            // Text size and icon are set in both branches because the same TextView is reused
            // between results.
            mTvRedPacketMoney.setTextSize(48f);

        } else {
            //未抢到红包
            mIvRedPacketBg.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_red_packet_failure_open));

            mTvOpenName.setText(openRadPacketBean.getOtherMsg());
            mTvRedPacketMoney.setText(openRadPacketBean.getMsg());
            mTvRedPacketMoney.setCompoundDrawables(null, null, null, null);

            mTvRedPacketMoney.setTextSize(30f);
        }

        mGroupOpen.setVisibility(View.VISIBLE);
    }


    /**
     * 获取当前红包抢红包信息
     */
    private void getRedPacketRobMsg(){
        // Needs a chosen packet, because the view model reads its id for the request.
        if (mViewModel.getRedPackBean() == null) {
            return;
        }
        showLoadingDialog();
        mViewModel.getRedPacketReceiveMsg().observe(this, resource ->  {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            // A success passes its data even when null, and showRedPacketRobMsg ignores null. A
            // failure only toasts and leaves the current screen as it is.
            if (resource.status == Resource.SUCCESS) {
                showRedPacketRobMsg(resource.data);
            } else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    /**
     * 显示抢红包信息
     */
    private void showRedPacketRobMsg(RobRedPacketMsgBean bean){
        if (bean == null) {
            return;
        }
        // Same one-time stub inflation as the list view; later calls rebind the existing views.
        if (mStubMsg.getParent() != null){
            mViewRobMsg = (ViewGroup) mStubMsg.inflate();
        }

        ImageView ivPhoto = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_iv);
        TextView tvName = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_name);
        TextView tvMoney = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_money);
        TextView tvMsg = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_msg);

        TextView tvReceiveMsg = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_receive_msg);

        RecyclerView recyclerView = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_recycler);

        // The details view replaces the envelope, the open result and the list, all of which are
        // hidden here.
        mIvRedPacketBg.setVisibility(View.GONE);
        mGroupOpen.setVisibility(View.GONE);

        if (mViewRedPacketList != null && mViewRedPacketList.getVisibility() == View.VISIBLE){
            mViewRedPacketList.setVisibility(View.GONE);
        }

        RobRedPacketMsgBean.RedPacketRobMsgBean robBean = bean.getRedPacketRobMsgBean();
        // Without header data the fields are cleared, since the reused view may still hold a
        // previous packet's values.
        if (robBean != null) {
            ImageLoadUtil.loadImage(this, robBean.getHeadImg(), ivPhoto);
            tvName.setText(GetResourceUtil.getString(R.string.how_is_red_packet, robBean.getNickName()));
            // Four values from robBean fill the string in this order: rob number, total number,
            // rob price, total price.
            tvReceiveMsg.setText(GetResourceUtil.getString(R.string.receive_red_packet_msg, robBean.getRobNumber(), robBean.getTotalNumber(), robBean.getRobPrice(), robBean.getTotalPrice()));
        } else {
            ivPhoto.setImageDrawable(null);
            tvName.setText("");
            tvReceiveMsg.setText("");
        }

        RobRedPacketMsgBean.OpenRedPacketMsgBean openBean = bean.getOpenRedPacketMsgBean();
        if (openBean != null) {
            tvMoney.setText(openBean.getMsg());
            // Status "1" adds the coin icon and shows tvMsg; any other status, or a missing
            // openBean, hides tvMsg.
            if (TextUtils.equals(openBean.getStatus(), "1")) {
                Drawable drawable = GetResourceUtil.getDrawable(R.drawable.icon_self_coin);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMoney.setCompoundDrawables(null, null, drawable, null);
                tvMsg.setVisibility(View.VISIBLE);
            } else {
                tvMoney.setCompoundDrawables(null, null, null, null);
                tvMsg.setVisibility(View.GONE);
            }
        } else {
            tvMoney.setText("");
            tvMsg.setVisibility(View.GONE);
        }

        // A null list leaves the adapter with no rows.
        List<RobRedPacketMsgBean.RobRedPacketUserMsgBean> list = bean.getRobRedPacketUserMsgBeans();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        RedPacketRobAdapter adapter = new RedPacketRobAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setList(list);
    }


    /**
     * Binds one row per user who grabbed the packet: photo, name, time and amount.
     */
    private class RedPacketRobAdapter extends RecyclerView.Adapter{

        private List<RobRedPacketMsgBean.RobRedPacketUserMsgBean> mList;

        public void setList(List<RobRedPacketMsgBean.RobRedPacketUserMsgBean> list){
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_rob_red_packet, viewGroup, false);
            return new RobViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            RobRedPacketMsgBean.RobRedPacketUserMsgBean bean = mList.get(i);
            RobViewHolder holder = (RobViewHolder) viewHolder;
            ImageLoadUtil.loadImage(RedPacketFragment.this, bean.getHeadImg(), holder.mImageView);
            holder.mTvName.setText(bean.getNickName());
            // The time text goes into the view with the adapter_rob_red_packet_tv_msg id, as bound
            // in RobViewHolder.
            holder.mTvTime.setText(bean.getTime());
            holder.mTvMoney.setText(bean.getPrice());
        }

        @Override
        public int getItemCount() {
            return mList != null ? mList.size() : 0;
        }

        private class RobViewHolder extends RecyclerView.ViewHolder{

            private ImageView mImageView;
            private TextView mTvName;
            private TextView mTvTime;
            private TextView mTvMoney;

            public RobViewHolder(View itemView) {
                super(itemView);
                mImageView = itemView.findViewById(R.id.adapter_rob_red_packet_iv_photo);
                mTvMoney = itemView.findViewById(R.id.adapter_rob_red_packet_tv_money);
                mTvName = itemView.findViewById(R.id.adapter_rob_red_packet_tv_name);
                mTvTime = itemView.findViewById(R.id.adapter_rob_red_packet_tv_msg);
            }
        }
    }

    /**
     * 取消红包
     */
    private void cancelRedPacket(){
        // Called from failure paths that may still show the loading dialog, so the dialog is
        // dismissed before the top back-stack entry is popped.
        dismissLoadingDialog();
        mActivity.getSupportFragmentManager().popBackStack();
    }
}
