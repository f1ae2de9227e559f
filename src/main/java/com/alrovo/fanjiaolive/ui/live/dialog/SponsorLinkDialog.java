/*
 * Bottom-anchored dialog for starting a link with another anchor. The PK button sends the trimmed
 * number typed into the field to the listener. The random button sends an empty string instead.
 * Because link() refuses empty input, an empty userNumber can only come from the random button,
 * which lets the listener tell the two cases apart.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.bravoto.lib_base.utils.ToastUtil;
import com.bravoto.lib_base.utils.WindowSoftUtil;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.livebroadcast.qitulive.R;

public class SponsorLinkDialog extends BaseDialog {

    private OnSponsorLinkListener mOnSponsorLinkListener;
    private EditText mEditText;

    public SponsorLinkDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_panel;
    }

    @Override
    protected void initView() {
        initWindow(1f, Gravity.BOTTOM);
        mEditText = findViewById(R.id.dialog_pk_panel_ed);
        // The hint is filled in with the GlobalConfig.USERNUMBER_NAME label through a format
        // argument.
        mEditText.setHint(GetResourceUtil.getString(R.string.please_input_opposite_number, GlobalConfig.USERNUMBER_NAME));

        findViewById(R.id.dialog_pk_panel_tv_pk).setOnClickListener(this);
        findViewById(R.id.dialog_pk_panel_tv_random).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_pk_panel_tv_pk:
                //发起链接
                link();
                break;
            case R.id.dialog_pk_panel_tv_random:
                //随机链接
                random();
                break;
        }
        // The keyboard is hidden after every click, including when link() rejects empty input and
        // leaves the dialog open.
        WindowSoftUtil.hideSoftInput(mEditText);
    }

    /**
     * 确定链接
     */
    private void link() {
        String string = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(string)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            // Returns before dismiss, so the dialog stays open for the user to correct the input.
            return;
        }

        if (mOnSponsorLinkListener != null) {
            mOnSponsorLinkListener.sponsorLink(string);
        }

        dismiss();
    }

    /**
     * 随机链接
     */
    private void random() {
        if (mOnSponsorLinkListener != null) {
            // An empty string marks a random link request.
            mOnSponsorLinkListener.sponsorLink("");
        }

        dismiss();
    }


    public interface OnSponsorLinkListener {

        void sponsorLink(String userNumber);
    }

    public void setOnSponsorLinkListener(OnSponsorLinkListener onSponsorLinkListener) {
        mOnSponsorLinkListener = onSponsorLinkListener;
    }
}
