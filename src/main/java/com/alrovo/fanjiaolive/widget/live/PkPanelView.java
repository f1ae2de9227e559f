/*
 * Drives the panel shown during a co-hosted (link-mic) broadcast and its PK (head-to-head)
 * contest: a host avatar, name and number, a two-sided score bar with values, a countdown, and
 * buttons to break the link or start a PK. Callers move it through phases by calling setIsLinkMic,
 * setIsPk, showPkResult and setTime, and the view switches widget visibility and the countdown
 * icon to match. Each countdown tick redraws the time. When the countdown ends on the anchor side,
 * the panel reports either the end of the PK or the end of the punishment phase. Button taps go to
 * two listener interfaces, gated by setAnchorSide.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.utils.CustomCountDownTimer;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

/**
 * Acts as its own countdown listener and click listener, so the timer and all three clickable
 * areas call back into this instance.
 */
public class PkPanelView extends android.support.constraint.ConstraintLayout implements CustomCountDownTimer.OnCountDownListener, View.OnClickListener {
    private ImageView mImageView;
    private TextView mTvName;
    private TextView mTvNumber;
    private PkHaemalStrandView mPkHaemalStrandView;
    private TextView mTvLeftValue;
    private TextView mTvRightValue;
    private TextView mTvTime;
    private TextView mTvBreakLink;
    private TextView mTvSponsorPk;
    private ImageView mIvLeft;
    private ImageView mIvRight;

    /**
     * True when this panel belongs to the anchor's own side; it decides whether the PK buttons
     * show, which clicks get through and whether onFinish reports anything.
     */
    private boolean mIsAnchorSide;
    private CustomCountDownTimer mCustomCountDownTimer;
    private OnLinkPkListener mOnLinkPkListener;
    private OnLinkMicCutAnchorListener mOnLinkMicCutAnchorListener;

    /**
     * Height worked out on the first measure pass; it is reused while it stays nonzero.
     */
    private int mHeight;

    public PkPanelView(Context context) {
        super(context);
        init(context);
    }

    public PkPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pk_panel, this, true);
        mImageView = findViewById(R.id.view_pk_panel_iv);
        mTvName = findViewById(R.id.view_pk_panel_tv_name);
        mTvNumber = findViewById(R.id.view_pk_panel_tv_number);
        mPkHaemalStrandView = findViewById(R.id.view_pk_panel_strand);
        mTvLeftValue = findViewById(R.id.view_pk_panel_tv_left_value);
        mTvRightValue = findViewById(R.id.view_pk_panel_tv_right_value);
        mTvTime = findViewById(R.id.view_pk_panel_tv_time);
        mTvBreakLink = findViewById(R.id.view_pk_panel_tv_break_link);
        mTvSponsorPk = findViewById(R.id.view_pk_panel_strand_tv_pk);
        mIvLeft = findViewById(R.id.view_pk_panel_iv_left);
        mIvRight = findViewById(R.id.view_pk_panel_iv_right);

        // Hides the PK-only widgets so a new panel starts in plain link-mic mode until
        // setIsPk(true) is called.
        mPkHaemalStrandView.setVisibility(GONE);
        mTvLeftValue.setVisibility(GONE);
        mTvRightValue.setVisibility(GONE);
        mTvTime.setVisibility(GONE);
        mIvLeft.setVisibility(GONE);
        mIvRight.setVisibility(GONE);

        mTvBreakLink.setOnClickListener(this);
        mTvSponsorPk.setOnClickListener(this);
        findViewById(R.id.view_pk_panel_re).setOnClickListener(this);
    }

    /**
     * Must be set before setIsLinkMic or setIsPk, because those read the flag at call time and do
     * not recheck it later.
     */
    public void setAnchorSide(boolean anchorSide) {
        this.mIsAnchorSide = anchorSide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with a root width of 1080 px, half is 540, 540 / 9 * 16 gives 960 (integer
        // division runs first), and a 40 px strand adds 20. That makes 980 px plus 30 dp. The
        // result depends on the root view's width at the first pass.
        if(mHeight == 0){
            // Measures the strand with no size limit so its natural height can be read even while
            // it is GONE.
            int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mPkHaemalStrandView.measure(measureSpec, measureSpec);
            int strandViewHeight = mPkHaemalStrandView.getMeasuredHeight();

            int width = getRootView().getWidth() / 2;
            int bg2Height = width / 9 * 16;

            mHeight = bg2Height + strandViewHeight / 2 + SizeUtil.dip2px(30);
        }

        // Forces the computed height whatever the parent asked for, while the width spec is passed
        // through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shows or hides the whole panel. Only on the anchor side do the PK and break-link buttons
     * appear, and the break button then reads as ending the link.
     */
    public void setIsLinkMic(boolean isLinkMic) {
        if (isLinkMic) {
            setVisibility(VISIBLE);
            if (mIsAnchorSide) {
                mTvSponsorPk.setVisibility(VISIBLE);
                mTvBreakLink.setVisibility(VISIBLE);
                mTvBreakLink.setText(GetResourceUtil.getString(R.string.break_link_mic));
            } else {
                mTvSponsorPk.setVisibility(GONE);
                mTvBreakLink.setVisibility(GONE);
            }
        } else {
            //不在显示
            setVisibility(GONE);
        }
    }

    /**
     * Entering PK shows the score bar, values and timer and hides the sponsor button. Leaving PK
     * restores the link-mic layout, clears both result avatars and cancels and drops any running
     * countdown.
     */
    public void setIsPk(boolean isPk) {
        if (isPk) {
            mPkHaemalStrandView.setVisibility(VISIBLE);
            mTvLeftValue.setVisibility(VISIBLE);
            mTvRightValue.setVisibility(VISIBLE);
            mTvTime.setVisibility(VISIBLE);

            mTvSponsorPk.setVisibility(GONE);
            mTvBreakLink.setText(GetResourceUtil.getString(R.string.break_pk));


            // Bounds must be set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
            Drawable drawable = GetResourceUtil.getDrawable( R.drawable.icon_pk_vs);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvTime.setCompoundDrawables(drawable, null, null, null);

        } else {
            mPkHaemalStrandView.setVisibility(GONE);
            mTvLeftValue.setVisibility(GONE);
            mTvRightValue.setVisibility(GONE);
            mTvTime.setVisibility(GONE);

            if (mIsAnchorSide) {
                mTvSponsorPk.setVisibility(VISIBLE);
            }
            mTvBreakLink.setText(GetResourceUtil.getString(R.string.break_link_mic));

            mIvLeft.setVisibility(GONE);
            mIvRight.setVisibility(GONE);
            mIvLeft.setImageDrawable(null);
            mIvRight.setImageDrawable(null);

            if (mCustomCountDownTimer != null) {
                mCustomCountDownTimer.cancel();
                mCustomCountDownTimer.setOnCountDownListener(null);
                mCustomCountDownTimer = null;
            }

        }
    }

    /**
     * Switches to the punishment phase only while the score bar is visible. Avatars that are
     * already visible mean the switch has happened, so repeat calls are ignored. Outside PK, it
     * resets avatars and puts back the VS icon.
     */
    public void showPkResult(String time, String leftAvatarUrl, String rightAvatarUrl) {
        if (mPkHaemalStrandView.getVisibility() == VISIBLE) {
            if (mIvLeft.getVisibility() != VISIBLE && mIvRight.getVisibility() != VISIBLE) {
                mIvLeft.setVisibility(VISIBLE);
                mIvRight.setVisibility(VISIBLE);
                ImageLoadUtil.loadImage(getContext(), leftAvatarUrl, mIvLeft);
                ImageLoadUtil.loadImage(getContext(), rightAvatarUrl, mIvRight);

                // Restarts the countdown with the punishment duration; onFinish later tells this
                // phase apart by the right avatar being visible.
                setTime(time);

                Drawable drawable = GetResourceUtil.getDrawable(R.drawable.icon_pk_punitive);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvTime.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            mIvLeft.setImageDrawable(null);
            mIvRight.setImageDrawable(null);
            mIvLeft.setVisibility(GONE);
            mIvRight.setVisibility(GONE);
            Drawable drawable = GetResourceUtil.getDrawable(R.drawable.icon_pk_vs);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvTime.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void setUserMsg(String iconUrl, String name, String number) {
        if (mTvName != null) {
            mTvName.setText(name);
        }
        if (mTvNumber != null) {
            mTvNumber.setText(number);
        }
        if (mImageView != null) {
            ImageLoadUtil.loadImage(getContext(), iconUrl, mImageView);
        }
    }

    /**
     * Sends the same pair of strings to the score bar and to the two value labels, so the two
     * always match.
     */
    public void setPkValue(String left, String right) {
        if (mPkHaemalStrandView != null) {
            mPkHaemalStrandView.setValue(left, right);
        }
        if (mTvLeftValue != null) {
            mTvLeftValue.setText(left);
        }
        if (mTvRightValue != null) {
            mTvRightValue.setText(right);
        }
    }

    /**
     * Takes a duration in whole seconds as text. For example, "180" gives 180000 ms, while null or
     * non-numeric text falls back to 5 minutes (300000 ms).
     */
    public void setTime(String second) {
        long time;
        try {
            time = Integer.parseInt(second) * 1000;
        } catch (Exception e) {
            time = 5 * 60 * 1000;
            e.printStackTrace();
        }
        // Detaches this view as the old timer's listener before a new timer replaces it.
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.setOnCountDownListener(null);
            mCustomCountDownTimer = null;
        }
        // Ticks once per second.
        mCustomCountDownTimer = new CustomCountDownTimer(time, 1000);
        mCustomCountDownTimer.setOnCountDownListener(this);
        mCustomCountDownTimer.start();
    }


    /**
     * Formats whole seconds as minutes and seconds with a full-width colon. For example, 125 gives
     * m = 2 and s = 5, shown as "02：05".
     */
    private void setCountDownTime(long second) {
        int m = (int) (second / 60);
        int s = (int) (second % 60);
        String showTime = String.format("%02d", m) + "：" + String.format("%02d", s);
        mTvTime.setText(showTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The main panel area only reports a switch of anchor for viewers, not on the anchor's
            // own side.
            case R.id.view_pk_panel_re:
                if (mOnLinkMicCutAnchorListener == null) {
                    return;
                }
                if (mIsAnchorSide) {
                    return;
                }
                mOnLinkMicCutAnchorListener.onCutAnchor();
                break;
            case R.id.view_pk_panel_tv_break_link:
                if (mOnLinkPkListener == null) {
                    return;
                }
                if (!mIsAnchorSide) {
                    return;
                }
                // One button serves two purposes: it ends the PK while the score bar is visible
                // and ends the link-mic otherwise.
                if (mPkHaemalStrandView.getVisibility() == VISIBLE) {
                    mOnLinkPkListener.onBreakPk();
                } else {
                    mOnLinkPkListener.onBreakLinkMic();
                }
                break;
            case R.id.view_pk_panel_strand_tv_pk:
                if (mOnLinkPkListener == null) {
                    return;
                }
                if (!mIsAnchorSide) {
                    return;
                }
                mOnLinkPkListener.onSponsorPk();
                break;
        }
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Converts milliseconds to whole seconds by truncation, so 59999 ms shows as 00：59.
        setCountDownTime(millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        // Only the anchor side reports the end of a phase, so two panels in the same room do not
        // both signal it.
        if(!mIsAnchorSide){
            return;
        }
        //时间到了
        if (mOnLinkPkListener != null) {

            // The visible right avatar marks the punishment phase that showPkResult started, so
            // its end is reported separately from the end of the PK itself.
            if (mIvRight.getVisibility() == VISIBLE) {
                mOnLinkPkListener.onPkPunitiveEnd();
            } else {
                mOnLinkPkListener.onPkFinish();
            }
        }
    }


    /**
     * Callbacks for anchor-side actions and for the end of a countdown phase.
     */
    public interface OnLinkPkListener {
        //挂断连麦
        void onBreakLinkMic();

        //发起pk
        void onSponsorPk();

        //挂断pk
        void onBreakPk();

        //pk结束
        void onPkFinish();

        //惩罚结束
        void onPkPunitiveEnd();
    }

    /**
     * Fired when a viewer taps the panel's main area.
     */
    public interface OnLinkMicCutAnchorListener {
        void onCutAnchor();
    }

    public void setOnLinkPkListener(OnLinkPkListener onLinkPkListener) {
        this.mOnLinkPkListener = onLinkPkListener;
    }

    public void setOnLinkMicCutAnchorListener(OnLinkMicCutAnchorListener onLinkMicCutAnchorListener) {
        this.mOnLinkMicCutAnchorListener = onLinkMicCutAnchorListener;
    }

    /**
     * Must be called when the host screen is torn down so the countdown stops and stops calling
     * back into this view.
     */
    public void onDestroy(){
        if(mCustomCountDownTimer != null){
            mCustomCountDownTimer.cancel();
            mCustomCountDownTimer.setOnCountDownListener(null);
            mCustomCountDownTimer = null;
        }
    }
}
