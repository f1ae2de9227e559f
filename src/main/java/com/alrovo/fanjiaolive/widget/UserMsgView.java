/*
 * Builds a horizontal row of user info: nickname, gender and age, grade, anchor grade, nobility,
 * fans medal and guard icon. Each setter creates its child view the first time it gets a value and
 * appends it, so children appear in the order their setters first receive data. An empty value
 * only hides an existing child; no child is removed, so a hidden one keeps its place for when it
 * is shown again. Every child but the first gets a 5 dp left margin, fixed when it is added.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class UserMsgView extends LinearLayout {
    private TextView mTvName;
    private GenderAgeView mGenderAgeView;
    private GradeView mGradeView;
    private AnchorGradeView mAnchorGradeView;
    private boolean mIsGradeEnabled;
    private boolean mIsAnchorGradeEnabled;
    private NobilityView mNobilityView;
    private ResourceImageView mFansMedalImageView;
    private ResourceImageView mGuardView;

    public UserMsgView(Context context) {
        super(context);
        init(context);
    }

    public UserMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIsGradeEnabled = true;
        mIsAnchorGradeEnabled = true;
    }

    /**
     * The name view is created even for a null or empty name, so it takes a slot once this is
     * called.
     */
    public void setNickName(String nickName) {
        if (mTvName == null) {
            mTvName = new TextView(getContext());
            mTvName.setTextColor(GetResourceUtil.getColor(getContext(), R.color.color3));
            mTvName.setTextSize(15);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (getChildCount() > 0) {
                layoutParams.leftMargin = SizeUtil.dip2px(getContext(), 5);
            }
            addView(mTvName, layoutParams);
        }
        mTvName.setText(nickName);
    }

    /**
     * Has no effect until setNickName has created the name view; the same holds for setNameColor.
     */
    public void setNameSize(float size) {
        if (mTvName != null) {
            mTvName.setTextSize(size);
        }
    }

    public void setNameColor(int color) {
        if (mTvName != null) {
            // The argument goes through GetResourceUtil.getColor, so it is passed in the same form
            // as R.color.color3 above, not as a ready color value.
            mTvName.setTextColor(GetResourceUtil.getColor(getContext(), color));
        }
    }

    /**
     * Shown when either value is present; only both being empty hides it. The view is 15 dp high
     * and as wide as its content.
     */
    public void setGenderAge(String gender, String age) {
        if (TextUtils.isEmpty(gender) && TextUtils.isEmpty(age)) {
            if (mGenderAgeView != null) {
                mGenderAgeView.setVisibility(GONE);
            }
        } else {
            if (mGenderAgeView == null) {
                mGenderAgeView = new GenderAgeView(getContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtil.dip2px(getContext(), 15));
                if (getChildCount() > 0) {
                    layoutParams.leftMargin = SizeUtil.dip2px(getContext(), 5);
                }
                addView(mGenderAgeView, layoutParams);
            }
            if (mGenderAgeView.getVisibility() != VISIBLE) {
                mGenderAgeView.setVisibility(VISIBLE);
            }
            mGenderAgeView.setGenderAge(gender, age);
        }
    }

    /**
     * Changes nothing on screen by itself; the next setGrade or setAnchorGrade call hides or shows
     * accordingly.
     */
    public void setGradeEnabled(boolean isGradeEnabled) {
        this.mIsGradeEnabled = isGradeEnabled;
    }

    public void setGrade(String grade) {
        // While disabled, the grade view is hidden and the new value is dropped, not stored.
        if (!mIsGradeEnabled) {
            if (mGradeView != null && mGradeView.getVisibility() == VISIBLE) {
                mGradeView.setVisibility(GONE);
            }
            return;
        }
        if (TextUtils.isEmpty(grade)) {
            if (mGradeView != null) {
                mGradeView.setVisibility(GONE);
            }
        } else {
            if (mGradeView == null) {
                mGradeView = new GradeView(getContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (getChildCount() > 0) {
                    layoutParams.leftMargin = SizeUtil.dip2px(getContext(), 5);
                }
                addView(mGradeView, layoutParams);
            }

            if (mGradeView.getVisibility() != VISIBLE) {
                mGradeView.setVisibility(VISIBLE);
            }
            mGradeView.setGrade(grade);
        }
    }

    public void setAnchorGrade(String grade) {
        // Gated by mIsGradeEnabled, the same flag as setGrade.
        if (!mIsGradeEnabled) {
            if (mAnchorGradeView != null && mAnchorGradeView.getVisibility() == VISIBLE) {
                mAnchorGradeView.setVisibility(GONE);
            }
            return;
        }
        if (TextUtils.isEmpty(grade)) {
            if (mAnchorGradeView != null) {
                mAnchorGradeView.setVisibility(GONE);
            }
        } else {
            if (mAnchorGradeView == null) {
                mAnchorGradeView = new AnchorGradeView(getContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (getChildCount() > 0) {
                    layoutParams.leftMargin = SizeUtil.dip2px(getContext(), 5);
                }
                addView(mAnchorGradeView, layoutParams);
            }
            if (mAnchorGradeView.getVisibility() != VISIBLE) {
                mAnchorGradeView.setVisibility(VISIBLE);
            }
            mAnchorGradeView.setAnchorGrade(grade);
        }
    }

    public void setNobility(String nobility) {
        if (TextUtils.isEmpty(nobility)) {
            if (mNobilityView != null) {
                mNobilityView.setVisibility(GONE);
            }
        } else {
            if (mNobilityView == null) {
                mNobilityView = new NobilityView(getContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (getChildCount() > 0) {
                    layoutParams.leftMargin = SizeUtil.dip2px(getContext(), 5);
                }
                addView(mNobilityView, layoutParams);
            }
            if (mNobilityView.getVisibility() != VISIBLE) {
                mNobilityView.setVisibility(VISIBLE);
            }
            mNobilityView.setNobility(nobility);
        }
    }

    /**
     * The medal is a 43 x 14 dp image with fansGrade drawn at its center; an empty fansGrade still
     * shows the image, just without text.
     */
    public void setFansMedal(String fansMeddalImagePath, String fansGrade) {
        if (TextUtils.isEmpty(fansMeddalImagePath)) {
            if (mFansMedalImageView != null) {
                mFansMedalImageView.setVisibility(GONE);
            }
        } else {
            if (mFansMedalImageView == null) {
                mFansMedalImageView = new ResourceImageView(getContext());
                // 6 dp, converted by ResourceImageView.dip2px: 12 px at density 2.0.
                mFansMedalImageView.setTextSize(6);
                LayoutParams layoutParams = new LayoutParams(SizeUtil.dip2px(getContext(), 43), SizeUtil.dip2px(getContext(), 14));
                if (getChildCount() > 0) {
                    layoutParams.leftMargin = SizeUtil.dip2px(getContext(), 5);
                }
                addView(mFansMedalImageView, layoutParams);
            }
            if (mFansMedalImageView.getVisibility() != VISIBLE) {
                mFansMedalImageView.setVisibility(VISIBLE);
            }
            mFansMedalImageView.setText(fansGrade);
            // The path is non-empty here, so setImagePath loads it rather than hiding the view.
            mFansMedalImageView.setImagePath(fansMeddalImagePath);
        }
    }

    public void setGuard(String imagePath){
        if (TextUtils.isEmpty(imagePath)){
            if (mGuardView != null){
                mGuardView.setVisibility(GONE);
            }
        }else {
            if (mGuardView == null){
                mGuardView = new ResourceImageView(getContext());
                // A fixed 22 x 22 dp square, unlike the content-sized badges.
                LayoutParams layoutParams = new LayoutParams(SizeUtil.dip2px(getContext(),22),SizeUtil.dip2px(getContext(),22));
                if (getChildCount() > 0){
                    layoutParams.leftMargin = SizeUtil.dip2px(getContext(),5);
                }
                addView(mGuardView,layoutParams);
            }
            if (mGuardView.getVisibility() != VISIBLE){
                mGuardView.setVisibility(VISIBLE);
            }
            mGuardView.setImagePath(imagePath);
        }
    }
}
