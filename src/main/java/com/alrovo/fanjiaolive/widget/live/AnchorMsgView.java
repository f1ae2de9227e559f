/*
 * Shows an anchor's avatar, name, a number line and a follow-or-guard button on a rounded dark
 * background, inflating its children once in init from any of the three constructors. Setters fill
 * the children after construction. Taps become two callbacks on a single OnClickUserMsgListener:
 * the avatar and the name share one, and the button has the other.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class AnchorMsgView extends ConstraintLayout implements View.OnClickListener {

    private ImageView mImageView;

    private TextView mTvName;

    private TextView mTvNumber;

    private TextView mTvAttention;

    public AnchorMsgView(Context context) {
        super(context);
        init(context);
    }

    public AnchorMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnchorMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anchor_msg, this, true);
        mImageView = findViewById(R.id.view_anchor_msg_iv);
        mTvName = findViewById(R.id.view_anchor_msg_tv_name);
        mTvNumber = findViewById(R.id.view_anchor_msg_tv_number);
        mTvAttention = findViewById(R.id.view_anchor_msg_tv_attention);
        setBackground(GetResourceUtil.getDrawable(R.drawable.bg_color2black_cir));
        // The avatar and the name route to the same callback; the container itself gets no
        // listener, so taps elsewhere on the view do nothing here.
        mTvName.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mTvAttention.setOnClickListener(this);
    }

    public void setAnchorName(String name){
        if(mTvName != null){
            mTvName.setText(name);
        }
    }

    public void setHeadImg(String headImg){
        if(mImageView != null){
            ImageLoadUtil.loadCircleImage(getContext(), headImg, mImageView);
        }
    }

    /**
     * Writes the same text view as setAnchorNumber, so whichever of the two runs last decides what
     * is shown.
     */
    public void setHeat(String heat) {
        if(mTvNumber != null){
            mTvNumber.setText(heat);
        }
    }

    public void setAnchorNumber(String anchorNumber){
        if(mTvNumber != null){
            mTvNumber.setText(anchorNumber);
        }
    }

    public void setAttention(String attention){
        if(mTvAttention != null){
            // Only the exact string "1" selects the guard look; null, empty or any other value,
            // such as "0" or "2", falls through to the attention look.
            if(!TextUtils.isEmpty(attention) && attention.equals("1")){
                // Text, background and text colour are set in both branches, so a button that
                // switches state never keeps a leftover style from the other state.
                mTvAttention.setText(GetResourceUtil.getString(R.string.guard));
                mTvAttention.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_white_cir_54a0ff_bor));
                mTvAttention.setTextColor(GetResourceUtil.getColor(R.color.colorFD79A8));
            }
            else{
                mTvAttention.setText(GetResourceUtil.getString(R.string.attention));
                mTvAttention.setBackground(GetResourceUtil.getDrawable(R.drawable.bg_54a0ff_cir));
                mTvAttention.setTextColor(Color.WHITE);
            }
        }
    }

    public void setAnchor(){
        // Hides the button with GONE, freeing its space; no setter here makes it visible again,
        // and a later setAttention restyles it without showing it.
        mTvAttention.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed are ignored; the listed ids match the three children that received this
        // listener in init.
        switch (v.getId()){
            case R.id.view_anchor_msg_iv:
            case R.id.view_anchor_msg_tv_name:
                // With no listener set, taps are dropped silently.
                if(mOnClickUserMsgListener != null){
                    mOnClickUserMsgListener.onClickAnchorHead();
                }
                break;
            case R.id.view_anchor_msg_tv_attention:
                if(mOnClickUserMsgListener != null){
                    mOnClickUserMsgListener.onClickAttentionOrGuard();
                }
                break;
        }
    }

    private OnClickUserMsgListener mOnClickUserMsgListener;

    public void setOnClickUserMsgListener(OnClickUserMsgListener onClickUserMsgListener) {
        mOnClickUserMsgListener = onClickUserMsgListener;
    }

    public interface OnClickUserMsgListener{
        void onClickAnchorHead();
        void onClickAttentionOrGuard();
    }
}
