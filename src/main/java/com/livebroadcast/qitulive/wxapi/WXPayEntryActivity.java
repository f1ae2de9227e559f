package com.livebroadcast.qitulive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.pay.CheckPayResultActivity;
import com.alrovo.fanjiaolive.utils.WxUtil;
import com.livebroadcast.qitulive.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat calls this screen back after a payment started by WxUtil.wxPay. WeChat's answer is not
 * the proof of payment: on success the order is checked with the server in
 * CheckPayResultActivity; otherwise the failure is shown. The screen itself shows nothing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WxUtil.getWxApi(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String orderId = WxUtil.getPayOrderId();
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(orderId)) {
                CheckPayResultActivity.startActivity(this, orderId);
            } else {
                ToastUtil.showToast(getString(R.string.pay_failed));
            }
        }
        finish();
    }
}
