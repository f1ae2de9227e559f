/*
 * Builds the view holders behind the app's list rows: anchor and live-room tiles, ranking and user
 * rows, feed posts with their comments, and store and warehouse rows for vehicles and special
 * numbers. Each nested holder looks up its child views by id once in its constructor, so the
 * binding code can write straight into the public or protected fields. Each holder then registers
 * itself as the click listener on the whole row or on chosen buttons, which sends those taps to
 * the click handling of the shared BaseViewHolder. Some holders read the same ids: the hall ids,
 * the user-list ids and the feed ids. Each of those groups of holders can therefore be built from
 * one layout, or from layouts that use matching ids.
 */
package com.alrovo.fanjiaolive.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.customview.GradientImageView;
import com.bravoto.customview.RecyclerAdapter.BaseViewHolder;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.widget.AnchorGradeView;
import com.alrovo.fanjiaolive.widget.GenderAgeView;
import com.alrovo.fanjiaolive.widget.HomeAnchorIconView;
import com.alrovo.fanjiaolive.widget.NobilityView;
import com.alrovo.fanjiaolive.widget.RealizeNineGridLayout;
import com.alrovo.fanjiaolive.widget.UserMsgView;
import com.livebroadcast.qitulive.R;

/**
 * Has no state of its own and only groups the holders; they are static so the binding code can
 * create them without an instance of this outer class.
 */
public class CommonViewHolder {

    /**
     * Anchor tile with a cover, a name, a gender and age badge, a tag icon and a second text on
     * the right; the whole row is the tap target.
     */
    public static class AnchorViewHolder extends BaseViewHolder {

        /**
         * Item头像
         */
        public GradientImageView mIvPhoto;
        /**
         * Item第一个名称
         */
        public TextView mTvName;
        /**
         * Item昵称左侧性别年龄
         */
        public GenderAgeView mGenderAgeView;
        /**
         * Item特殊标记
         */
        public HomeAnchorIconView mHomeAnchorIconView;
        /**
         * Item第二个名称
         */
        public TextView mTvWatchNum;
        /**
         * 贵族身份
         */
        public NobilityView mNobilityView;

        /**
         * Every lookup here must find its id in the inflated row, because the name view is used
         * right away and a missing id would fail with a NullPointerException.
         */
        public AnchorViewHolder(View view) {
            super(view);
            mIvPhoto = view.findViewById(R.id.common_anchor_item_iv_photo);
            mTvName = view.findViewById(R.id.common_anchor_item_tv_top);
            mGenderAgeView = view.findViewById(R.id.common_anchor_item_gender_age);
            mHomeAnchorIconView = view.findViewById(R.id.common_anchor_item_tag);
            mTvWatchNum = view.findViewById(R.id.common_anchor_item_tv_right);
            // A TextView whose layout uses marquee ellipsizing only scrolls while it is selected;
            // without this a long name just stays cut off.
            mTvName.setSelected(true);
            // Passing the holder works because BaseViewHolder is a View.OnClickListener, so any
            // tap on the row reaches its onClick.
            view.setOnClickListener(this);
        }
    }

    /**
     * Compact anchor tile holding only a cover and a watch count, sized here for a grid with three
     * columns.
     */
    public static class SimpleAnchorViewHolder extends BaseViewHolder {

        /**
         * Item头像
         */
        public GradientImageView mIvPhoto;
        /**
         * Item观看人数
         */
        public TextView mTvWatchNum;

        public SimpleAnchorViewHolder(View view) {
            super(view);
            /**
             * 适配三列的RecyclerView
             */
            view.getLayoutParams().width = SizeUtil.getScreenWidth((Activity) view.getContext()) / 3 - SizeUtil.dip2px(view.getContext(), 12);
            mIvPhoto = view.findViewById(R.id.common_anchor_with_attention_item_iv);
            mTvWatchNum = view.findViewById(R.id.common_anchor_with_attention_item_tv_left);
            mTvWatchNum.setSelected(true);
            view.setOnClickListener(this);
        }
    }

    /**
     * The fullest anchor tile: it adds a live-broadcast icon and an anchor grade to the views that
     * AnchorViewHolder has.
     */
    public static class HallAnchorViewHolder extends BaseViewHolder {

        /**
         * 直播Item封面
         */
        public GradientImageView mIvPhoto;
        /**
         * Item观看人数
         */
        public TextView mTvWatchNum;

        /**
         * Item第一个名称
         */
        public TextView mTvName;

        /**
         * Item昵称左侧性别年龄
         */
        public GenderAgeView mGenderAgeView;

        /**
         * 直播间广播标记
         */
        public ImageView mIvLiveBroadcast;

        /**
         * Item特殊标记
         */

        public HomeAnchorIconView mAnchorIconView;

        /**
         * 直播等级
         */
        public AnchorGradeView mAnchorGradeView;

        public HallAnchorViewHolder(View view) {
            super(view);
            mIvPhoto = view.findViewById(R.id.common_anchor_hall_item_iv);
            mTvWatchNum = view.findViewById(R.id.common_anchor_hall_item_tv_num);
            mGenderAgeView = view.findViewById(R.id.common_anchor_hall_item_gender_age);
            mTvName = view.findViewById(R.id.common_anchor_hall_item_tv_name);
            mAnchorIconView = view.findViewById(R.id.common_anchor_hall_item_tag);
            mIvLiveBroadcast = view.findViewById(R.id.common_anchor_hall_item_iv_live_broadcast);
            mAnchorGradeView = view.findViewById(R.id.common_anchor_hall_item_anchor_grade);
            // 启动跑马灯一定要有该语句
            mTvName.setSelected(true);
            view.setOnClickListener(this);
        }
    }


    /**
     * Reads the same hall ids as HallAnchorViewHolder but keeps only the cover, name, gender and
     * age, and grade; any watch count, tag or broadcast views in the layout are never touched by
     * this holder.
     */
    public static class OtherLiveViewHolder extends BaseViewHolder{
        public GradientImageView mIvPhoto;
        public TextView mTvName;
        public GenderAgeView mGenderAgeView;
        public AnchorGradeView mAnchorGradeView;

        public OtherLiveViewHolder(View view){
            super(view);
            mIvPhoto = view.findViewById(R.id.common_anchor_hall_item_iv);
            mGenderAgeView = view.findViewById(R.id.common_anchor_hall_item_gender_age);
            mTvName = view.findViewById(R.id.common_anchor_hall_item_tv_name);
            mAnchorGradeView = view.findViewById(R.id.common_anchor_hall_item_anchor_grade);
            mTvName.setSelected(true);
            view.setOnClickListener(this);
        }
    }
    //title
    public static class TitleViewHolder extends BaseViewHolder {
        public TextView mTvTitle;

        public TitleViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.common_text_tv);
            // The text is set once at construction, so every row built with this holder shows the
            // same heading, and recycling keeps it without a rebind.
            mTvTitle.setText("今日热门");
        }
    }

    /**
     * 用户或者贡献榜排行榜 Item
     */
    public static class RankViewHolder extends BaseViewHolder {
        /**
         * 头像
         */
        public CircleImageView mCircleImageView;
        /**
         * 排序
         */
        public TextView mTvRank;
        /**
         * 点亮值
         */
        public TextView mTvValue;
        /**
         * 性别年龄和身份
         */
        public UserMsgView mUserMsgView;
        // 下方线
        public View mViewLine;

        public RankViewHolder(View view) {
            super(view);
            mCircleImageView = view.findViewById(R.id.adapter_user_list_iv_photo);
            mTvRank = view.findViewById(R.id.adapter_user_list_tv_rank);
            mTvValue = view.findViewById(R.id.adapter_user_list_tv_value);
            mUserMsgView = view.findViewById(R.id.adapter_user_list_user);
            mViewLine = view.findViewById(R.id.adapter_user_list_view_line);
            // Turns off the grade part of the UserMsgView, so these rows show the user details
            // without a grade.
            mUserMsgView.setGradeEnabled(false);
            // Only the row as a whole is a tap target; the avatar gets no listener of its own.
            view.setOnClickListener(this);
        }
    }


    ///贡献榜 排行榜
    public static class UserViewHolder extends BaseViewHolder {
        /**
         * 头像
         */
        public CircleImageView mCircleImageView;
        public TextView mTvValue;
        /**
         * 性别年龄和身份
         */
        public UserMsgView mUserMsgView;
        // 下方线
        public View mViewLine;

        public UserViewHolder(View view) {
            super(view);
            mCircleImageView = view.findViewById(R.id.adapter_user_list_iv_photo);
            // The rank view is set to GONE, not INVISIBLE, so it gives up its space; it is not
            // kept in a field because nothing binds it.
            view.findViewById(R.id.adapter_user_list_tv_rank).setVisibility(View.GONE);

            mTvValue = view.findViewById(R.id.adapter_user_list_tv_value);
            mUserMsgView = view.findViewById(R.id.adapter_user_list_user);
            mViewLine = view.findViewById(R.id.adapter_user_list_view_line);
            mUserMsgView.setGradeEnabled(false);//等级
            view.setOnClickListener(this);
        }
    }

    /**
     * 动态 评论
     */

    public static class CommentViewHolder extends BaseViewHolder{

        /**
         * 头像
         */
        public ImageView mImageView;
        public UserMsgView mUserMsgView;

        public TextView mTvContent,mTvTime;

        public CommentViewHolder(View view){
            super(view);
            mImageView = view.findViewById(R.id.adapter_dynamic_details_iv);
            mUserMsgView = view.findViewById(R.id.adapter_dynamic_details_user);
            mTvContent = view.findViewById(R.id.adapter_dynamic_details_tv_content);
            mTvTime = view.findViewById(R.id.adapter_dynamic_details_tv_time);
            view.setOnClickListener(this);
        }

    }

/**
 * 仓库坐骑
 */
    public static class MyVechicleViewHolder extends BaseViewHolder {

        public ImageView mImageView;
        public TextView mTvName, mTvTime,mTvUse;

        public MyVechicleViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.adapter_my_vehicle_iv);
            mTvName = view.findViewById(R.id.adapter_my_vehicle_tv_name);
            mTvTime = view.findViewById(R.id.adapter_my_vehicle_tv_time);
            mTvUse = view.findViewById(R.id.adapter_my_vehicle_tv_use);
            mTvUse.setOnClickListener(this);
        }
    }

    /**
     * 仓库 靓号
     */
    public static class MyBeautifulNumberViewHolder extends BaseViewHolder {

        public TextView mTvNumber,mTvName,mTvTime,mTvUse;

        public MyBeautifulNumberViewHolder(View view) {
            super(view);
            mTvNumber = view.findViewById(R.id.adapter_my_number_tv);
            mTvName = view.findViewById(R.id.adapter_my_number_tv_name);
            mTvTime = view.findViewById(R.id.adapter_my_number_tv_time);
            mTvUse = view.findViewById(R.id.adapter_my_number_tv_use);
            mTvUse.setOnClickListener(this);
        }
    }

    /**
     * 商圈坐骑
     */
    public static class VechicleViewHolder extends BaseViewHolder {

        public ImageView mImageView;
        public TextView mTvName, mTvPrice;
        public TextView mTvBuy, mTvSend;

        public VechicleViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.adapter_store_vehicle_item_iv);
            mTvName = view.findViewById(R.id.adapter_store_vehicle_item_tv_name);
            mTvPrice = view.findViewById(R.id.adapter_store_vehicle_item_tv_price);
            mTvBuy = view.findViewById(R.id.adapter_store_vehicle_item_tv_buy);
            mTvSend = view.findViewById(R.id.adapter_store_vehicle_item_tv_send);
            mTvBuy.setOnClickListener(this);
            // Both buttons report to the same listener, so telling buy from send depends on the
            // View passed to onClick.
            mTvSend.setOnClickListener(this);
        }
    }


    /**
     * 商圈 靓号
     */
    public static class BeautifulNumberViewHolder extends BaseViewHolder {
        public TextView mTvNumber, mTvName, mTvPrice;
        public TextView mTvBuy, mTvSend;

        public BeautifulNumberViewHolder(View view) {
            super(view);
            mTvNumber = view.findViewById(R.id.adapter_store_number_item_tv_num);
            mTvName = view.findViewById(R.id.adapter_store_number_item_tv_name);
            mTvPrice = view.findViewById(R.id.adapter_store_number_item_tv_price);
            mTvBuy = view.findViewById(R.id.adapter_store_number_item_tv_buy);
            mTvSend = view.findViewById(R.id.adapter_store_number_item_tv_send);
            mTvBuy.setOnClickListener(this);
            mTvSend.setOnClickListener(this);
        }
    }

    /**
     * 动态 界面
     */
    public static class DynamicViewHolder extends BaseViewHolder{
        // 9宫图
        protected RealizeNineGridLayout mNineGridLayout;
        // 头像
        protected CircleImageView mCircleImageView;
        // 昵称
        protected TextView mTvName;
        // 性别和年龄
        protected GenderAgeView mGenderAgeView;
        // 软文
        protected TextView mTvContent;
        // 发布数据时间
        protected TextView mTvTime;
        // 点赞数量
        protected TextView mTvPraise;
        // 评论数量
        protected TextView mTvComment;
        // 更多
        protected ImageView mIvMore;
        // 光圈和播放视频图标
        protected View mViewLight, mViewVideo;

        public DynamicViewHolder(View view) {
            super(view);
            mNineGridLayout = view.findViewById(R.id.adapter_dynamic_item_nine);
            mCircleImageView = view.findViewById(R.id.adapter_dynamic_iv_photo);
            mTvName = view.findViewById(R.id.adapter_dynamic_tv_name);
            mGenderAgeView = view.findViewById(R.id.adapter_dynamic_gender_age);
            mTvContent = view.findViewById(R.id.adapter_dynamic_tv_content);
            mTvTime = view.findViewById(R.id.adapter_dynamic_tv_time);
            mTvPraise = view.findViewById(R.id.adapter_dynamic_tv_praise);
            mTvComment = view.findViewById(R.id.adapter_dynamic_tv_comment);
            mIvMore = view.findViewById(R.id.adapter_dynamic_iv_more);
            mViewLight = view.findViewById(R.id.adapter_dynamic_item_light);
            mViewVideo = view.findViewById(R.id.adapter_dynamic_item_iv_video);
            // Four tap targets share this holder's listener: the row, the avatar, the praise count
            // and the more icon. The comment count is not one of them.
            view.setOnClickListener(this);
            mCircleImageView.setOnClickListener(this);
            mTvPraise.setOnClickListener(this);
            mIvMore.setOnClickListener(this);
        }
    }


    /**
     * 动态 详情
     */
    public static class DynamicDetailsViewHolder extends BaseViewHolder{
        // 9宫图
        protected RealizeNineGridLayout mNineGridLayout;
        // 头像
        protected CircleImageView mCircleImageView;
        // 昵称
        protected TextView mTvName;
        // 软文
        protected TextView mTvContent;
        // 发布数据时间
        protected TextView mTvTime;
        // 点赞数量
        protected TextView mTvPraise;
        // 评论数量
        protected TextView mTvComment;
        // 更多
        protected ImageView mIvMore;

        protected TextView mTvLiked;
        // 光圈和播放视频图标
        protected View mViewLight, mViewVideo;

        protected RecyclerView mRecyclerView;

        public DynamicDetailsViewHolder(View view) {
            super(view);
            mNineGridLayout = view.findViewById(R.id.adapter_dynamic_item_nine);
            mCircleImageView = view.findViewById(R.id.adapter_dynamic_iv_photo);
            mTvName = view.findViewById(R.id.adapter_dynamic_tv_name);
            mTvContent = view.findViewById(R.id.adapter_dynamic_tv_content);
            mTvTime = view.findViewById(R.id.adapter_dynamic_tv_time);
            mTvPraise = view.findViewById(R.id.adapter_dynamic_tv_praise);
            mTvComment = view.findViewById(R.id.adapter_dynamic_tv_comment);
            mIvMore = view.findViewById(R.id.adapter_dynamic_iv_more);
            mViewLight = view.findViewById(R.id.adapter_dynamic_item_light);
            mViewVideo = view.findViewById(R.id.adapter_dynamic_item_iv_video);
            mRecyclerView = view.findViewById(R.id.adapter_dynamic_details_item_rcv);
            mTvLiked = view.findViewById(R.id.liked);
            // The click targets match DynamicViewHolder's; the liked text and the nested list get
            // no listener here.
            view.setOnClickListener(this);
            mCircleImageView.setOnClickListener(this);
            mTvPraise.setOnClickListener(this);
            mIvMore.setOnClickListener(this);
        }
    }

    /**
     * 用户 关注列表 新动态
     */
    public static class NewDynamicViewHolder extends BaseViewHolder{
        // 日期
        protected TextView mTvDay, mTvMonth;
        // 软文
        protected TextView mTvContent;
        // 9宫图
        protected RealizeNineGridLayout mNineGridLayout;
        // 光圈和播放视频图标
        protected View mViewLight, mViewVideo;
        // 发布数据时间
        protected TextView mTvTime;
        // 点赞数量
        protected TextView mTvPraise;
        // 评论数量
        protected TextView mTvComment;
        // 下方线
        protected View mViewLineBottom;
        // 上方线
        protected View mViewLineTop;

        /**
         * The row, the praise count and the more icon are clickable here. The avatar of the other
         * dynamic rows does not exist in this layout.
         */
        public NewDynamicViewHolder(View view) {
            super(view);
            mTvDay = view.findViewById(R.id.adapter_personal_dynamic_item_tv_day);
            mTvMonth = view.findViewById(R.id.adapter_personal_dynamic_item_tv_month);
            mTvMonth = view.findViewById(R.id.adapter_personal_dynamic_item_tv_month);
            mTvContent = view.findViewById(R.id.adapter_personal_dynamic_tv_content);
            mNineGridLayout = view.findViewById(R.id.adapter_personal_dynamic_item_nine);
            mViewLight = view.findViewById(R.id.adapter_personal_dynamic_item_light);
            mViewVideo = view.findViewById(R.id.adapter_personal_dynamic_item_iv_video);
            mTvTime = view.findViewById(R.id.adapter_personal_dynamic_tv_time);
            mTvPraise = view.findViewById(R.id.adapter_personal_dynamic_tv_praise);
            mTvComment = view.findViewById(R.id.adapter_personal_dynamic_tv_comment);
            mViewLineBottom = view.findViewById(R.id.adapter_personal_dynamic_item_view_line_bottom);
            mViewLineTop = view.findViewById(R.id.adapter_personal_dynamic_item_view_line_top);
            view.setOnClickListener(this);
            mTvPraise.setOnClickListener(this);
            // The more icon is looked up only to attach the listener and is not kept in a field,
            // so binding code cannot reach it through the holder.
            view.findViewById(R.id.adapter_personal_dynamic_iv_more).setOnClickListener(this);
        }
    }

}
