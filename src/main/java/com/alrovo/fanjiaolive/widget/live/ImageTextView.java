/*
 * Lays out a row of images with text either beside them or over them inside a RelativeLayout,
 * driven by an ImageTextBean passed to addBean. addBean updates the image views first, then the
 * text view, then the background, so the text can anchor to the last image. Image views are kept
 * in a list and reused by index across calls. New ones are chained to the right of the previous
 * one, and surplus ones are hidden rather than removed. recycler empties the images and text but
 * keeps the views for reuse.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.widget.ResourceImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 图文消息view
 */
public class ImageTextView extends RelativeLayout {

    /**
     * Data holder read by addBean. A null or empty icon list hides every image, and a null
     * background clears the view's background.
     */
    public static class ImageTextBean {

        /**
         * 字体大小
         */
        private int textSize;
        /**
         * 文字是否在图片后
         */
        private boolean textIsAfterImage;
        /**
         * 背景Drawable 圆角背景等
         */
        private Drawable bgDrawable;
        /**
         * 内容文字
         */
        private Spannable content;

        /**
         * 包含图片的集合
         */
        private List<IconBean> iconBeans;

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public boolean isTextIsAfterImage() {
            return textIsAfterImage;
        }

        public void setTextIsAfterImage(boolean textIsAfterImage) {
            this.textIsAfterImage = textIsAfterImage;
        }

        public Drawable getBgDrawable() {
            return bgDrawable;
        }

        public void setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
        }

        public Spannable getContent() {
            return content;
        }

        public void setContent(Spannable content) {
            this.content = content;
        }

        public List<IconBean> getIconBeans() {
            return iconBeans;
        }

        public void setIconBeans(List<IconBean> iconBeans) {
            this.iconBeans = iconBeans;
        }

        /**
         * One image slot: its size and top offset feed the layout params, path and url go together
         * to setImagePath, and msg with its position and size controls the text drawn over the
         * image.
         */
        public static class IconBean {
            /**
             * 高度
             */
            private int height;

            /**
             * 顶部相对位移
             */
            private int topMargin;

            /**
             * 宽度
             */
            private int width;
            /**
             * 本地文件路径
             */
            private String path;
            /**
             * 网络路径
             */
            private String url;
            /**
             * 是否是圆形图片
             */
            private boolean isCircle;

            /**
             * 图片上的文字
             */
            private String msg;

            /**
             * 文字位于图片的位置
             */
            private float msgPointX;
            /**
             * Together with msgPointX, this is the point around which the message text is centred
             * on the image.
             */
            private float msgPointY;

            /**
             * 文字的大小和颜色
             */
            private int msgSize;
            private int msgColor;

            /**
             * 是否显示文字
             */
            private boolean isShowMsg;

            public String getMsg() {
                return msg;
            }

            public float getMsgPointX() {
                return msgPointX;
            }

            public float getMsgPointY() {
                return msgPointY;
            }

            public int getMsgColor() {
                return msgColor;
            }

            public int getMsgSize() {
                return msgSize;
            }

            public void setMsgColor(int msgColor) {
                this.msgColor = msgColor;
            }

            public void setMsgSize(int msgSize) {
                this.msgSize = msgSize;
            }

            public boolean isShowMsg() {
                return isShowMsg;
            }

            public void setShowMsg(boolean showMsg) {
                isShowMsg = showMsg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setMsgPointX(float msgPointX) {
                this.msgPointX = msgPointX;
            }

            public void setMsgPointY(float msgPointY) {
                this.msgPointY = msgPointY;
            }

            public int getTopMargin() {
                return topMargin;
            }

            public void setTopMargin(int topMargin) {
                this.topMargin = topMargin;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean isCircle() {
                return isCircle;
            }

            public void setCircle(boolean circle) {
                isCircle = circle;
            }

        }

    }

    /**
     * Two dp converted to pixels once. It is the gap between neighbouring images and is never
     * applied to the first image.
     */
    private static final int LEFT_MARGIN = SizeUtil.dip2px(2);

    private TextView mTextView;
    /**
     * Image views in left-to-right order. Index i is reused for the i-th icon of each new bean,
     * and the list only grows.
     */
    private List<ResourceImageView> mImageViews;

    public ImageTextView(Context context) {
        super(context);
        init(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Raw pixel padding, not dp: 20 on the left and right, 8 on the top and bottom.
        setPadding(20, 8, 20, 8);
    }

    public void addBean(ImageTextBean bean) {
        // A null bean hides the whole view and leaves its children as they are.
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Images must be updated before the text, because setText anchors the text to the last
        // image view in the list.
        setImage(bean.getIconBeans());
        setText(bean.isTextIsAfterImage(), bean.getContent(), bean.getTextSize());
        setBackground(bean.getBgDrawable());
    }

    /**
     * 回收图片资源
     */
    public void recycler() {
        // Returns early when no image view was ever created; in that case the text is not cleared
        // either.
        if (mImageViews == null) {
            return;
        }
        for (int i = 0; i < mImageViews.size(); i++) {
            // Each view stays in the list and in the layout, so a later addBean can reuse it.
            mImageViews.get(i).setRecyclerImage();
        }
        if (mTextView != null) {
            mTextView.setText("");
        }
    }

    /**
     * 设置图片
     */
    private void setImage(List<ImageTextBean.IconBean> iconBeans) {
        // A null or empty list hides all existing image views but keeps them for reuse.
        if (iconBeans == null || iconBeans.isEmpty()) {
            clearImage();
            return;
        }
        if (mImageViews == null) {
            mImageViews = new ArrayList<>();
        }
        // Walks over whichever is longer, the beans or the views. With 3 views and 1 bean, slot 0
        // is reused and slots 1 and 2 are hidden. With 1 view and 3 beans, slot 0 is reused and
        // slots 1 and 2 are created.
        int maxSize = Math.max(iconBeans.size(), mImageViews.size());
        for (int i = 0; i < maxSize; i++) {
            ImageTextBean.IconBean iconBean = i < iconBeans.size() ? iconBeans.get(i) : null;
            if (iconBean == null) {
                // The slot is set to GONE, and its text and drawable are cleared so it no longer
                // holds the old content.
                ResourceImageView resourceImageView = mImageViews.get(i);
                resourceImageView.setVisibility(GONE);
                // 设置空 释放资源
                resourceImageView.setText("");
                resourceImageView.setImageDrawable(null);
            } else {
                ResourceImageView resourceImageView = null;
                if (i < mImageViews.size()) {
                    resourceImageView = mImageViews.get(i);
                    // A reused view keeps its original RIGHT_OF anchor and left margin; only its
                    // size and top margin change.
                    resourceImageView.setVisibility(VISIBLE);
                    setImageParameter(
                            resourceImageView,
                            iconBean.getWidth(),
                            iconBean.getHeight(),
                            iconBean.topMargin);
                } else {
                    // The first view created gets no anchor and sits at the parent's top left.
                    // Later ones are placed to the right of the view just before them.
                    int preId = -1;
                    if (i - 1 >= 0) {
                        preId = mImageViews.get(i - 1).getId();
                    }
                    resourceImageView = createImage(
                            preId,
                            iconBean.getWidth(),
                            iconBean.getHeight(),
                            iconBean.topMargin);
                    mImageViews.add(resourceImageView);
                }
                if (resourceImageView == null) {
                    continue;
                }
                // Text is set on every shown slot, but its position and size are applied only when
                // isShowMsg is true and msg is not empty.
                resourceImageView.setImagePath(iconBean.path, iconBean.url);
                resourceImageView.setText(iconBean.getMsg());
                if (!iconBean.isShowMsg() || TextUtils.isEmpty(iconBean.getMsg())) {
                    continue;
                }
                resourceImageView.setTextCenterLocation(
                        iconBean.getMsgPointX(),
                        iconBean.getMsgPointY());
                resourceImageView.setTextSize(iconBean.getMsgSize());
            }
        }
    }

    private void setImageParameter(ImageView imageView, int w, int h, int marginTop) {
        // The cast needs the view to have been added to this RelativeLayout, which createImage
        // does.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.topMargin = marginTop;
        imageView.setLayoutParams(layoutParams);
    }

    private ResourceImageView createImage(int preId, int w, int h, int marginTop) {
        ResourceImageView imageView = new ResourceImageView(getContext());
        // A generated id lets the next image and the text view refer to this one through RIGHT_OF.
        imageView.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(w, h);
        if (preId != -1) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, preId);
            layoutParams.leftMargin = LEFT_MARGIN;
        }
        layoutParams.topMargin = marginTop;
        addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * Views are hidden, not removed, so they stay in the list for later reuse.
     */
    private void clearImage() {
        if (mImageViews == null || mImageViews.isEmpty()) {
            return;
        }
        for (int i = 0; i < mImageViews.size(); i++) {
            ImageView imageView = mImageViews.get(i);
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }
    }

    /**
     * 设置内容文字
     */
    private void setText(boolean textIsAfterImage, Spannable content, int textSize) {
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            // -2 is WRAP_CONTENT for both width and height. The text view is created on the first
            // call only and updated on later calls.
            LayoutParams layoutParams = new LayoutParams(-2, -2);
            if (textIsAfterImage && mImageViews != null && !mImageViews.isEmpty()) {
                // Anchors to the last image view in the list, which is the rightmost one in the
                // chain.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, mImageViews.get(mImageViews.size() - 1).getId());
            }
            addView(mTextView, layoutParams);
        } else {
            LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
            if (textIsAfterImage && mImageViews != null && !mImageViews.isEmpty()) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, mImageViews.get(mImageViews.size() - 1).getId());
            } else {
                // Without an anchor, the text sits at the parent's top left, over the first image
                // if one is shown.
                layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            }
            mTextView.setLayoutParams(layoutParams);
        }
        // TextView.setTextSize(float) takes scaled pixels, so textSize is read as an sp value.
        mTextView.setTextSize(textSize);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setText(content);
    }

}
