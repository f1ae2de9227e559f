/*
 * Shows one red packet, identified by the id passed to newInstance, and lets the user open it or
 * see who grabbed it. initData stores the id in the view model and calls getRedPacketMsg.
 * receiveRedPacket then picks one of three views: the closed packet with a grab button, the result
 * of an open attempt, or the grab list. Tapping the grab button calls openRedPacket and then
 * showOpenRedPacketResult. Tapping the message text calls getRedPacketRobMsg and then
 * showRedPacketRobMsg. Load failures, unknown statuses and taps on the fragment_red_packet_msg_con
 * view all go to cancelRedPacket, which pops the fragment back stack. An EventBus
 * BusRedPacketStatusBean carrying the id is posted whenever the packet is found or made opened.
 */
package com.alrovo.fanjiaolive.ui.message;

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
import com.alrovo.fanjiaolive.data.model.apidata.DataRadPacketMsgBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRedPacketStatusBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包详情
 */
public class RedPacketMsgFragment extends BaseFragment<RedPacketMsgViewModel> {

    private ImageView mIvRedPacketBg;//红包背景

    private Group mGroupClose;//关闭红包状态信息集合

    private ImageView mIvRobRedPacket;//拆包按钮

    private ImageView mIvClosePhoto;//头像

    private TextView mTvCloseName;//名字

    private TextView mTvOpenName;//谁的红包

    private TextView mTvRedPacketMsg;//查看抢包信息红包提示

    private TextView mTvRedPacketMoney;//红包金额

    private Group mGroupOpen;//拆开红包状态集合

    /**
     * Placeholder for the grab-list layout, inflated only the first time that list is shown.
     */
    private ViewStub mStubMsg;

    /**
     * The inflated grab-list layout; stays null until showRedPacketRobMsg first inflates the stub.
     */
    private ViewGroup mViewRobMsg;

    /**
     * The id travels in the arguments Bundle under "redPacketId", so it survives the fragment
     * being recreated; initData reads it back with the same key.
     */
    public static RedPacketMsgFragment newInstance(String redPacketId) {
        Bundle bundle = new Bundle();
        bundle.putString("redPacketId", redPacketId);
        RedPacketMsgFragment fragment = new RedPacketMsgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mIvRedPacketBg = v.findViewById(R.id.fragment_red_packet_msg_iv_red_packet_bg);
        mGroupClose = v.findViewById(R.id.fragment_red_packet_msg_group_close);
        mIvRobRedPacket = v.findViewById(R.id.fragment_red_packet_msg_iv_rob);
        mIvClosePhoto = v.findViewById(R.id.fragment_red_packet_msg_iv_close_photo);
        mTvCloseName = v.findViewById(R.id.fragment_red_packet_msg_tv_name);
        mTvOpenName = v.findViewById(R.id.fragment_red_packet_msg_tv_rob_who_red_packet);
        mTvRedPacketMsg = v.findViewById(R.id.fragment_red_packet_msg_tv_rob_red_packet_msg);
        mTvRedPacketMoney = v.findViewById(R.id.fragment_red_packet_msg_tv_rob_red_packet_money);
        mGroupOpen = v.findViewById(R.id.fragment_red_packet_msg_group_open);
        mStubMsg = v.findViewById(R.id.fragment_red_packet_msg_stub_msg);
        mIvRobRedPacket.setOnClickListener(this);
        mTvRedPacketMsg.setOnClickListener(this);
        v.findViewById(R.id.fragment_red_packet_msg_con).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(RedPacketMsgViewModel.class);
        // Without arguments no id is set and nothing is requested, so the fragment stays blank
        // until the user taps to close it.
        if (getArguments() != null) {
            mViewModel.setRedPacketId(getArguments().getString("redPacketId"));
            getRedPacketMsg();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_red_packet_msg_iv_rob:
                openRedPacket();
                break;
            case R.id.fragment_red_packet_msg_tv_rob_red_packet_msg:
                getRedPacketRobMsg();
                break;
            case R.id.fragment_red_packet_msg_con:
                // A tap on this view abandons the packet and leaves the screen.
                cancelRedPacket();
                break;
        }
    }

    private void getRedPacketMsg() {
        showLoadingDialog(false);
        mViewModel.getRedPacketMsg().observe(this, redPacketBeanResource -> {
            if (redPacketBeanResource == null || redPacketBeanResource.status == Resource.LOADING) {
                return;
            }
            // The dialog is dismissed for any finished result; a non-success result shows the
            // server message and leaves the screen.
            dismissLoadingDialog();
            if (redPacketBeanResource.status == Resource.SUCCESS) {
                receiveRedPacket(redPacketBeanResource.data);
                return;
            }
            ToastUtil.showToast(redPacketBeanResource.msg);
            cancelRedPacket();
        });
    }

    private void receiveRedPacket(DataRadPacketMsgBean msgBean) {
        if (msgBean == null) {
            cancelRedPacket();
            return;
        }
        // Status strings are compared with TextUtils.equals, so a null status falls through to the
        // final branch: a data-exception toast and leaving the screen.
        if (TextUtils.equals(msgBean.getStatus(), "100")) {
            //可拆红包
            RedPackBean bean = new RedPackBean();
            // Statuses "100" and "200" build the same bean and differ only in isOpen: "0" here,
            // "1" in the next branch.
            bean.setAnchorId("0");
            bean.setHeadImg(msgBean.getData().getHeadImg());
            bean.setId(mViewModel.getRedPacketId());
            bean.setNickName(msgBean.getData().getName());
            bean.setIsOpen("0");
            showRedPacketMsg(bean);
        } else if (TextUtils.equals(msgBean.getStatus(), "200")) {
            //已拆
            RedPackBean bean = new RedPackBean();
            bean.setAnchorId("0");
            bean.setHeadImg(msgBean.getData().getHeadImg());
            bean.setId(mViewModel.getRedPacketId());
            bean.setNickName(msgBean.getData().getName());
            bean.setIsOpen("1");
            showRedPacketMsg(bean);
            BusRedPacketStatusBean statusBean = new BusRedPacketStatusBean();
            statusBean.setOpenRedPacket(true);
            statusBean.setRedPacketId(mViewModel.getRedPacketId());
            // The packet was already opened on the server, so listeners holding this id are told
            // even though no open request was made here.
            EventBus.getDefault().post(statusBean);
        } else if (TextUtils.equals(msgBean.getStatus(), "404")) {
            // The result is repackaged as an open result without data; showOpenRedPacketResult
            // then takes its failure branch, because the status is not "1", and shows otherMsg
            // over msg.
            DataOpenRadPacketBean openRadPacketBean = new DataOpenRadPacketBean();
            openRadPacketBean.setStatus(msgBean.getStatus());
            openRadPacketBean.setMsg(msgBean.getMsg());
            openRadPacketBean.setOtherMsg(msgBean.getOtherMsg());
            showOpenRedPacketResult(openRadPacketBean);
        } else {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
            cancelRedPacket();
        }
    }

    private void showRedPacketMsg(RedPackBean bean) {
        if (bean == null) {
            return;
        }
        // When the bean says it cannot be opened, the closed view with the grab button is skipped
        // and the grab list is loaded instead.
        if (!bean.isCanOpen()) {
            // 无法拆开的话直接查看信息
            getRedPacketRobMsg();
            return;
        }
        // Shows the closed-packet background with the sender's avatar and name; mGroupClose
        // includes the grab button that triggers openRedPacket.
        mIvRedPacketBg.setVisibility(View.VISIBLE);
        mIvRedPacketBg.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_red_packet_close));
        mGroupClose.setVisibility(View.VISIBLE);
        ImageLoadUtil.loadImage(this, bean.getHeadImg(), mIvClosePhoto);
        mTvCloseName.setText(bean.getNickName());
    }

    private void openRedPacket() {
        showLoadingDialog();
        mViewModel.openRedPacket().observe(this, openRadPacketBeanResource -> {
            if (openRadPacketBeanResource == null || openRadPacketBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            // A successful response without data falls through to the final toast only and the
            // closed view stays up.
            if (openRadPacketBeanResource.status == Resource.SUCCESS && openRadPacketBeanResource.data != null) {
                showOpenRedPacketResult(openRadPacketBeanResource.data);
                ToastUtil.showToast(openRadPacketBeanResource.data.getMsg());
            } else if (openRadPacketBeanResource.status == 444) {
                goBackRedPacketMsg();
            }
            // This toast runs for every finished outcome, including success and the 444 branch.
            ToastUtil.showToast(openRadPacketBeanResource.msg);
        });
    }

    private void goBackRedPacketMsg() {
        cancelRedPacket();
    }

    private void showOpenRedPacketResult(DataOpenRadPacketBean bean) {
        if (bean == null) {
            return;
        }
        RobRedPacketResultMsgBean resultMsgBean = bean.getData();
        // The success branch reads resultMsgBean, so missing data with status "1" stops here.
        // Missing data with any other status can still show the failure view, which uses only
        // bean's own fields.
        if (resultMsgBean == null) {
            if (TextUtils.equals(bean.getStatus(), "1")) {
                return;
            }
        }
        mGroupClose.setVisibility(View.GONE);
        mIvRedPacketBg.setVisibility(View.VISIBLE);
        // Only status "1" counts as a successful open: the money line gets a coin icon and 48-unit
        // text. Anything else gets the failure background with 30-unit text and no icon.
        if (TextUtils.equals(bean.getStatus(), "1")) {
            mIvRedPacketBg.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_red_packet_success_open));
            mTvOpenName.setText(GetResourceUtil.getString(R.string.whose_red_packet_did_you_grab, resultMsgBean.getNickName()));
            mTvRedPacketMoney.setText(resultMsgBean.getMoney());
            Drawable drawableRight = GetResourceUtil.getDrawable(R.drawable.icon_self_coin);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
            // minimum size is set first.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            mTvRedPacketMoney.setCompoundDrawables(null, null, drawableRight, null);
            mTvRedPacketMoney.setTextSize(48);
            //发送红包已经拆了
            BusRedPacketStatusBean statusBean = new BusRedPacketStatusBean();
            statusBean.setOpenRedPacket(true);
            statusBean.setRedPacketId(mViewModel.getRedPacketId());
            EventBus.getDefault().post(statusBean);
        } else {
            mIvRedPacketBg.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_red_packet_failure_open));
            mTvOpenName.setText(bean.getOtherMsg());
            mTvRedPacketMoney.setText(bean.getMsg());
            // Clears any coin icon left from an earlier success so the failure text is shown
            // plain.
            mTvRedPacketMoney.setCompoundDrawables(null, null, null, null);
            mTvRedPacketMoney.setTextSize(30);
        }
        mGroupOpen.setVisibility(View.VISIBLE);
    }

    private void getRedPacketRobMsg() {
        showLoadingDialog();
        mViewModel.getRedPacketReceiveMsg().observe(this, robRedPacketMsgBeanResource -> {
            if (robRedPacketMsgBeanResource == null || robRedPacketMsgBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (robRedPacketMsgBeanResource.status == Resource.SUCCESS) {
                showRedPacketRobMsg(robRedPacketMsgBeanResource.data);
                return;
            }
            ToastUtil.showToast(robRedPacketMsgBeanResource.msg);
        });
    }

    private void showRedPacketRobMsg(RobRedPacketMsgBean bean) {
        if (bean == null) {
            return;
        }
        // A ViewStub removes itself from its parent when inflated, so a non-null parent means this
        // is the first display. Later calls reuse mViewRobMsg.
        if (mStubMsg.getParent() != null) {
            //未加载
            mViewRobMsg = (ViewGroup) mStubMsg.inflate();
        }
        ImageView ivHead = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_iv);
        TextView tvName = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_name);
        TextView tvMoney = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_money);
        TextView tvMsg = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_msg);
        TextView tvReceiveMsg = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_tv_receive_msg);
        RecyclerView recyclerView = mViewRobMsg.findViewById(R.id.layout_red_packet_rob_msg_recycler);
        // The list replaces the packet background and the opened-result group, which would
        // otherwise overlap it.
        mIvRedPacketBg.setVisibility(View.GONE);
        mGroupOpen.setVisibility(View.GONE);
        RobRedPacketMsgBean.RedPacketRobMsgBean redPacketRobMsgBean = bean.getRedPacketRobMsgBean();
        if (redPacketRobMsgBean != null) {
            ImageLoadUtil.loadImage(this, redPacketRobMsgBean.getHeadImg(), ivHead);
            tvName.setText(GetResourceUtil.getString(R.string.how_is_red_packet, redPacketRobMsgBean.getNickName()));
            tvReceiveMsg.setText(GetResourceUtil.getString(R.string.receive_red_packet_msg, redPacketRobMsgBean.getRobNumber(), redPacketRobMsgBean.getTotalNumber(), redPacketRobMsgBean.getRobPrice(), redPacketRobMsgBean.getTotalPrice()));
        } else {
            ivHead.setImageDrawable(null);
            tvName.setText("");
            tvReceiveMsg.setText("");
        }
        RobRedPacketMsgBean.OpenRedPacketMsgBean openRedPacketMsgBean = bean.getOpenRedPacketMsgBean();
        if (openRedPacketMsgBean != null) {
            tvMoney.setText(openRedPacketMsgBean.getMsg());
            // As in showOpenRedPacketResult, status "1" means this user got money: the coin icon
            // and tvMsg are shown. Otherwise both are removed.
            if (TextUtils.equals(openRedPacketMsgBean.getStatus(), "1")) {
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
        List<RobRedPacketMsgBean.RobRedPacketUserMsgBean> list = bean.getRobRedPacketUserMsgBeans();
        // A new layout manager and adapter are attached on every call, so repeated taps rebuild
        // the list rather than updating the old adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        RedPacketRobAdapter adapter = new RedPacketRobAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(list);
    }

    private void cancelRedPacket() {
        // The dialog is closed before popping, so no error or cancel path leaves a loading dialog
        // over the previous screen.
        dismissLoadingDialog();
        // Pops the most recent entry on the activity's fragment back stack, whichever fragment
        // that entry belongs to.
        mActivity.getSupportFragmentManager().popBackStack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_packet_msg;
    }

    /**
     * An inner class so it can use the fragment's mActivity for inflating and the fragment itself
     * as the image-loading lifecycle.
     */
    private class RedPacketRobAdapter extends RecyclerView.Adapter {

        private List<RobRedPacketMsgBean.RobRedPacketUserMsgBean> mList;

        /**
         * Keeps the caller's list reference and redraws every row; a null list yields zero rows.
         */
        public void setList(List<RobRedPacketMsgBean.RobRedPacketUserMsgBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.adapter_rob_red_packet, parent, false);
            return new RobViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RobRedPacketMsgBean.RobRedPacketUserMsgBean msgBean = mList.get(position);
            RobViewHolder viewHolder = (RobViewHolder) holder;
            ImageLoadUtil.loadImage(RedPacketMsgFragment.this, msgBean.getHeadImg(), viewHolder.mImageView);
            viewHolder.mTvName.setText(msgBean.getNickName());
            viewHolder.mTvTime.setText(msgBean.getTime());
            viewHolder.mTvMoney.setText(msgBean.getPrice());
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so onBindViewHolder is never reached with mList null.
            return mList != null ? mList.size() : 0;
        }

        private class RobViewHolder extends RecyclerView.ViewHolder {

            private ImageView mImageView;

            private TextView mTvName;

            private TextView mTvMoney;

            private TextView mTvTime;

            public RobViewHolder(View v) {
                super(v);
                mImageView = v.findViewById(R.id.adapter_rob_red_packet_iv_photo);
                mTvMoney = v.findViewById(R.id.adapter_rob_red_packet_tv_money);
                mTvName = v.findViewById(R.id.adapter_rob_red_packet_tv_name);
                // The time text is shown in the view whose id ends in tv_msg.
                mTvTime = v.findViewById(R.id.adapter_rob_red_packet_tv_msg);
            }
        }
    }
}
