/*
 * Shows a horizontal list on the live screen and closes itself when its root view is tapped. It
 * shares the activity-scoped LiveViewModel.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.livebroadcast.qitulive.R;

public class PropPasterFragment extends BaseFragment<LiveViewModel> {
    private RecyclerView mRecyclerView;

    public static PropPasterFragment newInstance() {
        return new PropPasterFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.fragment_prop_paster);
        // The horizontal, non-reversed layout lays items out left to right in a single row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // A tap on the root view is routed to onClick below.
        view.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoping to the activity rather than the fragment returns the same LiveViewModel instance
        // the live screen holds.
        mViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Pops the newest back-stack entry only when there is one. If nothing is on the back
        // stack, the tap does nothing.
        if(requireFragmentManager().getBackStackEntryCount() > 0){
            requireFragmentManager().popBackStack();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prop_paster;
    }
}
