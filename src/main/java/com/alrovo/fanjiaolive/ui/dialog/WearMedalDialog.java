/*
 * A centred confirmation dialog with cancel and confirm buttons. The WearMedalLister can be passed
 * to the constructor or set later. Either button dismisses the dialog, and only confirm calls
 * wearMedal, and only when a listener is present.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.view.View;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;

public class WearMedalDialog extends BaseDialog {

    public interface WearMedalLister {
        void wearMedal();
    }

    public WearMedalLister mWearMedalLister;

    public WearMedalDialog(Context context) {
        super(context);
    }

    public WearMedalDialog(Context context, WearMedalLister wearMedalLister) {
        super(context);
        mWearMedalLister = wearMedalLister;
    }

    public void setWearMedalLister(WearMedalLister wearMedalLister) {
        mWearMedalLister = wearMedalLister;
    }

    @Override
    protected void initView() {
        initWindow(0.85f, 0);
        findViewById(R.id.dialog_wear_medal_tv_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_wear_medal_tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs for both buttons after the base handling, so cancel needs no case of its own.
        dismiss();
        if (v.getId() == R.id.dialog_wear_medal_tv_confirm) {
            if (mWearMedalLister != null) {
                mWearMedalLister.wearMedal();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wear_medal;
    }
}
