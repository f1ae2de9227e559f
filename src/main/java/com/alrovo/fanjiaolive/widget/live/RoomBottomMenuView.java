/*
 * Builds the room's bottom bar from a layout and sends clicks on its six controls to one listener,
 * picking the callback by view id. Clicks made before a listener is set do nothing. The gift icon
 * can be shown or hidden, while setIsShowStoreIcon can only hide the store icon.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.livebroadcast.qitulive.R;

/**
 * @Description: 房间底部菜单
 */
public class RoomBottomMenuView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvGift, mIvStore;
    private OnClickMenuListener mOnClickMenuListener;

    public RoomBottomMenuView(Context context) {
        super(context);
        init(context);
    }

    public RoomBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomBottomMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflates straight into this layout; only the gift and store icons are kept as fields,
        // because only their visibility changes later.
        View view = LayoutInflater.from(context).inflate(R.layout.view_room_bottom_menu, this, true);
        TextView mTvEdit = view.findViewById(R.id.view_room_bottom_menu_tv_edit);
        mIvGift = view.findViewById(R.id.view_room_bottom_menu_iv_gift);
        ImageView mIvMenu = view.findViewById(R.id.view_room_bottom_menu_iv_menu);
        ImageView mIvShare = view.findViewById(R.id.view_room_bottom_menu_iv_share);
        ImageView mIvClose = view.findViewById(R.id.view_room_bottom_menu_iv_close);
        mIvStore = view.findViewById(R.id.view_room_bottom_menu_iv_store);
        this.setVerticalGravity(Gravity.NO_GRAVITY);
        mTvEdit.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvStore.setOnClickListener(this);
        mIvMenu.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped, not stored for later.
        if (mOnClickMenuListener == null) return;
        switch (v.getId()) {
            case R.id.view_room_bottom_menu_iv_close:
                mOnClickMenuListener.onClickClose();
                break;
            case R.id.view_room_bottom_menu_iv_gift:
                mOnClickMenuListener.onClickGift();
                break;
            case R.id.view_room_bottom_menu_iv_menu:
                mOnClickMenuListener.onClickMenu();
                break;
            case R.id.view_room_bottom_menu_iv_share:
                mOnClickMenuListener.onClickShare();
                break;
            case R.id.view_room_bottom_menu_iv_store:
                mOnClickMenuListener.onClickStore();
                break;
            case R.id.view_room_bottom_menu_tv_edit:
                mOnClickMenuListener.onClickEdit();
                break;
        }
    }

    /**
     * Switches between GONE and VISIBLE, so a hidden icon also gives up its space in the row.
     */
    public void setIsShowGiftIcon(boolean isShow) {
        if (!isShow) {
            mIvGift.setVisibility(GONE);
        } else {
            mIvGift.setVisibility(VISIBLE);
        }
    }

    public void setIsShowStoreIcon(boolean isShow) {
        if (!isShow) {
            mIvStore.setVisibility(GONE);
        }
    }

    public void setOnClickMenuListener(OnClickMenuListener listener) {
        mOnClickMenuListener = listener;
    }

    /**
     * One callback for each control, called from onClick after the view id is matched.
     */
    public interface OnClickMenuListener {
        void onClickEdit();

        void onClickStore();

        void onClickGift();

        void onClickShare();

        void onClickMenu();

        void onClickClose();
    }
}
