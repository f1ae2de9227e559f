/*
 * Shows a live-room menu that starts hidden: a text size picker above a grid of icon-and-label
 * cells, built for either the anchor or the viewer by setIsAnchorSide. Each cell is a TextView
 * whose tag is its Menu, and mMenus keeps the same order as the grid's children, which the add and
 * remove methods rely on. A click flips the Menu's selected flag, routes by tag to whichever
 * listeners are set or posts an EventBus bean, then redraws the icon for toggle entries.
 * setIsCanLinkMic must come before setIsAnchorSide to affect the PK entry, and setRedPacketEnable
 * and setIsShowRoomManager need mMenus, which only setIsAnchorSide creates.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.busdata.BusCutCameraBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusCutFlashLightBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusOpenBeautyPealBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusOpenStickerPealBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间的 菜单项
 */

public class LiveRoomMenuView extends LinearLayout implements View.OnClickListener, TextSizeSelectView.OnTextSizeSelectListener {

    /**
     * Distinct ids stored in each Menu; onClick dispatches on them, and setIsShowRoomManager
     * checks tagManage to find the cell it appended.
     */
    private final int tagDraw = 1;
    private final int tagShowVideo = 2;
    private final int tagGiftEffect = 3;
    private final int tagGiftMusic = 4;
    private final int tagManage = 5;
    private final int tagCutCamera = 6;
    private final int tagBeauty = 7;
    private final int tagFlashLight = 8;
    private final int tagMirror = 9;
    private final int tagPK = 10;
    private final int tagSticker = 11;
    private final int tagGesture = 12;
    private final int tagRedPacket = 13;
    private GridLayout mGridLayout;
    private TextSizeSelectView mTextSizeSelectView;
    private OnAnchorRoomMenuListener mOnAnchorRoomMenuListener;
    private OnUserRoomMenuListener mOnUserRoomMenuListener;
    /**
     * Holds the last value accepted by setIsShowRoomManager, so a repeat call with the same value
     * returns at once.
     */
    private boolean mIsAddRoomManager;
    /**
     * Set once the red packet cell is inserted, so setRedPacketEnable adds it at most once.
     */
    private boolean mIsAddRedPacket;
    /**
     * Compared with "1" when the anchor menu is built; any other value leaves out the PK entry.
     */
    private String mIsCanLinkMic = "1";

    /**
     * Menus in the same order as mGridLayout's children; null until setIsAnchorSide runs.
     */
    private List<Menu> mMenus;

    public LiveRoomMenuView(Context context) {
        super(context);
        init(context);
    }

    public LiveRoomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveRoomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view itself, then starts GONE; clicks on beauty and sticker
     * set it back to GONE.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_live_room_menu, this, true);
        mTextSizeSelectView = findViewById(R.id.view_live_room_menu_text_size);
        mGridLayout = findViewById(R.id.view_live_room_menu_gl);

        setBackgroundColor(GetResourceUtil.getColor(R.color.color60_161922));
        setVisibility(View.GONE);
        setPadding(0, SizeUtil.dip2px(context, 20), 0, SizeUtil.dip2px(context, 20));
        setOrientation(VERTICAL);

        mTextSizeSelectView.setOnTextSizeSelectListener(this);
    }

    /**
     * Each call creates a fresh mMenus and appends new cells to the grid without removing cells
     * added earlier.
     */
    public void setIsAnchorSide(boolean isAnchorSide) {
        if (isAnchorSide) {
            setAnchorSideLayout();
        } else {
            setClientSideLayout();
        }
    }

    /**
     * Inserts the red packet entry at index 0 of both mMenus and the grid so their orders stay
     * aligned. Passing false removes nothing, and a second true is ignored.
     */
    public void setRedPacketEnable(boolean isEnableRedPacket) {
        if (isEnableRedPacket && !mIsAddRedPacket) {
            mIsAddRedPacket = true;
            mMenus.add(0, new Menu(GetResourceUtil.getString(R.string.red_packet), R.drawable.icon_red_packet, tagRedPacket));
            TextView textView = new TextView(getContext());
            textView.setTextColor(GetResourceUtil.getColor(com.faceunity.nama.R.color.colorWhite));
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, SizeUtil.dip2px(10), 0, SizeUtil.dip2px(10));
            // Weight 1 in both specs lets the support GridLayout share spare space equally among
            // the cells.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            mGridLayout.addView(textView, 0, params);
            setTextView(textView, mMenus.get(0));
        }
    }

    /**
     * Appends the manager cell at the end when true; when false, removes the last cell only if its
     * Menu is tagManage. The flag is stored first, so a false call whose last cell is something
     * else removes nothing yet still records false. Exceptions, such as from an empty or null
     * list, are printed and swallowed.
     */
    public void setIsShowRoomManager(boolean isShowRoomManager) {
        if (isShowRoomManager == mIsAddRoomManager) {
            return;
        }

        try {
            mIsAddRoomManager = isShowRoomManager;
            if (isShowRoomManager) {
                mMenus.add(new Menu(GetResourceUtil.getString(R.string.room_management), R.drawable.icon_live_manage, tagManage));
                TextView textView = new TextView(getContext());
                textView.setTextColor(GetResourceUtil.getColor(com.faceunity.nama.R.color.colorWhite));
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, SizeUtil.dip2px(10), 0, SizeUtil.dip2px(10));
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
                mGridLayout.addView(textView, params);
                setTextView(textView, mMenus.get(mMenus.size() - 1));
            } else {
                // The tag check ties removal to the cell appended above; on the anchor side the
                // built-in manager cell sits near the front and is left alone.
                if (mMenus.get(mMenus.size() - 1).tag == tagManage) {
                    mGridLayout.removeViewAt(mGridLayout.getChildCount() - 1);
                    mMenus.remove(mMenus.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsCanLinkMic(String value) {
        mIsCanLinkMic = value;
    }

    /*
     * 设置客户端的菜单
     * */
    private void setClientSideLayout() {
        // Viewer side: optional turntable first, then two toggle entries that start in the on
        // state.
        mMenus = new ArrayList<>();

        // Read once at build time; a later change to the user's flag does not rebuild the menu.
        if (UserManager.getInstance().getUserBean().isShowTurntable()) {
            mMenus.add(new Menu(GetResourceUtil.getString(R.string.rotary_draw), R.drawable.icon_turntable, tagDraw));//添加转盘开关
        }

        mMenus.add(new Menu(GetResourceUtil.getString(R.string.gift_effect), R.drawable.icon_effects_off, R.drawable.icon_effects_on, tagGiftEffect));
        mMenus.add(new Menu(GetResourceUtil.getString(R.string.gift_music), R.drawable.icon_music_off, R.drawable.icon_music_on, tagGiftMusic));

        for (int i = 0; i < mMenus.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(GetResourceUtil.getColor(com.faceunity.nama.R.color.colorWhite));
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, SizeUtil.dip2px(10), 0, SizeUtil.dip2px(10));

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            mGridLayout.addView(textView, params);

            setTextView(textView, mMenus.get(i));
        }
    }

    /*
     * 设置主播端的菜单
     * */
    private void setAnchorSideLayout() {
        // Anchor side: optional turntable, then seven fixed entries, then PK when mIsCanLinkMic is
        // "1". Example: turntable shown and link mic allowed gives 9 cells; neither gives 7.
        mMenus = new ArrayList<>();

        if (UserManager.getInstance().getUserBean().isShowTurntable()) {
            mMenus.add(new Menu(GetResourceUtil.getString(R.string.rotary_draw), R.drawable.icon_turntable, tagDraw));//添加转盘开关
        }

        mMenus.add(new Menu(GetResourceUtil.getString(R.string.room_management), R.drawable.icon_live_manage, tagManage));
        mMenus.add(new Menu(GetResourceUtil.getString(R.string.cut_camera), R.drawable.icon_camera_cut, tagCutCamera));
        mMenus.add(new Menu(GetResourceUtil.getString(R.string.beauty_parameters), R.drawable.icon_beauty_big, tagBeauty));
        mMenus.add(new Menu(GetResourceUtil.getString(R.string.flash_light), R.drawable.icon_flashlight_on, tagFlashLight));
        mMenus.add(new Menu(GetResourceUtil.getString(R.string.gift_effect), R.drawable.icon_effects_off, R.drawable.icon_effects_on, tagGiftEffect));
        mMenus.add(new Menu(GetResourceUtil.getString(R.string.video_mirror), R.drawable.icon_video_mirror, tagMirror));
        mMenus.add(new Menu(GetResourceUtil.getString(R.string.gift_music), R.drawable.icon_music_off, R.drawable.icon_music_on, tagGiftMusic));

        if (mIsCanLinkMic.equals("1")) {
            mMenus.add(new Menu(GetResourceUtil.getString(R.string.link_pk), R.drawable.icon_charm_pk, tagPK));
        }

        for (int i = 0; i < mMenus.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(GetResourceUtil.getColor(com.faceunity.nama.R.color.colorWhite));
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, SizeUtil.dip2px(10), 0, SizeUtil.dip2px(10));

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f);
            mGridLayout.addView(textView, params);

            setTextView(textView, mMenus.get(i));
        }
    }

    /**
     * 设置文本控件属性
     */
    private void setTextView(TextView textView, Menu menu) {
        // Binds a cell to its Menu; the tag lets onClick and updateTextView recover the Menu
        // later.
        if (textView == null || menu == null) {
            return;
        }
        textView.setText(menu.title);
        textView.setTag(menu);
        Drawable drawable = GetResourceUtil.getDrawable(menu.getIcon());
        // setCompoundDrawables needs explicit bounds, so the icon is sized from its minimum width
        // and height and placed above the label.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setOnClickListener(this);
    }

    @Override
    public void onSelectSize(int textSize) {
        // The picked danmaku size goes to both listeners when both are set.
        if (mOnAnchorRoomMenuListener != null)
            mOnAnchorRoomMenuListener.onTextSizeChange(textSize);
        if (mOnUserRoomMenuListener != null)
            mOnUserRoomMenuListener.onTextSizeChange(textSize);
    }

    @Override
    public void onClick(View v) {
        // Only cells built by setTextView carry a Menu tag; any other view is ignored.
        Menu menu = (Menu) v.getTag();
        if (menu == null) {
            return;
        }
        // The flag flips for every entry, but only toggle entries use it: both their icon and the
        // boolean passed on read the new value. Example: gift effect starts selected, so the first
        // click sends onGiftAnimation(false) and shows icon_effects_off.
        menu.isSelect = !menu.isSelect;

        // Each case calls whichever listeners are non-null; camera, beauty, flash and sticker post
        // to the default EventBus instead, and beauty and sticker also hide this menu.
        switch (menu.tag) {
            case tagPK://PK
                if (mOnAnchorRoomMenuListener != null) {
                    mOnAnchorRoomMenuListener.onStartLinkVideo();
                }
                break;
            case tagGiftEffect:
                if (mOnUserRoomMenuListener != null) {
                    mOnUserRoomMenuListener.onGiftAnimation(menu.isSelect);
                }
                if (mOnAnchorRoomMenuListener != null) {
                    mOnAnchorRoomMenuListener.onGiftAnimation(menu.isSelect);
                }
                break;
            case tagGiftMusic://声音
                if (mOnAnchorRoomMenuListener != null) {
                    mOnAnchorRoomMenuListener.onGiftMusic(menu.isSelect);
                }
                if (mOnUserRoomMenuListener != null) {
                    mOnUserRoomMenuListener.onGiftMusic(menu.isSelect);
                }
                break;
            case tagDraw://转盘
                if (mOnAnchorRoomMenuListener != null) {
                    mOnAnchorRoomMenuListener.onTurntableGame();
                }
                if (mOnUserRoomMenuListener != null) {
                    mOnUserRoomMenuListener.onTurntableGame();
                }
                break;
            case tagManage://管理
                if (mOnAnchorRoomMenuListener != null) {
                    mOnAnchorRoomMenuListener.onOpenManagerList();
                }
                if (mOnUserRoomMenuListener != null) {
                    mOnUserRoomMenuListener.onOpenManagerList();
                }
                break;
            case tagCutCamera://镜头
                EventBus.getDefault().post(new BusCutCameraBean());
                break;
            case tagBeauty://美化参数
                EventBus.getDefault().post(new BusOpenBeautyPealBean());
                setVisibility(View.GONE);
                break;
            case tagFlashLight://闪光灯
                EventBus.getDefault().post(new BusCutFlashLightBean());
                break;
            case tagSticker:
                EventBus.getDefault().post(new BusOpenStickerPealBean());
                setVisibility(View.GONE);
                break;
            case tagMirror:
                if (mOnAnchorRoomMenuListener != null) {
                    mOnAnchorRoomMenuListener.onMirror();
                }
                break;
            case tagRedPacket:
                if (mOnAnchorRoomMenuListener != null) {
                    mOnAnchorRoomMenuListener.onEditRedPacket();
                }
                if (mOnUserRoomMenuListener != null) {
                    mOnUserRoomMenuListener.onEditRedPacket();
                }
                break;
        }
        // Runs after the listeners, so the icon matches the state they were just given.
        updateTextView((TextView) v);
    }

    private void updateTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        Menu menu = (Menu) textView.getTag();
        if (menu == null) {
            return;
        }
        // Plain entries keep the icon set when the cell was built.
        if (!menu.isSelectable) {
            return;
        }
        Drawable drawable = GetResourceUtil.getDrawable(menu.getIcon());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public void setOnAnchorRoomMenuListener(OnAnchorRoomMenuListener onAnchorRoomMenuListener) {
        mOnAnchorRoomMenuListener = onAnchorRoomMenuListener;
    }

    public void setOnUserRoomMenuListener(OnUserRoomMenuListener onUserRoomMenuListener) {
        mOnUserRoomMenuListener = onUserRoomMenuListener;
    }

    /**
     * One cell's data. Plain entries use icon; toggle entries pick iconOn or iconOff from isSelect
     * and start selected.
     */
    private static class Menu {
        private int tag;
        private boolean isSelectable;
        private String title;
        private int icon;
        private int iconOff;
        private int iconOn;
        private boolean isSelect;

        /**
         * 不可选择的 menu
         */
        public Menu(String title, int icon, int tag) {
            this.title = title;
            this.icon = icon;
            this.tag = tag;
            this.isSelectable = false;
        }

        /**
         * 可选择的 menu
         */
        public Menu(String title, int iconOff, int iconOn, int tag) {
            this.title = title;
            this.iconOff = iconOff;
            this.iconOn = iconOn;
            this.isSelectable = true;
            this.tag = tag;
            this.isSelect = true;
        }

        /**
         * Example: a toggle with isSelect false returns iconOff; a plain entry returns icon
         * whatever isSelect holds.
         */
        public int getIcon() {
            if (isSelectable) {
                return isSelect ? iconOn : iconOff;
            } else {
                return icon;
            }
        }
    }

    /**
     * Anchor-side callbacks; onMirror and onStartLinkVideo exist only here.
     */
    public interface OnAnchorRoomMenuListener {

        void onTextSizeChange(int sp);                          // 弹幕大小改变

        void onGiftAnimation(boolean isOpen);                   // 打开或关闭 礼物特效

        void onGiftMusic(boolean isOpen);                       // 打开或关闭 礼物音乐

        void onMirror();                                        // 镜像

        void onTurntableGame();

        void onOpenManagerList();

        void onStartLinkVideo();                                        // PK

        void onEditRedPacket();                                         // 编辑红包
    }

    /**
     * Viewer-side callbacks; if both listeners are set, one click reaches both.
     */
    public interface OnUserRoomMenuListener {

        void onTextSizeChange(int textSize);                  // 弹幕大小改变

        void onGiftAnimation(boolean isOpen);                   // 打开或关闭 礼物特效

        void onGiftMusic(boolean isOpen);                       // 打开或关闭 礼物音乐

        void onTurntableGame();

        void onOpenManagerList();

        void onEditRedPacket();                                          // 编辑红包
    }
}
