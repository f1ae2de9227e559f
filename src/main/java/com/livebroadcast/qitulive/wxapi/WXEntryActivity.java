package com.livebroadcast.qitulive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alrovo.fanjiaolive.data.model.busdata.BusWechatLoginBean;
import com.alrovo.fanjiaolive.utils.WxUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls this screen back after a login (SendAuth) or a share. A login result is posted as
 * BusWechatLoginBean: the code on success, no code when the user refused or cancelled. The screen
 * shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // An intent WeChat did not send reaches neither callback, so the screen closes here.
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
        if (baseResp instanceof SendAuth.Resp) {
            BusWechatLoginBean bean = new BusWechatLoginBean();
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                bean.code = ((SendAuth.Resp) baseResp).code;
            }
            EventBus.getDefault().post(bean);
        }
        finish();
    }
}
