/*
 * Lists the user's numbers (MyBeautifulNumberBean), each row showing the number, a label built
 * from it, a time, and a button styled as "using" or "use" by getIsChoose being "1". Tapping a row
 * that is not in use calls OnBeautifulNumberListener.onStartUse, but does not change any row
 * itself. The caller then calls setCurrentUse to move the "1" mark and refresh the affected rows.
 * mIsUse follows the in-use row and is written by both bindHolder and setCurrentUse.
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
import com.alrovo.fanjiaolive.data.model.MyBeautifulNumberBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.List;

public class MyBeautifulAdapter extends LoadMoreAdapter {

    private List<MyBeautifulNumberBean> mList;
    private Context mContext;
    private OnBeautifulNumberListener mOnBeautifulNumberListener;
    /**
     * -1 means no in-use row has been seen. It is set during binding and by setCurrentUse.
     */
    private int mIsUse = -1;

    public MyBeautifulAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the reference and does not notify, so the caller must refresh the view after setting
     * the list.
     */
    public void setList(List<MyBeautifulNumberBean> list) {
        this.mList = list;
    }

    @Override
    protected int getDataCount() {
        return mList != null ? mList.size() : 0;
    }


    /**
     * mList must be non-null. Every previous in-use row is reset first, then the new one is marked,
     * and out-of-range positions are ignored. mIsUse is updated to the new row at once.
     */
    public void setCurrentUse(int position) {
        // Example: with four rows and row 1 marked "1", setCurrentUse(3) resets row 1 to "0" and
        // refreshes it, then marks row 3 and sets mIsUse to 3. setCurrentUse(-1) clears every mark
        // without setting a new one, and mIsUse keeps its old value.
        for (int i = 0; i < mList.size(); i++) {
            if (i != position && "1".equals(mList.get(i).getIsChoose())) {
                mList.get(i).setIsChoose("0");
                notifyItemChanged(i);
            }
        }
        if (position >= 0 && position < mList.size()) {
            mList.get(position).setIsChoose("1");
            notifyItemChanged(position);
            mIsUse = position;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.adapter_my_number, parent, false);
        // The click listener field is attached once, when each holder is created.
        return new CommonViewHolder.MyBeautifulNumberViewHolder(view).setOnClickItemListener(mOnClickItemListener);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder.MyBeautifulNumberViewHolder numberViewHolder = (CommonViewHolder.MyBeautifulNumberViewHolder) holder;
        MyBeautifulNumberBean myBeautifulNumberBean = mList.get(position);
        numberViewHolder.mTvNumber.setText(myBeautifulNumberBean.getNumber());
        numberViewHolder.mTvName.setText(GetResourceUtil.getString(R.string.what_beautiful, myBeautifulNumberBean.getNumber()));
        numberViewHolder.mTvTime.setText(myBeautifulNumberBean.getTime());
        // getIsChoose must be non-null here or this throws NullPointerException, unlike the tap
        // handler, which treats null or empty as not in use. Because binding writes mIsUse, its
        // value depends on which rows were bound last.
        if (myBeautifulNumberBean.getIsChoose().equals("1")) {
            //该美好数字已使用
            numberViewHolder.mTvUse.setText(GetResourceUtil.getString(mContext, R.string.using));
            numberViewHolder.mTvUse.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_47d7fa_2f8adf_3cir));
            numberViewHolder.mTvUse.setTextColor(Color.WHITE);
            // This records the in-use row.
            mIsUse = position;
        } else {
            numberViewHolder.mTvUse.setText(GetResourceUtil.getString(mContext, R.string.use));
            numberViewHolder.mTvUse.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_9_6cir));
            numberViewHolder.mTvUse.setTextColor(GetResourceUtil.getColor(mContext, R.color.color9));
        }
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    /**
     * Rows already marked "1" are ignored, so tapping the number in use does nothing. A null or
     * empty flag counts as not in use.
     */
    private OnClickItemListener mOnClickItemListener = (adapter, itemView, position) -> {
        if(position >= 0 && position < mList.size()) {
            MyBeautifulNumberBean myBeautifulNumberBean = mList.get(position);
            if (myBeautifulNumberBean != null && (TextUtils.isEmpty(myBeautifulNumberBean.getIsChoose()) || !myBeautifulNumberBean.getIsChoose().equals("1"))) {
                if (mOnBeautifulNumberListener != null) {
                    mOnBeautifulNumberListener.onStartUse(myBeautifulNumberBean, position);
                }
            }
        }
    };

    public void setOnBeautifulNumberListener(OnBeautifulNumberListener listener){
        this.mOnBeautifulNumberListener = listener;
    }


    public interface OnBeautifulNumberListener{
        void onStartUse(MyBeautifulNumberBean myBeautifulNumberBean, int position);
    }

}
