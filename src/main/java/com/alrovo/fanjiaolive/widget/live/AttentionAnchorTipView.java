/*
 * Displays a tip card asking the user to follow an anchor, and the card dismisses itself on any
 * tap. A tap on the follow button first reports attentionAnchor to the registered listener. A tap
 * anywhere else on the card only removes it from its parent.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.livebroadcast.qitulive.R;

public class AttentionAnchorTipView extends ConstraintLayout implements View.OnClickListener {

    private TextView mTvAttention;
    private TextView mTvName;
    private CircleImageView mCircleImageView;

    public AttentionAnchorTipView(Context context) {
        super(context);
        init(context);
    }

    public AttentionAnchorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AttentionAnchorTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_attention_anchor, this, true);
        mTvAttention = findViewById(R.id.dialog_attention_anchor_tv_attention);
        mTvName = findViewById(R.id.dialog_attention_anchor_tv_name);
        mCircleImageView = findViewById(R.id.dialog_attention_anchor_iv);
        mTvAttention.setOnClickListener(this);
        // The card itself listens too, so a tap outside the follow button still reaches onClick
        // and closes the card.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dialog_attention_anchor_tv_attention){
            if(mOnAttentionTipListener != null){
                mOnAttentionTipListener.attentionAnchor();
            }
        }
        // Removal runs after the callback, so the listener still sees the card attached; a card
        // that was never added to a parent is left as is.
        if(getParent() != null){
            ((ViewGroup)getParent()).removeView(this);
        }
    }

    private OnAttentionTipListener mOnAttentionTipListener;

    public void setOnAttentionTipListener(OnAttentionTipListener onAttentionTipListener) {
        mOnAttentionTipListener = onAttentionTipListener;
    }

    public interface OnAttentionTipListener{
        void attentionAnchor();
    }
}
