/*
 * Drives the shop list, showing either vehicles or numbers depending on setMode, with one layout
 * and holder type per kind. The caller loads data with setVehicleBeans or setNumberBeans, which
 * also switch the load-more state between the no-data view and loaded. Purchases go out through an
 * OnStoreListener. Each row's send and buy buttons report the row's item plus whether it is a
 * present.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.BeautifulNumberBean;
import com.alrovo.fanjiaolive.data.model.VehicleBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

/**
 * One adapter lists either vehicles (mode "0") or numbers (mode "1"). setMode must be called
 * before the first count, because getDataCount calls equals on mMode.
 */
public class StoreAdapter extends LoadMoreAdapter {

    private Context mContext;
    private List<VehicleBean> mVehicleBeans;
    private List<BeautifulNumberBean> mNumberBeans;
    //0是座驾 1是靓号
    private String mMode;

    public void setMode(String mode) {
        mMode = mode;
    }

    public StoreAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The refresh flag only decides whether the previous list is cleared and notified first; in
     * both cases the new list replaces the old reference rather than being appended. An empty list
     * shows the no-data view, and any other list marks loading as successful.
     */
    public void setVehicleBeans(List<VehicleBean> numberBeans, boolean refresh) {
        if (refresh) {
            if (mVehicleBeans != null && !mVehicleBeans.isEmpty()) {
                mVehicleBeans.clear();
                notifyDataSetChanged();
            }
        }
        mVehicleBeans = numberBeans;
        if (numberBeans.isEmpty()) {
            showNotDataView();
        } else {
            setLoadingSuccess();
        }
    }

    /**
     * Same contract as setVehicleBeans, for the number list.
     */
    public void setNumberBeans(List<BeautifulNumberBean> numberBeans, boolean refresh) {
        if (refresh) {
            if (mNumberBeans != null && !mNumberBeans.isEmpty()) {
                mNumberBeans.clear();
                notifyDataSetChanged();
            }
        }
        mNumberBeans = numberBeans;
        if (numberBeans.isEmpty()) {
            showNotDataView();
        } else {
            setLoadingSuccess();
        }
    }

    /**
     * Counts only the list that matches the mode, so data loaded for the other kind shows no rows;
     * an unknown mode or a list not yet set gives 0.
     */
    @Override
    protected int getDataCount() {
        if (mMode.equals("0") && mVehicleBeans != null) {
            return mVehicleBeans.size();
        }
        if (mMode.equals("1") && mNumberBeans != null) {
            return mNumberBeans.size();
        }
        return 0;
    }

    @Override
    protected int getViewType(int position) {
        // The view type follows the mode, not the position, so every row in a given mode uses the
        // same layout: "0" gives type 0 and anything else gives type 1.
        if (mMode.equals("0")) {
            return 0;
        }
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the vehicle layout; every other type inflates the number layout.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.adapter_store_vehicle_item, parent, false);
            return new CommonViewHolder.VechicleViewHolder(view).setOnClickItemListener(mOnClickItemListener);
        }
        View view = mInflater.inflate(R.layout.adapter_store_number_item, parent, false);
        return new CommonViewHolder.BeautifulNumberViewHolder(view).setOnClickItemListener(mOnClickItemListener);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {

        // Chooses the data list by holder class, so a holder built for one kind always reads that
        // kind's list.
        if (holder instanceof CommonViewHolder.VechicleViewHolder) {
            CommonViewHolder.VechicleViewHolder vHolder = (CommonViewHolder.VechicleViewHolder) holder;
            VehicleBean vehicleBean = mVehicleBeans.get(position);
            ImageLoadUtil.loadImage(mContext, vehicleBean.getVehicleImages(), vHolder.mImageView);
            vHolder.mTvName.setText(vehicleBean.getVehicleName());
            vHolder.mTvPrice.setText(GetResourceUtil.getString(R.string.how_many_price_month, vehicleBean.getVehiclePrice()));
        } else if (holder instanceof CommonViewHolder.BeautifulNumberViewHolder) {
            CommonViewHolder.BeautifulNumberViewHolder nHolder = (CommonViewHolder.BeautifulNumberViewHolder) holder;
            BeautifulNumberBean numberBean = mNumberBeans.get(position);
            nHolder.mTvNumber.setText(numberBean.getNumber());
            nHolder.mTvName.setText(GetResourceUtil.getString(R.string.what_beautiful, numberBean.getNumber()));
            nHolder.mTvPrice.setText(GetResourceUtil.getString(R.string.how_many_price_month, numberBean.getPrice()));
        }
    }

    /**
     * Dispatches on the id of the tapped view. The send buttons pass isPresent true and the buy
     * buttons pass false. Taps on other views, or any tap while no OnStoreListener is set, do
     * nothing.
     */
    private OnClickItemListener mOnClickItemListener = (parent, view, position) -> {
        if (this.mOnStoreListener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.adapter_store_vehicle_item_tv_send:
                this.mOnStoreListener.buyVehicle(mVehicleBeans.get(position), true);
                break;
            case R.id.adapter_store_vehicle_item_tv_buy:
                this.mOnStoreListener.buyVehicle(mVehicleBeans.get(position), false);
                break;
            case R.id.adapter_store_number_item_tv_send:
                this.mOnStoreListener.buyBeautifulNumber(mNumberBeans.get(position), true);
                break;
            case R.id.adapter_store_number_item_tv_buy:
                this.mOnStoreListener.buyBeautifulNumber(mNumberBeans.get(position), false);
                break;
            default:
                break;
        }
    };

    /**
     * isPresent is true when the send button was tapped and false for the buy button.
     */
    public interface OnStoreListener {
        void buyVehicle(VehicleBean vehicleBean, boolean isPresent);

        void buyBeautifulNumber(BeautifulNumberBean numberBean, boolean isPresent);
    }

    private OnStoreListener mOnStoreListener;

    public void setOnStoreListener(OnStoreListener onStoreListener) {
        mOnStoreListener = onStoreListener;
    }

}
