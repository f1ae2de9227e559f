/*
 * Entry point for user search. It creates the SearchViewModel scoped to this activity, which its
 * fragments later fetch through the same activity, and shows SearchConditionFragment in the
 * container.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.bravoto.lib_base.R;
import com.alrovo.fanjiaolive.ui.BaseActivity;

public class SearchActivity extends BaseActivity<SearchViewModel> {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // Activity scope lets the condition and result fragments share the keyword and the
        // filters.
        mViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.common_fl, SearchConditionFragment.newInstance())
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_fl;
    }
}
