/*
 * Checks the server for the result of one payment order, one second after opening and again each
 * time the user confirms the retry dialog. A Handler that holds the activity only weakly runs the
 * delayed check, and onDestroy clears any pending message. The outcome goes to other screens as an
 * EventBus BusPayResultBean: true after a successful check with body status "200", false when the
 * user cancels. In both cases the activity then finishes.
 */
package com.alrovo.fanjiaolive.ui.pay;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import com.alrovo.fanjiaolive.data.model.Resource;

import com.alrovo.fanjiaolive.data.model.busdata.BusPayResultBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class CheckPayResultActivity extends BaseActivity<PayResultViewModel> {
    
    private MyHandler mHandler;
    
    /**
     * The order id travels as the "orderId" extra, which initData reads back.
     */
    public static void startActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, CheckPayResultActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }
    
    @Override
    protected void setPortraitScreen() {}
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(PayResultViewModel.class);
        
        mHandler = new MyHandler(this);
        // With no intent, no order id is set and no check is ever scheduled.
        if (getIntent() != null) {
            mViewModel.setOrderId(getIntent().getStringExtra("orderId"));
            showLoadingDialog();
            // MyHandler ignores the message code, so any message triggers checkPayResult.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
    
    private void checkPayResult() {
        mViewModel.checkPayResult().observe(this, dataStringBeanResource -> {
            // -26: request still in progress
            if (dataStringBeanResource == null || dataStringBeanResource.status == Resource.LOADING) {
                return;
            }
            // The loading dialog shown before the delay closes only once a final, non-loading
            // result arrives.
            dismissLoadingDialog();
            // Success needs both Resource.SUCCESS and the body status string "200". Any other
            // outcome, including a request error, opens the retry dialog.
            if (dataStringBeanResource.status == Resource.SUCCESS && dataStringBeanResource.data != null && "200".equals(dataStringBeanResource.data.getStatus())) {
                EventBus.getDefault().post(new BusPayResultBean(true));
                finish();
            } else {
                showDialog();
            }
        });
    }
    
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warm_prompt))
                .setMessage(getString(R.string.check_pay_result_failed))
                .setPositiveButton(getString(R.string.confirm), (dialogInterface, i) -> {
                    // Confirm schedules the same delayed check again, so the user can retry as
                    // often as they like.
                    if (mHandler != null) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
                    EventBus.getDefault().post(new BusPayResultBean(false));
                    finish();
                })
                .create()
                .show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return -1;
    }
    
    /**
     * Holds the activity through a WeakReference, and a message that arrives after the activity is
     * collected does nothing.
     */
    private static class MyHandler extends Handler {
        
        private WeakReference<CheckPayResultActivity> mWeakReference;
        
        public MyHandler(CheckPayResultActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            mWeakReference.get().checkPayResult();
        }
    }
}
