package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.data.model.GoldListBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.livebroadcast.qitulive.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值金额. One tile per recharge package: the coins it gives and what it costs in RMB, which is
 * the coin count divided by the pay scale (coins per yuan). A single tile can be selected; the
 * listener then gets that package's RMB amount.
 */
public class AccountBalanceAdapter extends RecyclerView.Adapter<AccountBalanceAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GoldListBean.GoldsBean> mGoldsBeans = new ArrayList<>();
    /**
     * Coins per yuan. Non-positive scales are ignored and keep 1.
     */
    private int mPayScale = 1;
    private int mSelectIndex = -1;
    private OnPayBalanceListener mOnPayBalanceListener;

    public AccountBalanceAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setPayScale(int payScale) {
        if (payScale > 0) {
            mPayScale = payScale;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the packages and clears the selection, telling the listener nothing is chosen.
     */
    public void setGoldsBeans(List<GoldListBean.GoldsBean> goldsBeans) {
        mGoldsBeans.clear();
        if (goldsBeans != null) {
            mGoldsBeans.addAll(goldsBeans);
        }
        if (mSelectIndex != -1) {
            mSelectIndex = -1;
            if (mOnPayBalanceListener != null) {
                mOnPayBalanceListener.onSelect(null);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnPayBalanceListener(OnPayBalanceListener onPayBalanceListener) {
        mOnPayBalanceListener = onPayBalanceListener;
    }

    /**
     * The RMB price of a package, e.g. 600 coins at scale 10 cost "60", 15 coins cost "1.5".
     * Returns null for a balance that is not a number.
     */
    private String getMoney(GoldListBean.GoldsBean bean) {
        try {
            BigDecimal money = new BigDecimal(bean.getBalance().trim())
                    .divide(new BigDecimal(mPayScale), 2, RoundingMode.HALF_UP)
                    .stripTrailingZeros();
            return money.toPlainString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_account_balance, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoldListBean.GoldsBean bean = mGoldsBeans.get(position);
        holder.mTvBalance.setText(GetResourceUtil.getString(R.string.self_balance_coin, bean.getBalance(), GlobalConfig.COIN_VALUE_NAME));
        String money = getMoney(bean);
        holder.mTvMoney.setText(money == null ? "" : GetResourceUtil.getString(R.string.self_balance_money, money));
        boolean selected = position == mSelectIndex;
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundColor(GetResourceUtil.getColor(mContext,
                selected ? R.color.self_balance_item_selected : R.color.self_balance_item_normal));
    }

    @Override
    public int getItemCount() {
        return mGoldsBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTvBalance, mTvMoney;

        ViewHolder(View itemView) {
            super(itemView);
            mTvBalance = itemView.findViewById(R.id.adapter_account_balance_tv_balance);
            mTvMoney = itemView.findViewById(R.id.adapter_account_balance_tv_money);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0 || position >= mGoldsBeans.size()) {
                return;
            }
            String money = getMoney(mGoldsBeans.get(position));
            if (money == null) {
                return;
            }
            int oldIndex = mSelectIndex;
            mSelectIndex = position;
            if (oldIndex >= 0) {
                notifyItemChanged(oldIndex);
            }
            notifyItemChanged(position);
            if (mOnPayBalanceListener != null) {
                mOnPayBalanceListener.onSelect(money);
            }
        }
    }

    public interface OnPayBalanceListener {
        /**
         * @param money the chosen package's price in RMB, or null when the selection was cleared
         */
        void onSelect(String money);
    }
}
