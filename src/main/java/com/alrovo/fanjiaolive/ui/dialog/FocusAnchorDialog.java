/*
 * Bottom dialog that shows an anchor's avatar, name and grade, all passed in at construction and
 * applied in initView, plus one follow button whose tap is handed to an OnAttentionTipListener.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.widget.AnchorGradeView;
import com.livebroadcast.qitulive.R;

public class FocusAnchorDialog extends BaseDialog {
    private TextView mTvAttention;
    private TextView mTvName;
    private CircleImageView mCircleImageView;
    private String mHeadImg;
    /**
     * Kept for ImageLoadUtil, which loads the avatar with this context.
     */
    private Context mContext;
    private OnAttentionTipListener mOnAttentionTipListener;
    private String mName;
    private String mAnchorGrade;
    private AnchorGradeView mAnchorGradeView;

    public FocusAnchorDialog(Context context, String name, String headImg, String anchorGrade) {
        super(context);
        mHeadImg = headImg;
        mContext = context;
        mName = name;
        mAnchorGrade = anchorGrade;
    }

    @Override
    protected void initView() {
        initWindow(1.0f, Gravity.BOTTOM);

        mTvAttention = findViewById(R.id.dialog_attention_anchor_tv_attention);
        mTvName = findViewById(R.id.dialog_attention_anchor_tv_name);
        mCircleImageView = findViewById(R.id.dialog_attention_anchor_iv);
        mAnchorGradeView = findViewById(R.id.dialog_attention_anchor_grade);
        mTvAttention.setOnClickListener(this);

        // Views are filled only here, so the constructor values cannot be changed later through
        // this class.
        ImageLoadUtil.loadImage(mContext, mHeadImg, mCircleImageView);
        mTvName.setText(mName);
        mAnchorGradeView.setAnchorGrade(mAnchorGrade);

    }

    @Override
    public void onClick(View v) {

        // This method does not close the dialog after the tap, and with no listener set the tap
        // has no effect.
        switch (v.getId()) {
            case R.id.dialog_attention_anchor_tv_attention:
                if (mOnAttentionTipListener != null) {
                    mOnAttentionTipListener.attentionAnchor();
                }
                break;
        }
    }

    public void setOnAttentionTipListener(OnAttentionTipListener onAttentionTipListener) {
        this.mOnAttentionTipListener = onAttentionTipListener;
    }


    /**
     * Single callback for the follow button; it takes no arguments, so the receiver must already
     * know which anchor this dialog shows.
     */
    public interface OnAttentionTipListener {
        void attentionAnchor();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_attention_anchor;
    }
}
