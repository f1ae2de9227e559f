/*
 * Runs the top-up screen: the coin balance, a three-column grid of top-up amounts, a
 * charge-agreement checkbox, and links to the bill list and the payment screen. initData shows the
 * cached balance, then loads the amount list and refreshes the balance from the server. The
 * adapter reports the picked amount through onSelect into mMoney. selectPayWay checks that amount,
 * together with the checkbox, before opening PayActivity. The fragment stays registered on
 * EventBus from onCreate to onDestroy, so a successful pay result triggers another balance
 * refresh.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.SpannableStringUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.AccountBalanceAdapter;
import com.alrovo.fanjiaolive.data.model.GoldListBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusPayResultBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshBalanceBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.pay.PayActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountBalanceFragment extends BaseFragment<AccountBalanceViewModel> implements AccountBalanceAdapter.OnPayBalanceListener {

    private AccountBalanceAdapter mAdapter;
    private TextView mTvBalance;
    private CheckBox mCheckBox;
    /**
     * Amount string last reported by the adapter via onSelect. It stays null until an item is
     * picked, and selectPayWay treats that as nothing selected.
     */
    private String mMoney;


    public static AccountBalanceFragment newInstance() {
        return new AccountBalanceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; payResult receives events only in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_balance;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);


        RecyclerView recyclerView = view.findViewById(R.id.fragment_account_balance_recycler);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets the same column count, 3, plus two spacings of 15dp and 12dp
        // converted to pixels.
        recyclerView.addItemDecoration(new GridItemDecoration(3, SizeUtil.dip2px(15), SizeUtil.dip2px(12)));

        mAdapter = new AccountBalanceAdapter(mActivity);
        recyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.fragment_account_balance_tv_bill).setOnClickListener(this);
        view.findViewById(R.id.fragment_account_balance_tv_pay).setOnClickListener(this);


        mTvBalance = view.findViewById(R.id.fragment_account_balance_tv_balance);

        mCheckBox = view.findViewById(R.id.fragment_account_balance_cb);
        TextView tvAgreement = view.findViewById(R.id.fragment_account_balance_tv_agreement);
        // Builds the read-and-agree text followed by the charge-agreement title in 《》 brackets.
        // Colour is set on the bracket and title pieces, and underline on the title.
        SpannableStringBuilder stringBuilder = SpannableStringUtil.getBuilder(GetResourceUtil.getString(R.string.i_have_read_and_agree))
                .append("《").setForegroundColor(getResources().getColor(R.color.color54A0FF))
                .append(GetResourceUtil.getString(R.string.user_charge_agreement)).setUnderline().setForegroundColor(getResources().getColor(R.color.color54A0FF))
                .append("》").setForegroundColor(getResources().getColor(R.color.color54A0FF))
                .create();

        tvAgreement.setText(stringBuilder);

        ToolBar toolBar = view.findViewById(R.id.fragment_account_balance_bar);
        toolBar.setOnLeftClickListener(() -> mActivity.finish());

        mAdapter.setOnPayBalanceListener(this);

        // The whole label is clickable, not just the bracketed title, and a tap fetches the
        // agreement link.
        view.findViewById(R.id.fragment_account_balance_tv_agreement).setOnClickListener(this);

        TextView tvBalanceName = view.findViewById(R.id.fragment_account_balance_tv_balance_name);
        tvBalanceName.setText(GlobalConfig.COIN_VALUE_NAME);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(AccountBalanceViewModel.class);
        // The cached balance shows at once, and getMyUserMsg replaces it when the server answers.
        mTvBalance.setText(UserManager.getInstance().getUserBean().getBalance());
        getGoldList();
        getMyUserMsg();
    }


    private void getGoldList() {
        // The gold-list and balance requests both call dismissLoadingDialog on their final state,
        // so whichever finishes first closes this dialog.
        showLoadingDialog();
        mViewModel.getGoldList().observe(this, resource -> {
            if (resource == null){
                return;
            }
            // -26: request still loading
            if (resource.status == Resource.LOADING) {

            } else {
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null) {
                    setData(resource.data);
                }else{
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    private void setData(GoldListBean goldListBean) {
        if (goldListBean == null) return;
        try {
            // payScale arrives as a string. A value such as "1.5" or null throws
            // NumberFormatException, which is caught and printed, and the adapter then gets
            // neither a scale nor amounts.
            int scale = Integer.parseInt(goldListBean.getPayScale());
            mAdapter.setPayScale(scale);
            mAdapter.setGoldsBeans(goldListBean.getGolds());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fragment_account_balance_tv_bill: {
                MyBillFragment myBillFragment = MyBillFragment.newInstance();
                // The bill list replaces the shared common_fl container's content and goes on the
                // back stack, so Back returns to this fragment.
                requireFragmentManager().beginTransaction()
                        .replace(com.bravoto.lib_base.R.id.common_fl, myBillFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            }

            case R.id.fragment_account_balance_tv_pay: {
                selectPayWay();
                break;
            }

            case R.id.fragment_account_balance_tv_agreement: {
                goPayAgreement();
                break;
            }

            default:
                break;
        }
    }

    private void goPayAgreement(){
        // Works like the About Us link flow but reads the pay-agreement entry. A missing entry or
        // empty URL shows the data-exception toast, and a failed request shows the server message.
        mViewModel.getWebUrl().observe(this,resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING){
                showLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            if (resource.status == Resource.SUCCESS && resource.data != null){
                WebUrlBean webUrlBean = resource.data;
                if (webUrlBean.getPayAgreement() == null || TextUtils.isEmpty(webUrlBean.getPayAgreement().getUrl())){
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.data_exception));
                    return;
                }
                WebActivity.startActivity(mActivity, webUrlBean.getPayAgreement().getUrl());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    @Override
    public void onSelect(String money) {
        // Called by AccountBalanceAdapter through OnPayBalanceListener; the string is kept as it
        // is.
        this.mMoney = money;
    }

    private void selectPayWay() {
        // The agreement is checked before the amount. With neither done, the user sees only the
        // agreement toast.
        if (!mCheckBox.isChecked()) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_agree_agreement));
            return;
        }
        if (TextUtils.isEmpty(mMoney)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_select_pay_money));
            return;
        }
        // The picked amount is passed as both of the two string arguments.
        PayActivity.startActivity(mActivity, PayActivity.TYPE_PAY, mMoney, mMoney);

    }




    private void getMyUserMsg() {
        mViewModel.checkBalance().observe(this, resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING) {

            } else {
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS) {
                    // Even on success, the balance changes only when the payload status equals
                    // "200". In that case the payload's data string becomes the bean's balance,
                    // the label shows it, and updateUserMsg is called. Any other status is dropped
                    // without a message.
                    if (resource.data != null && "200".equals(resource.data.getStatus())) {
                        UserManager.getInstance().getUserBean().setBalance(resource.data.getData());
                        // The user bean is updated either way, and the label only once it has been
                        // looked up.
                        if (mTvBalance != null) {
                            mTvBalance.setText(UserManager.getInstance().getUserBean().getBalance());
                        }
                        UserManager.getInstance().updateUserMsg();
                    }
                    
                } else {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }
    
    @Subscribe
    public void payResult(BusPayResultBean busPayResultBean){
        // Only a successful payment re-fetches the balance. The dialog shown here is closed by
        // getMyUserMsg's final state.
        if (busPayResultBean.isSuccess){
            showLoadingDialog();
            getMyUserMsg();
        }
    }

    @Override
    public void onDestroy() {
        // Posted on every destroy, whether or not a payment happened, before this fragment stops
        // listening.
        EventBus.getDefault().post(new BusRefreshBalanceBean());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
