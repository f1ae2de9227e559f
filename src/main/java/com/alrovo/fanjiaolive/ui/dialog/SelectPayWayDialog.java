/*
 * Shows a full-width bottom dialog listing payment methods from the list given to the constructor.
 * A nested RecyclerView adapter draws each row as a rounded outline whose border and text colour
 * come from the bean's colour string. A tap goes from the view holder, which checks its position,
 * to the adapter's item listener, and then to the dialog. The dialog looks up the bean at that
 * position in the same list and passes it to OnPayWayListener. The dialog does not dismiss itself
 * when a method is picked.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.PayWayBean;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPayWayDialog extends BaseDialog {
    private OnPayWayListener mOnPayWayListener;
    private List<PayWayBean> mList;

    public SelectPayWayDialog(Context context, ArrayList<PayWayBean> payWayBeans) {
        super(context);
        // initView hands this list to the adapter, so adapter positions index straight into it.
        this.mList = payWayBeans;
    }


    @Override
    protected void initView() {
        initWindow(1.0f, Gravity.BOTTOM);
        RecyclerView recyclerView = findViewById(R.id.dialog_pay_way_recycler);
        PayWayAdapter adapter = new PayWayAdapter(getContext());
        adapter.setList(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItemListener(mOnClickItemListener);
    }

    private PayWayAdapter.OnClickItemListener mOnClickItemListener = position ->{
        if (mOnPayWayListener != null) {
            // Any exception from the lookup or from the listener is only logged.
            try {
               mOnPayWayListener.onSelectPayWay(mList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static, so it holds no reference to the dialog; clicks reach the dialog only through
     * OnClickItemListener.
     */
    private static class PayWayAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private List<PayWayBean> mList;
        private OnClickItemListener mOnClickItemListener;

        public PayWayAdapter(Context context) {
            this.mContext = context;
        }

        public void setList(List<PayWayBean> list) {
            this.mList = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_pay_way, parent, false);
            return new PayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PayViewHolder payViewHolder = (PayViewHolder) holder;
            PayWayBean bean = mList.get(position);
            int color;
            try {
                // A colour such as "#FF0000" is accepted; any exception, for instance from a
                // malformed or null string, falls back to black.
                color = Color.parseColor(bean.getColor());
            } catch (Exception e) {
                e.printStackTrace();
                color = Color.BLACK;
            }
            // The background is normally the GradientDrawable made in the holder's constructor, so
            // each bind recolours the border of a recycled row; the text colour changes only when
            // that check passes.
            if (payViewHolder.itemView.getBackground() != null && payViewHolder.itemView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) payViewHolder.itemView.getBackground()).setStroke(SizeUtil.dip2px(mContext, 1), color);
                payViewHolder.mTextView.setTextColor(color);
            }
            payViewHolder.mTextView.setText(bean.getName());
            ImageLoadUtil.loadImage(mContext, bean.getIcon(), payViewHolder.mImageView);
        }

        @Override
        public int getItemCount() {
            // With no list, the RecyclerView shows no rows.
            return mList != null ? mList.size() : 0;
        }

        private class PayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView mImageView;
            private TextView mTextView;

            public PayViewHolder(View itemView) {
                super(itemView);
                mImageView = itemView.findViewById(R.id.dialog_pay_way_iv);
                mTextView = itemView.findViewById(R.id.dialog_pay_way_tv);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // A radius of 200 px rounds rows shorter than 400 px into pill ends; the black
                // border is replaced on each bind.
                gradientDrawable.setCornerRadius(200);
                gradientDrawable.setStroke(SizeUtil.dip2px(itemView.getContext(), 1), Color.BLACK);
                itemView.setBackground(gradientDrawable);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition can be -1 during layout changes, and it is also checked
                // against the list size before the click is forwarded.
                if (getLayoutPosition() >= 0 && getLayoutPosition() < mList.size() && mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItem(getLayoutPosition());
                }
            }
        }

        public interface OnClickItemListener {
            void onClickItem(int position);
        }

        public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
            this.mOnClickItemListener = onClickItemListener;
        }
    }


    @Override
    public void onClick(View v) {
        // Only calls super; row taps are handled through the adapter.
        super.onClick(v);
    }

    public void setOnPayWayListener(OnPayWayListener onPayWayListener) {
        this.mOnPayWayListener = onPayWayListener;
    }

    public interface OnPayWayListener {
        void onSelectPayWay(PayWayBean bean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay_way;
    }
}
