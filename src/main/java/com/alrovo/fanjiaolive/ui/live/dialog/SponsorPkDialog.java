/*
 * Bottom dialog that lets the user pick a PK duration in minutes and then start a PK through a
 * listener. Tapping the time label opens a list chooser; the picked entry is parsed into mTime and
 * shown on the label. Tapping the sponsor button checks the range, passes the minutes as text to
 * the listener, then closes the dialog.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

/**
 * PK匹配
 */
public class SponsorPkDialog extends BaseDialog {

    private ImageView mImageView;
    private TextView mTvName, mTvTime;

    /**
     * Chosen duration in minutes. It starts at 2, the lowest value the sponsor check accepts, so
     * an untouched dialog can be sent as is.
     */
    private int mTime=2;
    private OnSponsorPkListener mOnSponsorPkListener;

    public SponsorPkDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sponsor_pk;
    }

    @Override
    protected void initView() {

        initWindow(1, Gravity.BOTTOM);

        mImageView=findViewById(R.id.dialog_sponsor_pk_iv);
        mTvName=findViewById(R.id.dialog_sponsor_pk_tv_name);
        mTvTime=findViewById(R.id.dialog_sponsor_pk_tv_time);

        mTvTime.setText(GetResourceUtil.getString(R.string.how_much_minute,mTime));

        findViewById(R.id.dialog_sponsor_pk_tv_sponsor).setOnClickListener(this);
        mTvTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId()==R.id.dialog_sponsor_pk_tv_sponsor){
            // Accepts only 2 through 10 inclusive; for example 12 shows the toast and keeps the
            // dialog open.
            if (mTime>10||mTime<2){
                ToastUtil.showToast(GetResourceUtil.getString(R.string.pk_time_at_five_ten));
                return;
            }

            // The listener receives the minutes as decimal text, e.g. 5 becomes "5".
            mOnSponsorPkListener.sponsorPk(String.valueOf(mTime));
            dismiss();

        }else {
            new AlertDialog.Builder(getContext())
                    .setTitle(GetResourceUtil.getString(R.string.please_select_pk_time))
                    .setItems(GetResourceUtil.getStringArray(R.array.pkTime), (dialog1, which) -> {
                        String pkTime = GetResourceUtil.getStringArray(R.array.pkTime)[which];
                        int minute=mTime;
                        try {
                            // Strips the localized minute word from the picked entry and parses
                            // the rest. If parsing fails, minute keeps the previous mTime, so the
                            // label keeps showing a number.
                            minute= Integer.parseInt(pkTime.replace(GetResourceUtil.getString(R.string.minute),""));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        mTime=minute;
                        mTvTime.setText(GetResourceUtil.getString(R.string.how_much_minute,mTime));

                    }).setPositiveButton(GetResourceUtil.getString(R.string.cancel),null)
                    .create().show();
        }
    }

    public void setUserMsg(String name,String headIco){
        // Skips when the views are not yet bound (mTvName still null).
        if (mTvName==null){
            return;
        }
        mTvName.setText(name);
        ImageLoadUtil.loadImage(getContext(),headIco,mImageView);
    }

    public void setOnSponsorPkListener(OnSponsorPkListener onSponsorPkListener) {
        mOnSponsorPkListener = onSponsorPkListener;
    }

    public interface OnSponsorPkListener{
        void sponsorPk(String time);
    }
}
