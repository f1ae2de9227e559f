/*
 * Lists the user's vehicles, each row showing an image, name and time, and a button styled as
 * "using" or "use" by getIsUsed being "1". A tap on the in-use row calls onDisabledVehicle, and a
 * tap on any other row calls onUseVehicle, both with the position and vehicle id. The caller is
 * then expected to call startUseVehicle or disabledVehicle, which rewrite the flags and refresh
 * only the affected rows. mSelectIndex follows the in-use row and is written by those two methods
 * and by bindHolder.
 */
package com.alrovo.fanjiaolive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.MyVehicleBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class MyVehicleAdapter extends LoadMoreAdapter {

    private List<MyVehicleBean> mList;
    private Context mContext;
    /**
     * -1 means no in-use row is known.
     */
    private int mSelectIndex = -1;
    private OnMyVehicleListener mOnMyVehicleListener;

    public MyVehicleAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the reference and does not notify, so the caller must refresh the view.
     */
    public void setList(List<MyVehicleBean> list) {
        this.mList = list;
    }


    public void startUseVehicle(int position) {
        // mList must be non-null. An out-of-range position changes nothing; otherwise, at most
        // this row keeps "1". Example: with row 0 in use, startUseVehicle(2) resets row 0, marks
        // row 2 and sets mSelectIndex to 2.
        if (position >= 0 && position < mList.size()) {
            for (int i = 0; i < mList.size(); i++) {
                MyVehicleBean oldBean = mList.get(i);
                if (i != position && oldBean != null && "1".equals(oldBean.getIsUsed())) {
                    oldBean.setIsUsed("0");
                    notifyItemChanged(i);
                }
            }
            MyVehicleBean selectBean = mList.get(position);
            selectBean.setIsUsed("1");
            notifyItemChanged(position);
            mSelectIndex = position;
        }
    }

    public void disabledVehicle(int position) {
        // Only this row is cleared. mSelectIndex drops to -1 only if it pointed at this row, so
        // disabledVehicle(2) with mSelectIndex 2 leaves no known in-use row.
        if (position >= 0 && position < mList.size()) {
            if (mSelectIndex == position) {
                mSelectIndex = -1;
            }
            MyVehicleBean selectBean = mList.get(position);
            selectBean.setIsUsed("0");
            notifyItemChanged(position);
        }
    }

    @Override
    protected int getDataCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_my_vehicle, parent, false);
        return new CommonViewHolder.MyVechicleViewHolder(view).setOnClickItemListener(mOnClickItemListener);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder.MyVechicleViewHolder myVechicleViewHolder = (CommonViewHolder.MyVechicleViewHolder) holder;
        MyVehicleBean myVehicleBean = mList.get(position);
        ImageLoadUtil.loadImage(mContext, myVehicleBean.getVehicleImages(), myVechicleViewHolder.mImageView);
        myVechicleViewHolder.mTvName.setText(myVehicleBean.getVehicleName());
        myVechicleViewHolder.mTvTime.setText(myVehicleBean.getTime());
        // getIsUsed must be non-null here or this throws NullPointerException, whereas the tap
        // handler treats null or empty as not in use.
        if (myVehicleBean.getIsUsed().equals("1")) {
            //该座驾已使用
            myVechicleViewHolder.mTvUse.setText(GetResourceUtil.getString(mContext, R.string.using));
            myVechicleViewHolder.mTvUse.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_47d7fa_2f8adf_3cir));
            myVechicleViewHolder.mTvUse.setTextColor(Color.WHITE);
            // This records the in-use row.
            mSelectIndex = position;
        } else {
            myVechicleViewHolder.mTvUse.setText(GetResourceUtil.getString(mContext, R.string.use));
            myVechicleViewHolder.mTvUse.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_9_6cir));
            myVechicleViewHolder.mTvUse.setTextColor(GetResourceUtil.getColor(mContext, R.color.color9));
        }
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    private OnClickItemListener mOnClickItemListener = (adapter, itemView, position) -> {
        // With no listener, taps are ignored entirely and no flag changes.
        if(mOnMyVehicleListener==null){
            return;
        }
        if (position >= 0 && position < mList.size()) {
            MyVehicleBean myVehicleBean = mList.get(position);
            if (myVehicleBean != null) {
                // The callback is chosen from the row's current flag, so a null or empty flag
                // leads to onUseVehicle.
                if (!TextUtils.isEmpty(myVehicleBean.getIsUsed()) && myVehicleBean.getIsUsed().equals("1")) {
                    //关闭座驾
                    mOnMyVehicleListener.onDisabledVehicle(position, myVehicleBean.getVehicleId());
                } else {

                    mOnMyVehicleListener.onUseVehicle(position, myVehicleBean.getVehicleId());
                }
            }
        }
    };


    public interface OnMyVehicleListener {
        void onUseVehicle(int position, String vehicleId);

        void onDisabledVehicle(int position, String vehicleId);
    }

    public void setOnMyVehicleListener(OnMyVehicleListener listener) {
        this.mOnMyVehicleListener = listener;
    }
}
