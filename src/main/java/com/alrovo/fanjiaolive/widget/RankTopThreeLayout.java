/*
 * A podium card for one of the top three users in a ranking. It inflates view_rank_top_three into
 * itself, and the rank attribute adjusts the photo frame and background for ranks 2 and 3. setData
 * fills the name, avatar, gender/age, nobility badge and either a charm or a contribution value. A
 * null user clears the card.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.livebroadcast.qitulive.R;

public class RankTopThreeLayout extends RelativeLayout {

    private FrameLayout mFrPhoto;

    private ImageView mIvBg;
    private CircleImageView mIvPhoto;

    private TextView mTvName;
    private TextView mTvValue;

    private GenderAgeView mGenderAgeView;
    private NobilityView mNobilityView;

    /**
     * Read from the rank attribute, defaulting to 1. Only 2 and 3 change the inflated layout.
     */
    private int mRank;

    public RankTopThreeLayout(Context context) {
        this(context, null);
    }

    public RankTopThreeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankTopThreeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RankTopThreeLayout);
        mRank = a.getInt(R.styleable.RankTopThreeLayout_rank, 1);
        a.recycle();

        // Passing true attaches the inflated views to this layout, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_rank_top_three, this, true);

        mFrPhoto = findViewById(R.id.view_rank_top_three_fl_photo);
        mIvBg = findViewById(R.id.view_rank_top_three_iv_bg);
        mIvPhoto = findViewById(R.id.view_rank_top_three_iv_photo);
        mTvName = findViewById(R.id.view_rank_top_three_tv_name);
        mTvValue = findViewById(R.id.view_rank_top_three_tv_value);
        mGenderAgeView = findViewById(R.id.view_rank_top_three_gender);
        mNobilityView = findViewById(R.id.view_rank_top_three_nobility);

        // Ranks 2 and 3 shrink the photo frame to 70x80dp and the avatar to 50dp, and differ only
        // in the background drawable. Rank 1 and any other value keep the sizes from the layout
        // XML. The params are changed in the constructor, so the first layout pass already uses
        // them.
        switch (mRank) {
            case 2:
                mFrPhoto.getLayoutParams().width = SizeUtil.dip2px(70);
                mFrPhoto.getLayoutParams().height = SizeUtil.dip2px(80);
                mIvBg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_rank_top_two));
                mIvPhoto.getLayoutParams().width = SizeUtil.dip2px(50);
                mIvPhoto.getLayoutParams().height = SizeUtil.dip2px(50);

                break;
            case 3:
                mFrPhoto.getLayoutParams().width = SizeUtil.dip2px(70);
                mFrPhoto.getLayoutParams().height = SizeUtil.dip2px(80);
                mIvBg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_rank_top_three));

                mIvPhoto.getLayoutParams().width = SizeUtil.dip2px(50);
                mIvPhoto.getLayoutParams().height = SizeUtil.dip2px(50);

                break;
        }
    }

    /**
     * Defaults to showing the charm value.
     */
    public void setData(HomeUserBean user) {
        setData(user, true);
    }

    public void setData(HomeUserBean user, boolean isCharm) {
        if (user == null) {
            clearData();
            return;
        }
        // Re-shows the views that clearData hides, so a card cleared with null can be filled
        // again.
        mGenderAgeView.setVisibility(VISIBLE);
        mNobilityView.setVisibility(VISIBLE);

        ImageLoadUtil.loadImage(getContext(), user.getHeadImg(), mIvPhoto);
        mTvName.setText(user.getName());
        mGenderAgeView.setGenderAge(user.getGender(), user.getAge());
        // setNobility may hide the badge again, overriding the VISIBLE set above, when the user
        // has no nobility value.
        mNobilityView.setNobility(user.getNobility());
        if (isCharm) {
            // Formats the charm value with GlobalConfig.CHARM_VALUE_NAME. The other branch formats
            // the contribution value.
            mTvValue.setText(GetResourceUtil.getString(R.string.value_blank_value, user.getCharmValue(), GlobalConfig.CHARM_VALUE_NAME));
        } else {
            mTvValue.setText(GetResourceUtil.getString(R.string.how_many_contribution_value, user.getContributionValue()));
        }
    }

    private void clearData() {
        mIvPhoto.setImageDrawable(null);
        mTvName.setText("");
        mGenderAgeView.setVisibility(GONE);
        // The nobility badge becomes INVISIBLE and keeps its space, while the gender view is GONE
        // and collapses.
        mNobilityView.setVisibility(INVISIBLE);
        mTvValue.setText("");
    }
}
