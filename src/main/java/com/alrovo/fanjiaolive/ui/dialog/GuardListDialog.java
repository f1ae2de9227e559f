/*
 * Bottom dialog listing guard users, with one of two layouts chosen once in initView: an empty
 * state with a go-to button, or a small header with a RecyclerView over the users. The list given
 * to a constructor is copied into the dialog's own list. An anchor flag hides the action button in
 * either layout, and both buttons call the same OnClickGuard callback.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alrovo.fanjiaolive.adapter.GuardListAdapter;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class GuardListDialog extends BaseDialog {
    private Context mContext;
    /**
     * Starts as an empty list so the constructors can copy into it; setUserBeans replaces the
     * reference rather than copying.
     */
    private List<HomeUserBean> mUserBeans = new ArrayList<>();
    private OnClickGuard mOnClickGuard;
    private boolean mIsAnchor;

    /**
     * This form leaves mIsAnchor false, so the action buttons stay visible.
     */
    public GuardListDialog(Context context, List<HomeUserBean> userBeans, OnClickGuard onClickGuard) {
        super(context);
        mContext = context;
        this.mUserBeans.clear();
        this.mUserBeans.addAll(userBeans);
        mOnClickGuard = onClickGuard;
    }

    /**
     * This form sets no OnClickGuard, so taps on the go-to or open button have no effect.
     */
    public GuardListDialog(Context context, List<HomeUserBean> userBeans, boolean isAnchor) {
        super(context);
        this.mUserBeans.clear();
        mUserBeans.addAll(userBeans);
        mContext = context;
        mIsAnchor = isAnchor;
    }

    public List<HomeUserBean> getUserBeans() {
        return mUserBeans;
    }

    /**
     * initView builds the layout and adapter from whatever list is set at that time, and treats a
     * null list as empty.
     */
    public void setUserBeans(List<HomeUserBean> userBeans) {
        mUserBeans = userBeans;
    }

    @Override
    protected void initView() {
        initWindow(1.0f, Gravity.BOTTOM);

        // Null and empty lead to the same empty-state views, and the list views are not made
        // visible.
        if (mUserBeans == null || mUserBeans.isEmpty()) {
            findViewById(R.id.dialog_guard_list_iv_big_guard).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_guard_list_tv_no_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_guard_list_tv_go_to).setOnClickListener(this);
            if (mIsAnchor) {
                ((TextView) findViewById(R.id.dialog_guard_list_tv_no_msg)).setText("wo没人守护哦~");
                findViewById(R.id.dialog_guard_list_tv_go_to).setVisibility(View.GONE);
            } else {
                findViewById(R.id.dialog_guard_list_tv_go_to).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.dialog_guard_list_iv_small_guard).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_guard_list_view).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_guard_list_tv_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_guard_list_rcv).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_guard_list_tv_open).setOnClickListener(this);
            RecyclerView rcv = findViewById(R.id.dialog_guard_list_rcv);
            rcv.setLayoutManager(new LinearLayoutManager(mContext));
            GuardListAdapter adapter = new GuardListAdapter(mUserBeans, mContext ,"GuardListDialog");
            rcv.setAdapter(adapter);

            if (mIsAnchor) {
                findViewById(R.id.dialog_guard_list_tv_open).setVisibility(View.GONE);
            } else {
                findViewById(R.id.dialog_guard_list_tv_open).setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both buttons fall through to the same callback.
            case R.id.dialog_guard_list_tv_go_to:
            case R.id.dialog_guard_list_tv_open:
                if (mOnClickGuard != null) {
                    mOnClickGuard.guard();
                }
                break;
        }
    }


    public interface OnClickGuard {
        void guard();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guard_list;
    }
}
