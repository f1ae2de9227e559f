/*
 * Shows a small cancelable dialog with the service phone number from the current user's data, and
 * a phone icon that passes that same number to OtherUtil.callPhone along with the Activity found
 * for the tapped view.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravoto.lib_base.utils.OtherUtil;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

public class ConsumptionDialog extends BaseDialog {
    public ConsumptionDialog(Context context) {
        super(context);
    }

    public ConsumptionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void initView() {
        // Tapping outside and pressing the back key both close the dialog, as the close icon does.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.dialog_consumption_iv_close).setOnClickListener(this);
        findViewById(R.id.dialog_consumption_iv_phone).setOnClickListener(this);

        ((TextView)findViewById(R.id.dialog_consumption_tv_phone)).setText(UserManager.getInstance().getUserBean().getServicePhone());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_consumption_iv_close:
                cancel();
                break;
            case R.id.dialog_consumption_iv_phone:

                // The call needs an Activity; when none is found for the view, the tap does
                // nothing.
                Activity activity = getActivityFromView(v);
                if (activity != null) {
                    OtherUtil.callPhone(activity , UserManager.getInstance().getUserBean().getServicePhone());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_consumption;
    }
}
