/*
 * Shows one of several lists on a user's homepage, chosen by the mode of the ModeBean it is given.
 * Mode 0 shows posts with images plus praise, comment and more buttons. Mode 3 shows fan club
 * members, with an optional fan-card header at position 0; any other mode shows plain user rows.
 * The same mode drives getViewType, createHolder, bindHolder and the click listeners, which cast
 * list items to the bean type that mode implies. Taps open detail, video or homepage screens, or
 * are passed to an optional OnPersonalHomeListener.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravoto.customview.NineGradLayout.NineGridLayout;
import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.RecyclerAdapter.OnClickItemListener;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.FansBean;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.ModeBean;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.ui.dynamic.DynamicDetailsActivity;
import com.alrovo.fanjiaolive.ui.dynamic.DynamicVideoActivity;
import com.alrovo.fanjiaolive.ui.self.PersonalHomepageActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.ResourceImageView;
import com.livebroadcast.qitulive.R;

public class PersonalHomePageAdapter extends LoadMoreAdapter {

    private Context mContext;
    /**
     * The only data source. Every row reads its item from mModeBean.getList() by position, and
     * bindHolder casts it to DynamicBean in mode 0, FansBean in mode 3 and HomeUserBean in any
     * other mode.
     */
    private ModeBean mModeBean;

    public PersonalHomePageAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null model is ignored and the previous one stays. When isHaveData is false, an empty list
     * shows the no-data view without a redraw. A non-empty list still marks loading as finished,
     * switches to loading mode 1 and redraws.
     */
    public void setModeBean(ModeBean modeBean) {
        if (modeBean == null) {
            return;
        }
        mModeBean = modeBean;
        if (mModeBean.isHaveData()) {
            setLoadingSuccess();
            notifyDataSetChanged();
        } else {
            //失败或空数据
            if (mModeBean.getList().isEmpty()) {
                showNotDataView();
            } else {
                setLoadingSuccess();
                setLoadingMode(1);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected int getDataCount() {
        // Row count equals the list size; with no model or no list there are no rows.
        return mModeBean != null && mModeBean.getList() != null ? mModeBean.getList().size() : 0;
    }

    /**
     * In mode 3 with a header, position 0 becomes the fan-card type 10; every other row uses the
     * mode number itself. createHolder then maps 0 to posts, 10 to the card, and anything else,
     * including 3, to a user row.
     */
    @Override
    protected int getViewType(int position) {
        if (mModeBean != null) {
            if (mModeBean.getMode() == 3 && mModeBean.isHaveHead()) {
                if (position == 0) {
                    return 10;
                }
            }
            return mModeBean.getMode();
        } else {
            // Only reached with 0 rows, since getDataCount returns 0 without a model.
            return -1;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = mInflater.inflate(R.layout.adapter_personal_dynamic_item, parent, false);
                return new CommonViewHolder.NewDynamicViewHolder(view)
                        .setOnClickItemListener(mOnClickItemListener);
            case 10:
                view = mInflater.inflate(R.layout.layout_my_fans_card, parent, false);
                return new MyFansCardViewHolder(view);
            default:
                view = mInflater.inflate(R.layout.adapter_user_list, parent, false);
                return new CommonViewHolder.UserViewHolder(view)
                        .setOnClickItemListener(mOnClickItemListener);
        }
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommonViewHolder.NewDynamicViewHolder) {
            CommonViewHolder.NewDynamicViewHolder dynamicHolder = (CommonViewHolder.NewDynamicViewHolder) holder;
            // The item must be a DynamicBean, as it is in mode 0. Row 0 hides its top divider and
            // the last row hides its bottom one, so with 4 posts row 0 has no top line and row 3
            // has no bottom line.
            DynamicBean dynamicBean = (DynamicBean) mModeBean.getList().get(position);
            //上面分割线
            if (position == 0) {
                dynamicHolder.mViewLineTop.setVisibility(View.GONE);
            } else {
                dynamicHolder.mViewLineTop.setVisibility(View.VISIBLE);
            }
            //下面分割线
            if (position == mModeBean.getList().size() - 1) {
                dynamicHolder.mViewLineBottom.setVisibility(View.GONE);
            } else {
                dynamicHolder.mViewLineBottom.setVisibility(View.VISIBLE);
            }
            //显示图片数据
            dynamicHolder.mNineGridLayout.setList(dynamicBean.getImgs(), position);
            // The row position is handed to setList along with the images, and the shared image
            // listener below looks a post up by the position it receives.
            dynamicHolder.mNineGridLayout.setOnClickImageListener(mOnClickImageListener);
            //显示内容
            dynamicHolder.mTvContent.setText(dynamicBean.getContent());
            //更新时间
            dynamicHolder.mTvTime.setText(dynamicBean.getTime());
            //点赞数
            dynamicHolder.mTvPraise.setText(dynamicBean.getPraiseCount());
            //日
            dynamicHolder.mTvDay.setText(dynamicBean.getDay());
            //月
            dynamicHolder.mTvMonth.setText(String.format(GetResourceUtil.getString(R.string.slash_space), dynamicBean.getMonth()));
            //赞是否点了
            if (!dynamicBean.getIsPraise().equals("1")) {
                // Praise shows as selected only when getIsPraise() is exactly "1"; any other value
                // leaves it unselected.
                dynamicHolder.mTvPraise.setSelected(false);
            } else {
                dynamicHolder.mTvPraise.setSelected(true);
            }
            //评论的个数
            dynamicHolder.mTvComment.setText(dynamicBean.getCommentCount());
            //是否是视频
            if (dynamicBean.isVideo()) {
                // Video posts show both overlay views and other posts hide them, so a recycled
                // holder does not keep them.
                dynamicHolder.mViewVideo.setVisibility(View.VISIBLE);
                dynamicHolder.mViewLight.setVisibility(View.VISIBLE);
            } else {
                dynamicHolder.mViewVideo.setVisibility(View.GONE);
                dynamicHolder.mViewLight.setVisibility(View.GONE);
            }
        }

        if (holder instanceof CommonViewHolder.UserViewHolder) {
            // Mode 3 rows bind FansBean fields, including the fan medal; other modes bind
            // HomeUserBean fields without a medal. Rows use the list index equal to their
            // position.
            if (mModeBean.getMode() == 3) {
                //粉丝团成员
                FansBean fansBean = (FansBean) mModeBean.getList().get(position);
                CommonViewHolder.UserViewHolder userHolder = (CommonViewHolder.UserViewHolder) holder;
                //头像
                ImageLoadUtil.loadImage(mContext, fansBean.getHeadImg(), userHolder.mCircleImageView);
                //昵称
                userHolder.mUserMsgView.setNickName(fansBean.getName());
                //性别
                userHolder.mUserMsgView.setGenderAge(fansBean.getGender(), fansBean.getAge());
                //等级
                userHolder.mUserMsgView.setGrade(fansBean.getGrade());
                //贵族
                userHolder.mUserMsgView.setNobility(fansBean.getNobility());
                //粉丝牌
                userHolder.mUserMsgView.setFansMedal(fansBean.getFansImagePath(), fansBean.getFansMedalName());
                //个性签名
                userHolder.mTvValue.setText(fansBean.getSign());
            } else {
                //普通用户
                HomeUserBean userBean = (HomeUserBean) mModeBean.getList().get(position);
                CommonViewHolder.UserViewHolder userHolder = (CommonViewHolder.UserViewHolder) holder;
                //头像
                ImageLoadUtil.loadImage(mContext, userBean.getHeadImg(), userHolder.mCircleImageView);
                //昵称
                userHolder.mUserMsgView.setNickName(userBean.getName());
                //性别
                userHolder.mUserMsgView.setGenderAge(userBean.getGender(), userBean.getAge());
                //等级
                userHolder.mUserMsgView.setGrade(userBean.getGrade());
                //贵族
                userHolder.mUserMsgView.setNobility(userBean.getNobility());
                //个性签名
                userHolder.mTvValue.setText(userBean.getSign());
            }
        }

        if (holder instanceof MyFansCardViewHolder) {
            MyFansCardViewHolder cardHolder = (MyFansCardViewHolder) holder;
            // The card reads list item 0, so in mode 3 with a header the first list entry supplies
            // the card and the members start at index 1.
            FansBean fansBean = (FansBean) mModeBean.getList().get(position);
            //粉丝牌名称
            cardHolder.mImageView.setText(fansBean.getFansMedalName());
            //粉丝牌图片
            cardHolder.mImageView.setImagePath(fansBean.getFansImagePath());
        }
    }

    /**
     * 点击图片的监听回调
     *
     * @see NineGridLayout.OnClickImageListener
     */
    private NineGridLayout.OnClickImageListener mOnClickImageListener = ((position, index) -> {
        // Returns true after opening the video page, or when no post can be read at that position.
        // For an image post it returns false and leaves the tap to NineGridLayout. Any exception
        // while reading or casting the row is printed and treated like a missing post.
        DynamicBean dynamicBean = null;
        try {
            if (position >= 0 && position < mModeBean.getList().size()) {
                dynamicBean = (DynamicBean) mModeBean.getList().get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dynamicBean == null) {
            return true;
        }
        if (dynamicBean.isVideo()) {
            //展示视频页面
            DynamicVideoActivity.startActivity((Activity) mContext, dynamicBean, position);
            return true;
        } else {
            //查看大图片
            return false;
        }
    });

    /**
     * 点击事件回调
     */
    private OnClickItemListener mOnClickItemListener = ((type, view, position) -> {
        // type is the clicked holder's simple class name. The more and praise buttons go to
        // mOnPersonalHomeListener and stop there; a tap on any other view in a post row falls
        // through to the detail screen.
        if (type.equals(CommonViewHolder.NewDynamicViewHolder.class.getSimpleName())) {
            //动态
            switch (view.getId()) {
                case R.id.adapter_personal_dynamic_iv_more:
                    //更多
                    if (this.mOnPersonalHomeListener != null) {
                        if (position >= 0 && position < mModeBean.getList().size()) {
                            this.mOnPersonalHomeListener.moreOperate((DynamicBean) mModeBean.getList().get(position), position);
                        }
                    }
                    return;
                case R.id.adapter_personal_dynamic_tv_praise:
                    //点赞
                    if (this.mOnPersonalHomeListener != null) {
                        if (position >= 0 && position < mModeBean.getList().size()) {
                            this.mOnPersonalHomeListener.praiseDynamic((DynamicBean) mModeBean.getList().get(position), position);
                        }
                    }
                    return;
                default:
            }
            //查看详情页
            if (position >= 0 && position < mModeBean.getList().size()) {
                DynamicDetailsActivity.startActivity((Activity) mContext, (DynamicBean) mModeBean.getList().get(position), position);
            }
            return;
        }
        if (type.equals(CommonViewHolder.UserViewHolder.class.getSimpleName())) {
            //查看个人信息
            if (position >= 0 && position < mModeBean.getList().size()) {
                // User rows open that person's homepage, after casting the item to UserBean.
                PersonalHomepageActivity.startActivity((Activity) mContext,
                        ((UserBean) mModeBean.getList().get(position)).getUserId());
            }
        }
    });

    /**
     * 我的粉丝牌ViewHolder
     */
    private class MyFansCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ResourceImageView mImageView;

        public MyFansCardViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.layout_my_fans_card_iv);
            mImageView.setTextSize(9);
            // Only the edit view in the card is clickable; it forwards to onEditFansModal when a
            // listener is set.
            itemView.findViewById(R.id.layout_my_fans_card_tv_edit).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnPersonalHomeListener != null) {
                mOnPersonalHomeListener.onEditFansModal();
            }
        }
    }

    /**
     * Optional. Every use checks it for null, so without it the more, praise and edit actions do
     * nothing.
     */
    private OnPersonalHomeListener mOnPersonalHomeListener;

    public void setOnPersonalHomeListener(OnPersonalHomeListener onPersonalHomeListener) {
        mOnPersonalHomeListener = onPersonalHomeListener;
    }

    /**
     * Callbacks to the hosting screen. The position passed is the adapter position of the tapped
     * post.
     */
    public interface OnPersonalHomeListener {
        /**
         * 点赞
         *
         * @param bean     动态实体类
         * @param position 下标
         */
        void praiseDynamic(DynamicBean bean, int position);

        /**
         * 更多操作
         *
         * @param bean     动态实体类
         * @param position 下标
         */
        void moreOperate(DynamicBean bean, int position);

        /**
         * 编辑粉丝模板
         */
        void onEditFansModal();
    }
}
