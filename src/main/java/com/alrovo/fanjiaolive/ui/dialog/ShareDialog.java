/*
 * A bottom-anchored dialog that shares a web page link to WeChat, either into a chat session or
 * onto the timeline. startShareData builds the dialog, stores the ShareBean and shows it. The bean
 * has to be set before a button is tapped, or share only shows an error toast. Each tap builds a
 * webpage message from the bean's URL, title and description, with the launcher icon as its
 * thumbnail, and sends it through the API object from WxUtil.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.ShareBean;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.WxUtil;
import com.livebroadcast.qitulive.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareDialog extends BaseDialog {

    private ShareBean mShareBean;

    /**
     * Sets the bean before show(), so the data is already in place by the time the user can tap a
     * share button.
     */
    public static void startShareData(Activity activity, ShareBean shareBean) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setShareBean(shareBean);
        shareDialog.show();
    }

    public void setShareBean(ShareBean shareBean) {
        mShareBean = shareBean;
    }

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        initWindow(1f, Gravity.BOTTOM);
        findViewById(R.id.dialog_share_tv_friend).setOnClickListener(this);
        findViewById(R.id.dialog_share_tv_friends_circle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button picks a WeChat scene: friend sends to a chat session, friends circle to the
        // timeline. Any other id falls through to default and sends nothing.
        switch (v.getId()) {
            case R.id.dialog_share_tv_friend:
                share(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.dialog_share_tv_friends_circle:
                share(SendMessageToWX.Req.WXSceneTimeline);
                break;
            default:
                break;
        }
    }

    private void share(int scene) {
        // Guards against a tap before setShareBean has been called: the user gets an error toast
        // and WeChat is never contacted.
        if (mShareBean == null) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.share_parameter_error));
            return;
        }
        IWXAPI wxApi = WxUtil.getWxApi(getContext());
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareBean.getHtmlUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareBean.getTitle();
        msg.description = mShareBean.getDescribe();
        // The thumbnail is always the round launcher icon, decoded again on every share.
        Bitmap bmp = BitmapFactory.decodeResource(GetResourceUtil.getResources(), R.mipmap.ic_launcher_round);
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current time in milliseconds, so separate taps normally get
        // different transaction strings.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }
}
