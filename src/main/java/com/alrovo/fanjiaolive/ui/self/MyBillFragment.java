/*
 * Builds the bill screen's layout. It has a toolbar with a fixed title, a custom tab bar with four
 * text tabs and a line indicator drawable, and a single-column list backed by MyBillAdapter.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.adapter.MyBillAdapter;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

public class MyBillFragment extends BaseFragment {

    private MyBillAdapter mAdapter;

    public static MyBillFragment newInstance() {
        return new MyBillFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ToolBar toolBar = view.findViewById(R.id.common_bar);
        toolBar.setTitleContent("我的账单");
        CustomTabLayout tabLayout = view.findViewById(R.id.common_tab);
        tabLayout.setLineView(R.drawable.bg_fa71cd_c471f5_3cir);
        // The four tab labels are fixed strings here, not string resources.
        tabLayout.setLeftMenu(new String[]{"送出礼物", "收到礼物", "充值记录", "购买记录"});
        RecyclerView mRecyclerView = view.findViewById(R.id.common_recycler);
        // A staggered grid with one span lays the items out as a vertical list. The decoration's
        // first argument, 1, matches that span, with a 1dp value converted to pixels.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.addItemDecoration(new GridItemDecoration(1, 0, SizeUtil.dip2px(1)));
        mAdapter = new MyBillAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_tab_swp_recycler;
    }
}
