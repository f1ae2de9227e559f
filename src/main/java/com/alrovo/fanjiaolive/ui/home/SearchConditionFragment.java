/*
 * Collects search criteria and opens the result list. The keyword, gender, live time, age range
 * and constellation chosen here are written into the activity-scoped SearchViewModel, and
 * SearchResultFragment reads them back, so the two fragments talk only through that shared state.
 * The age and constellation filters respond only for users whose bean reports nobility; for other
 * users, overlay views answer taps with a toast. Each search pushes a new SearchResultFragment
 * onto the back stack, so going back returns here with the criteria kept.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ToastUtil;
import com.bravoto.lib_base.utils.WindowSoftUtil;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.WheelSelectDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.DoubleSeekBar.DoubleHeadedDragonBar;
import com.livebroadcast.qitulive.R;

public class SearchConditionFragment extends BaseFragment<SearchViewModel> implements TextWatcher, RadioGroup.OnCheckedChangeListener {

    private TextView mTvBack;
    private EditText mEditText;
    private TextView mTvAge;
    private RadioGroup mRgGender;
    private RadioGroup mRgLive;
    private RadioGroup mRgConstellation;
    private DoubleHeadedDragonBar mDoubleHeadedDragonBar;
    /**
     * Built lazily on the first "more" tap and reused after that.
     */
    private WheelSelectDialog mSelectDialog;

    public static SearchConditionFragment newInstance() {
        return new SearchConditionFragment();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mEditText = rootView.findViewById(R.id.fragment_search_condition_ed);
        mEditText.setHint(GetResourceUtil.getString(R.string.please_input_number_or_name, GlobalConfig.USERNUMBER_NAME));
        mTvBack = rootView.findViewById(R.id.fragment_search_condition_tv_back);
        mTvAge = rootView.findViewById(R.id.fragment_search_condition_tv_age);
        mRgGender = rootView.findViewById(R.id.fragment_search_condition_rg_gender);
        mRgLive = rootView.findViewById(R.id.fragment_search_condition_rg_live);
        mRgConstellation = rootView.findViewById(R.id.fragment_search_condition_rg_constellation);
        mDoubleHeadedDragonBar = rootView.findViewById(R.id.fragment_search_condition_seek_age);
        mTvBack.setOnClickListener(this);
        rootView.findViewById(R.id.fragment_search_condition_tv_search).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_search_condition_tv_constellation_more).setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        mRgGender.setOnCheckedChangeListener(this);
        mRgLive.setOnCheckedChangeListener(this);
        // Non-noble users get no age callback and no constellation listener, so those controls
        // never change the view model. The overlay views catch their taps instead.
        if (UserManager.getInstance().getUserBean().isNobility()) {
            mDoubleHeadedDragonBar.setCallBack(mDhdBarCallBack);
            mRgConstellation.setOnCheckedChangeListener(this);
        } else {
            rootView.findViewById(R.id.fragment_search_condition_view_age).setOnClickListener(this);
            rootView.findViewById(R.id.fragment_search_condition_view_constellation).setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Fetched from the activity rather than from this fragment, so it is the same instance
        // that SearchActivity created and that SearchResultFragment will use.
        mViewModel = ViewModelProviders.of(mActivity).get(SearchViewModel.class);
        mDoubleHeadedDragonBar.setMinValue(mViewModel.getMinAge());
        mDoubleHeadedDragonBar.setMaxValue(mViewModel.getMaxAge());
        String text = mViewModel.getMinAge() + "-" + mViewModel.getMaxAge();
        mTvAge.setText(text);
        // The first constellation button is the movable slot and shows the entry at the current
        // first position. The other three buttons map to entries 1 to 3.
        RadioButton radioButton = (RadioButton) mRgConstellation.getChildAt(0);
        radioButton.setText(mViewModel.getConstellation().get(mViewModel.getCurrentFirstPosition()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_search_condition_tv_back:
                clickBack();
                break;
            case R.id.fragment_search_condition_tv_search:
                accurateSearch();
                break;
            case R.id.fragment_search_condition_tv_constellation_more:
                showSelectConstellation();
                break;
            case R.id.fragment_search_condition_view_age:
            case R.id.fragment_search_condition_view_constellation:
                ToastUtil.showToast(GetResourceUtil.getString(R.string.this_function_is_only_available_to_nobles));
                break;
        }
    }

    /**
     * The back label doubles as a search button. With an empty trimmed keyword it leaves the
     * screen; otherwise it starts a keyword search. onTextChanged keeps the label's text in step.
     */
    private void clickBack() {
        String keyWord = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            mActivity.finish();
        } else {
            keyWordSearch();
        }
    }

    /**
     * Keyword search ignores the filter fields; only the keyword and the page reach the
     * repository.
     */
    private void keyWordSearch() {
        String keyWord = mEditText.getText().toString().trim();
        mViewModel.setKeyWord(keyWord);
        mViewModel.setAccurateSearch(false);
        WindowSoftUtil.hideSoftInput(mEditText);
        // Using add rather than replace keeps this fragment and its views under the result list,
        // and addToBackStack lets a pop bring it back.
        requireFragmentManager().beginTransaction()
                .add(R.id.common_fl, SearchResultFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    private void accurateSearch() {
        String keyWord = mEditText.getText().toString().trim();
        mViewModel.setKeyWord(keyWord);
        // Accurate search sends the keyword together with every filter held in the view model. The
        // keyword may be empty here.
        mViewModel.setAccurateSearch(true);
        WindowSoftUtil.hideSoftInput(mEditText);
        requireFragmentManager().beginTransaction()
                .add(R.id.common_fl, SearchResultFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            mTvBack.setText(GetResourceUtil.getString(R.string.cancel));
        } else {
            mTvBack.setText(GetResourceUtil.getString(R.string.search));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showSelectConstellation() {
        if (mSelectDialog == null) {
            mSelectDialog = new WheelSelectDialog(mActivity, mViewModel.getConstellation());
            mSelectDialog.setOnSelectListener(this::selectConstellation);
        }
        mSelectDialog.show();
    }

    /**
     * Selects a constellation by its index in the list, either from a radio tap or from the wheel
     * dialog. Reselecting the current index does nothing. If the index is already shown in the
     * first slot, or lies outside 1 to 3, the first slot is used, and an outside index becomes
     * that slot's new label. For example, picking 7 from the wheel sets the first position to 7,
     * relabels the first button with entry 7 and checks it. Indices 1 to 3 check their fixed
     * button instead. The chosen index is then stored for accurateSearch.
     */
    private void selectConstellation(int pos) {
        if (mSelectDialog != null && mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
        }
        if (pos == mViewModel.getSelectConstellation()) {
            return;
        }

        RadioButton radioButton;

        if (pos == mViewModel.getCurrentFirstPosition()) {
            radioButton = (RadioButton) mRgConstellation.getChildAt(0);
        } else if (pos > 3 || pos <= 0) {
            mViewModel.setCurrentFirstPosition(pos);
            radioButton = (RadioButton) mRgConstellation.getChildAt(0);
        } else {
            radioButton = (RadioButton) mRgConstellation.getChildAt(pos);
        }

        radioButton.setText(mViewModel.getConstellation().get(pos));
        radioButton.setChecked(true);
        mViewModel.setSelectConstellation(pos);
    }

    /**
     * Copies the age range into the view model only when dragging ends. The floats are truncated,
     * so 18.7 becomes 18, and the range is shown as min-max.
     */
    private DoubleHeadedDragonBar.DhdBarCallBack mDhdBarCallBack = new DoubleHeadedDragonBar.DhdBarCallBack() {
        @Override
        public void onEndTouch(float min, float max) {
            super.onEndTouch(min, max);
            mViewModel.setMinAge((int) min);
            mViewModel.setMaxAge((int) max);
            String text = (int) min + "-" + (int) max;
            mTvAge.setText(text);
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = group.findViewById(checkedId);
        // isPressed limits this to user taps. The setChecked call in selectConstellation checks a
        // button without pressing it, so it does not re-enter this method.
        if (radioButton.isChecked() && radioButton.isPressed()) {
            switch (checkedId) {
                case R.id.fragment_search_condition_rb_gender_one:
                    // The gender buttons send 2, 0 and 1 in order, and 2 is also the view model's
                    // starting value.
                    mViewModel.setGender(2);
                    break;
                case R.id.fragment_search_condition_rb_gender_two:
                    mViewModel.setGender(0);
                    break;
                case R.id.fragment_search_condition_rb_gender_three:
                    mViewModel.setGender(1);
                    break;
                case R.id.fragment_search_condition_rb_one:
                    // Live-time values are sent as strings of these products: 0, 900, 3600, 86400
                    // and 259200.
                    mViewModel.setLiveTime("0");
                    break;
                case R.id.fragment_search_condition_rb_two:
                    mViewModel.setLiveTime(String.valueOf(60 * 15));
                    break;
                case R.id.fragment_search_condition_rb_three:
                    mViewModel.setLiveTime(String.valueOf(60 * 60));
                    break;
                case R.id.fragment_search_condition_rb_four:
                    mViewModel.setLiveTime(String.valueOf(60 * 60 * 24));
                    break;
                case R.id.fragment_search_condition_rb_five:
                    mViewModel.setLiveTime(String.valueOf(60 * 60 * 24 * 3));
                    break;
                case R.id.fragment_search_condition_rb_constellation_one:
                    // The first constellation button reselects whatever index currently sits in
                    // the movable slot.
                    selectConstellation(mViewModel.getCurrentFirstPosition());
                    break;
                case R.id.fragment_search_condition_rb_constellation_two:
                    selectConstellation(1);
                    break;
                case R.id.fragment_search_condition_rb_constellation_three:
                    selectConstellation(2);
                    break;
                case R.id.fragment_search_condition_rb_constellation_four:
                    selectConstellation(3);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_condition;
    }
}
