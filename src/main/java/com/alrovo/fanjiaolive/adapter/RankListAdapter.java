/*
 * Feeds a paged RecyclerView list of ranked users. Callers clear it with setRefresh and append
 * pages with addUserBeans, and each row shows a two-digit rank, avatar, profile badges and either
 * a contribution or a charm value chosen by setMode. With setDelTopThree(true) the first three
 * entries stay in the list but are not shown, so the row count, the bound entry and the clicked
 * entry all add 3 to the row position. Tapping a row opens that user's personal homepage.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a ranked user list. When the top three are dropped, row positions are shifted by 3 to
 * index the full list, so getDataCount, bindHolder and the click listener must all use the same
 * offset.
 */
public class RankListAdapter extends LoadMoreAdapter {

    /**
     * Must be an Activity if rows are clicked, because the click listener casts it to Activity to
     * start the homepage.
     */
    private Context mContext;
    private List<HomeUserBean> mHomeUserBeans;
    private String mSource;
    //是否模式  0贡献值 1魅力值
    private int mMode;
    //是否删除前三
    private boolean mIsDelTopThree;
    /**
     * Colour resource id for nicknames; only the two-argument constructor replaces this default.
     */
    private int mNameColor = R.color.color3;

    public RankListAdapter(Context context, int nameColor) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mNameColor = nameColor;
    }

    public RankListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public RankListAdapter(Context context, String source) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mSource = source;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setDelTopThree(boolean delTopThree) {
        mIsDelTopThree = delTopThree;
    }

    /**
     * Clears the held list in place and notifies only when it has entries; a null or empty list is
     * left as is.
     */
    public void setRefresh() {
        if (mHomeUserBeans != null && !mHomeUserBeans.isEmpty()) {
            mHomeUserBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the existing list, creating it on first use, and does not call
     * notifyDataSetChanged itself.
     */
    public void addUserBeans(List<HomeUserBean> userBeans) {
        if (mHomeUserBeans == null) {
            mHomeUserBeans = new ArrayList<>();
        }
        mHomeUserBeans.addAll(userBeans);
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the rows show.
     */
    public List<HomeUserBean> getHomeUserBeans() {
        return mHomeUserBeans;
    }

    @Override
    protected int getDataCount() {
        // With the top three dropped, a list of 5 gives 2 rows (entries 3 and 4), and a list of 3
        // or fewer gives 0 rows.
        if (mHomeUserBeans != null) {
            if (!mIsDelTopThree) {
                return mHomeUserBeans.size();
            } else if (mHomeUserBeans.size() > 3) {
                return mHomeUserBeans.size() - 3;
            }
        }
        return 0;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_user_list, parent, false);
        return new CommonViewHolder.RankViewHolder(view).setOnClickItemListener(mOnClickItemListener);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder.RankViewHolder rHolder = (CommonViewHolder.RankViewHolder) holder;
        if (mIsDelTopThree) {
            // Maps the row to the full list, so row 0 binds entry 3.
            position += 3;
        }
        HomeUserBean homeUserBean = mHomeUserBeans.get(position);

        // Only entries 0 to 2 of an untrimmed list get the highlight colour; in trimmed mode
        // position is already 3 or more, so every row is grey.
        if (position == 0 && !mIsDelTopThree) {
            rHolder.mTvRank.setTextColor(GetResourceUtil.getColor(R.color.colorFD79A8));
        } else if (position == 1 && !mIsDelTopThree) {
            rHolder.mTvRank.setTextColor(GetResourceUtil.getColor(R.color.colorFD79A8));
        } else if (position == 2 && !mIsDelTopThree) {
            rHolder.mTvRank.setTextColor(GetResourceUtil.getColor(R.color.colorFD79A8));
        } else {
            rHolder.mTvRank.setTextColor(GetResourceUtil.getColor(R.color.color9));
        }
        // Ranks below 10 get a leading zero: position 0 shows "01", position 8 shows "09" and
        // position 9 shows "10".
        if (position < 9) {
            rHolder.mTvRank.setText("0");
            rHolder.mTvRank.append(String.valueOf(position + 1));
        } else {
            rHolder.mTvRank.setText(String.valueOf(position + 1));
        }
        ImageLoadUtil.loadImage(mContext, homeUserBean.getHeadImg(), rHolder.mCircleImageView);
        rHolder.mUserMsgView.setNickName(homeUserBean.getName());
        rHolder.mUserMsgView.setNameColor(mNameColor);
        rHolder.mUserMsgView.setGenderAge(homeUserBean.getGender(), homeUserBean.getAge());
        rHolder.mUserMsgView.setGrade(homeUserBean.getGrade());
        rHolder.mUserMsgView.setGuard(homeUserBean.getGuard());
        rHolder.mUserMsgView.setNobility(homeUserBean.getNobility());
        // Mode 0 shows the contribution value; any other mode shows the charm value followed by
        // the configured charm label.
        if (mMode == 0) {

            rHolder.mTvValue.setText(GetResourceUtil.getString(R.string.how_many_contribution_value, homeUserBean.getContributionValue()));
        } else {
            rHolder.mTvValue.setText(GetResourceUtil.getString(R.string.value_blank_value, homeUserBean.getCharmValue(), GlobalConfig.CHARM_VALUE_NAME));
        }

        // Both branches set the name colour again; only the "VipDialog" branch replaces the
        // mNameColor set above. The "VipDialog" source gets white names and a dark divider.
        if (TextUtils.equals("VipDialog", mSource)) {
            rHolder.mUserMsgView.setNameColor(com.faceunity.nama.R.color.colorWhite);
            rHolder.mViewLine.setBackgroundColor(GetResourceUtil.getColor(R.color.colorLine272A33));
        } else {
            rHolder.mUserMsgView.setNameColor(mNameColor);
            rHolder.mViewLine.setBackgroundColor(GetResourceUtil.getColor(R.color.colorLineF2F2F2));
        }
    }

    /**
     * Created with the adapter and handed to every holder in createHolder; it applies the same +3
     * shift as bindHolder and ignores positions that fall outside the full list.
     */
    private OnClickItemListener mOnClickItemListener = (parent, view, position) -> {
        if (mIsDelTopThree) {
            position += 3;
        }

        if (position >= 0 && position < mHomeUserBeans.size()) {
            HomeUserBean homeUserBean = mHomeUserBeans.get(position);
            if (homeUserBean != null) {
                PersonalHomepageActivity.startActivity((Activity) mContext, homeUserBean.getUserId());
            }
        }
    };

}
