/*
 * A fixed-height title bar that inflates a layout into this RelativeLayout and then styles its
 * children from XML attributes. The children are a left image button, a center title, a right
 * image button and a right text view. Construction always runs init, which looks up the four child
 * views and then calls parseStyle; the public setters later change text, images, padding and
 * visibility at run time. The left button and whichever right control is shown send their clicks
 * to this object's onClick, which passes them on to up to three registered listeners. Extra
 * right-side buttons can be chained leftward, with mLastRightMenu holding the newest one as the
 * next anchor.
 */
package com.bravoto.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ToolBar extends RelativeLayout implements View.OnClickListener{
    private OnToolBarClickListener mOnToolBarClickListener;
    private ImageButton mImageButtonLeft,mImageButtonRight;
    private TextView tv_center,tv_right;
    private OnLeftClickListener mOnLeftClickListener;
    private OnRightClickListener mOnRightClickListener;
    /**
     * Most recently added extra right button. It is null until the first addRightMenu call, so
     * that first button anchors to mImageButtonRight.
     */
    private View mLastRightMenu;

    public ToolBar(Context context) {
        this(context,null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here with defStyleAttr 0, so inflation and attribute parsing
     * happen exactly once per instance.
     */
    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        // Attaching to this view makes the layout's children direct children of this
        // RelativeLayout. That is why their LayoutParams can later be cast to
        // RelativeLayout.LayoutParams and given rules.
        LayoutInflater.from(context).inflate(R.layout.common_top_bar,this,true);
        mImageButtonLeft = findViewById(R.id.common_top_bar_left);
        mImageButtonRight = findViewById(R.id.common_top_bar_right);
        tv_center = findViewById(R.id.common_top_bar_title);
        tv_right = findViewById(R.id.common_top_bar_right_tv);
        // parseStyle uses the four child references found above, so it must run after these
        // lookups.
        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        // With no attributes, as for a bar created in code, none of this runs. This method then
        // sets no click listener, and the views keep what the inflated layout gives them.
        if (attrs != null) {
            //通过AttributeSet得到TypedArray来获取自定义属性
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToolBar);
            //设置title的背景,默认为 @color/barBgColor
            int barBackGround = ta.getResourceId(R.styleable.ToolBar_barBackground,R.color.barBgColor);
            setBackgroundResource(barBackGround);
            //左边图片资源，默认为 icon_back_6
            int leftSrcRes = ta.getResourceId(R.styleable.ToolBar_leftSrc,R.drawable.icon_back_6);
            //左边图片内边距默认为 18dp
            int leftPadding  = ta.getDimensionPixelOffset(R.styleable.ToolBar_leftPadding,dip2px(18f));
            //左边按钮显示 0显示，1 隐藏（保留位子），2 消失（不保留位子） 默认 0
            int isLeftVisibility  = ta.getInt(R.styleable.ToolBar_leftIsVisibility,0);
            //左边图标的着色，默认没有
            int leftTint = ta.getColor(R.styleable.ToolBar_leftTint,-1);
            //左边按钮设置
            mImageButtonLeft.setPadding(leftPadding,leftPadding,leftPadding,leftPadding);
            // The tint path is taken only when the attribute exists, so the -1 default above is
            // never applied as a color. mutate() gives this drawable its own state, so tinting it
            // does not recolor other uses of the same resource.
            if (ta.hasValue(R.styleable.ToolBar_leftTint)){
                Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(leftSrcRes).mutate());
                DrawableCompat.setTint(drawable, leftTint);
                mImageButtonLeft.setImageDrawable(drawable);
            } else {
                mImageButtonLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(), leftSrcRes));
            }
            // Only value 0 attaches the click listener. Values other than 0, 1 and 2 match no case
            // and leave the button's visibility and listener untouched.
            switch (isLeftVisibility){
                case 0://0显示
                    mImageButtonLeft.setVisibility(View.VISIBLE);
                    mImageButtonLeft.setOnClickListener(this);
                    break;
                case 1://1 隐藏（保留位子）
                    mImageButtonLeft.setVisibility(View.INVISIBLE);
                    break;
                case 2://2 消失（不保留位子）
                    mImageButtonLeft.setVisibility(View.GONE);
                    break;
            }
            //中间title内容，默认为空string
            String title = ta.getString(R.styleable.ToolBar_titleContent);
            //中间title颜色，默认为 @color/barTextColor
            int titleColor = ta.getColor(R.styleable.ToolBar_titleColor,getResources().getColor(R.color.barTextColor));
            //中间title的大小 默认不设置
            int titleSize = ta.getDimensionPixelSize(R.styleable.ToolBar_titleSize,-1);
            //中间title的显示位置 0,居左, 1,居中 默认居中
            int titleGravity = ta.getInt(R.styleable.ToolBar_titleGravity,1);
            //中间title距离左边的距离，默认为 0
            int titleMarginLeft = ta.getDimensionPixelOffset(R.styleable.ToolBar_titleMarginLeft,0);
            //中间title的样式风格 默认无
            int titleStyle = ta.getResourceId(R.styleable.ToolBar_titleStyle,-1);
            // A missing titleContent yields null, which TextView shows as empty text.
            tv_center.setText(title);
            //先设置样式，之后再设置颜色和大小
            if (titleStyle != -1){
                tv_center.setTextAppearance(getContext(),titleStyle);
            }
            // The color is always set, default included, so it replaces any color that came from
            // titleStyle. This is why the appearance has to be applied first.
            tv_center.setTextColor(titleColor);
            if (titleSize != -1){
                // The size was read as raw pixels, so it is applied with COMPLEX_UNIT_PX to avoid
                // scaling it a second time.
                tv_center.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            // Value 0 places the title just right of the left button; any other value, the default
            // 1 included, centers it horizontally.
            if(titleGravity == 0){
                ((LayoutParams) tv_center.getLayoutParams()).addRule(RIGHT_OF,mImageButtonLeft.getId());
            } else {
                ((LayoutParams) tv_center.getLayoutParams()).addRule(CENTER_HORIZONTAL);
            }
            // A zero or negative margin leaves the layout's own left margin unchanged.
            if (titleMarginLeft > 0){
                ((LayoutParams) tv_center.getLayoutParams()).leftMargin = titleMarginLeft;
            }
            //右边按钮的资源
            int rightRes = ta.getResourceId(R.styleable.ToolBar_rightSrc,-1);
            //右边按钮的着色Tint
            int rightTint = ta.getColor(R.styleable.ToolBar_rightTint,-1);
            //右边按钮的内边距
            int rightPadding = ta.getDimensionPixelOffset(R.styleable.ToolBar_rightPadding,dip2px(2f));
            // The -1 default marks an absent rightSrc. With no image, the right button is hidden
            // and is given no listener.
            if (rightRes == -1){
                //右边按钮不显示
                mImageButtonRight.setVisibility(View.GONE);
            } else{
                if (ta.hasValue(R.styleable.ToolBar_rightTint)){
                    Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(rightRes).mutate());
                    DrawableCompat.setTint(drawable, rightTint);
                    mImageButtonRight.setVisibility(View.VISIBLE);
                    mImageButtonRight.setImageDrawable(drawable);
                    mImageButtonRight.setOnClickListener(this);
                } else {
                    mImageButtonRight.setVisibility(View.VISIBLE);
                    mImageButtonRight.setImageBitmap(BitmapFactory.decodeResource(getResources(), rightRes));
                    mImageButtonRight.setOnClickListener(this);
                }
            }
            // Padding is applied even when the button is GONE, so a later setRightButtonImage
            // shows the button with this padding.
            mImageButtonRight.setPadding(rightPadding,rightPadding,rightPadding,rightPadding);
            //右边文本
            String rightText = ta.getString(R.styleable.ToolBar_rightText);
            //右边文本颜色
            int rightTextColor = ta.getColor(R.styleable.ToolBar_rightTextColor,getResources().getColor(R.color.barTextColor));
            //右边文本大小
            int rightTextSize = ta.getDimensionPixelOffset(R.styleable.ToolBar_rightTextSize,-1);
            // The button is VISIBLE whenever rightSrc was given, so the text is shown only when
            // rightSrc is absent and rightText is non-empty. Example: rightSrc absent, rightText
            // set gives button GONE and text VISIBLE and clickable.
            if (mImageButtonRight.getVisibility() != VISIBLE && !TextUtils.isEmpty(rightText)){
                tv_right.setVisibility(View.VISIBLE);
                mImageButtonRight.setVisibility(View.GONE);
                tv_right.setText(rightText);
                tv_right.setOnClickListener(this);
            }
            // Color and horizontal padding are applied even while the text stays hidden, so
            // setRightContent later shows it already styled.
            tv_right.setTextColor(rightTextColor);
            tv_right.setPadding(rightPadding,0,rightPadding,0);
            if (rightTextSize != -1){
                tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            }
            // Recycling returns the TypedArray to the system; ta must not be read after this.
            ta.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the left button's id is tested. Any other view that reaches here, meaning the right
        // image button or the right text, counts as a right click.
        if (v.getId() == R.id.common_top_bar_left){
            //左边
            if (mOnToolBarClickListener != null){
                // The combined listener is notified before the single-side one; both may be set,
                // and both are called.
                mOnToolBarClickListener.onClickLeft();
            }
            if (mOnLeftClickListener != null){
                mOnLeftClickListener.onClickLeft();
            }
        } else {
            //右边
            if (mOnToolBarClickListener != null){
                mOnToolBarClickListener.onClickRight();
            }
            if (mOnRightClickListener != null){
                mOnRightClickListener.onClickRight();
            }
        }
    }

    /*
    *提供了左边和右边的点击事件
     */
    public void setOnToolBarClickListener(OnToolBarClickListener onToolBarClickListener){
        // Replaces any earlier listener; passing null stops these callbacks.
        this.mOnToolBarClickListener = onToolBarClickListener;
    }

    public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener){
        this.mOnLeftClickListener = onLeftClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener){
        this.mOnRightClickListener = onRightClickListener;
    }

    /*
    要设置固定高度 44dp
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded and replaced by exactly 44dp in pixels, so
        // layout_height has no effect; width is measured as given. Example: density 2.0 gives
        // 44*2+0.5, truncated to 88 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dip2px(44f), MeasureSpec.EXACTLY));
    }

    /*
    可以设置文本内容
     */

    public void setTitleContent(String content){
        tv_center.setText(content);
    }
    /*
    可以添加多个右边按钮，需要自己设置资源，
	注意，设置点击事件
     */
    public void addRightMenu(@DrawableRes int res){
        // 0 is never a valid resource id, so it is ignored rather than decoded.
        if (res == 0){
            return;
        }
        // This method sets no click listener on the new button, so its clicks do not reach
        // onClick.
        ImageButton button = new ImageButton(getContext());
        // Clearing the background removes the default ImageButton frame, leaving only the image.
        button.setBackground(null);
        button.setImageBitmap(BitmapFactory.decodeResource(getResources(), res));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        button.setPadding(mImageButtonRight.getPaddingLeft(),mImageButtonRight.getPaddingTop(),0,mImageButtonRight.getPaddingBottom());
        // Each added button is placed left of the previously added one, or of the right image
        // button, and keeps its top, left and
        // bottom padding. Its right padding is 0 so it sits flush against that button.
        anchorRightMenu(button, layoutParams);
        addView(button,layoutParams);
    }
    /*
    可以添加多个右边按钮，需要自己设置资源，
	注意，设置点击事件
     */
    public void addRightMenu(@Nullable Drawable drawable){
        // A null drawable adds nothing and leaves mLastRightMenu as it was.
        if (drawable == null){
            return;
        }
        ImageButton button = new ImageButton(getContext());
        button.setBackground(null);
        button.setImageDrawable(drawable);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Padding is copied from the right image button at call time. Later
        // setRightButtonImagePadding calls do not reach buttons that were already added.
        button.setPadding(mImageButtonRight.getPaddingLeft(),mImageButtonRight.getPaddingTop(),0,mImageButtonRight.getPaddingBottom());
        anchorRightMenu(button, layoutParams);
        addView(button,layoutParams);
    }
    /*
    可以添加多个右边按钮，需要自己设置资源，
	注意，设置点击事件
     */
    public void addRightMenu(@Nullable Bitmap bitmap){
        // A null bitmap adds nothing and leaves mLastRightMenu as it was.
        if (bitmap == null){
            return;
        }
        ImageButton button = new ImageButton(getContext());
        button.setBackground(null);
        button.setImageBitmap(bitmap);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        button.setPadding(mImageButtonRight.getPaddingLeft(),mImageButtonRight.getPaddingTop(),0,mImageButtonRight.getPaddingBottom());
        anchorRightMenu(button, layoutParams);
        addView(button,layoutParams);
    }

    private void anchorRightMenu(ImageButton button, LayoutParams layoutParams){
        // The anchor id is read before the new button's id is set and before mLastRightMenu moves,
        // so each button lands left of its predecessor. Example: the first call anchors to the
        // right image button, the second to the first added button, the third to the second.
        layoutParams.addRule(LEFT_OF, mLastRightMenu != null ? mLastRightMenu.getId() : mImageButtonRight.getId());
        // A new ImageButton has no id, and the next button's LEFT_OF rule needs one, so a unique
        // id is generated.
        button.setId(View.generateViewId());
        mLastRightMenu = button;
    }
    /**
     * 设置右边文本内容，文本显示时隐藏右边按钮
     * @param rightContent 右边文本
     */
    public void setRightContent(String rightContent){
        if (tv_right == null){
            return;
        }
        tv_right.setText(rightContent);
        // When the text view is already visible, only its text changes. Otherwise it is shown and
        // made clickable, and a visible right image button is hidden and loses its listener.
        if (tv_right.getVisibility() != View.VISIBLE){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(this);
            if (mImageButtonRight.getVisibility() == View.VISIBLE){
                mImageButtonRight.setVisibility(GONE);
                //取消监听
                mImageButtonRight.setOnClickListener(null);
            }
        }
    }
    /**
     * 有设置View.VISIBLE 和 GONE
     * @param leftButtonVisibility 左边按钮的可见性
     */
    public void setLeftButtonVisibility(int leftButtonVisibility){
        // VISIBLE restores the button and its listener. Any other value, INVISIBLE included, is
        // applied as given and drops the listener. Nothing happens when the button is already in
        // the requested state.
        if (leftButtonVisibility == View.VISIBLE){
            if (mImageButtonLeft != null && mImageButtonLeft.getVisibility() != View.VISIBLE){
                mImageButtonLeft.setVisibility(VISIBLE);
                //设置监听器
                mImageButtonLeft.setOnClickListener(this);
            }
        } else {
            if (mImageButtonLeft != null && mImageButtonLeft.getVisibility() != leftButtonVisibility ){
                mImageButtonLeft.setVisibility(leftButtonVisibility);
                //取消监听器
                mImageButtonLeft.setOnClickListener(null);
            }
        }
    }
    /**
     * 有设置View.VISIBLE 和 GONE
     * @param rightButtonVisibility 右边按钮的可见性
     */
    public void setRightButtonVisibility(int rightButtonVisibility){
        // Same rules as setLeftButtonVisibility, applied to the right image button only; tv_right
        // is not touched.
        if (rightButtonVisibility == View.VISIBLE){
            if (mImageButtonRight != null && mImageButtonRight.getVisibility() != View.VISIBLE){
                mImageButtonRight.setVisibility(rightButtonVisibility);
                //设置监听器
                mImageButtonRight.setOnClickListener(this);
            }
        } else {
            if (mImageButtonRight != null && mImageButtonRight.getVisibility() != rightButtonVisibility){
                mImageButtonRight.setVisibility(rightButtonVisibility);
                //取消监听器
                mImageButtonRight.setOnClickListener(null);
            }
        }
    }

    public void setLeftButtonImage(@DrawableRes int leftResource){
        if (mImageButtonLeft == null){
            return;
        }
        // Setting an image also forces the button visible and clickable, even if it was hidden
        // earlier.
        if (mImageButtonLeft.getVisibility() != View.VISIBLE){
            mImageButtonLeft.setVisibility(VISIBLE);
            mImageButtonLeft.setOnClickListener(this);
        }
        mImageButtonLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(), leftResource));
    }

    public void setRightButtonImage(@DrawableRes int rightResource) {
        if (mImageButtonRight == null){
            return;
        }
        // As with the left button, this shows the right image button and restores its listener;
        // tv_right is left as it is.
        if (mImageButtonRight.getVisibility() != View.VISIBLE){
            mImageButtonRight.setVisibility(VISIBLE);
            mImageButtonRight.setOnClickListener(this);
        }
        mImageButtonRight.setImageBitmap(BitmapFactory.decodeResource(getResources(), rightResource));
    }
    /*
    设置右边按钮和右边文本的内边距(dp)
     */
    public void setRightButtonImagePadding(int dpPadding){
        if (mImageButtonRight != null){
            // The value is in dp and converted once per side. parseStyle pads tv_right only
            // horizontally, but this pads all four sides of both views.
            mImageButtonRight.setPadding(dip2px(dpPadding),dip2px(dpPadding),dip2px(dpPadding),dip2px(dpPadding));
        }
        if(tv_right != null){
            tv_right.setPadding(dip2px(dpPadding),dip2px(dpPadding),dip2px(dpPadding),dip2px(dpPadding));

        }
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. Example:
        // 18dp at density 2.75 is 49.5+0.5, giving 50, and at density 3.0 is 54.0+0.5, giving 54.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Receives both sides' clicks and is called before OnLeftClickListener or OnRightClickListener
     * for the same click.
     */
    public interface OnToolBarClickListener{
        void onClickLeft();
        void onClickRight();
    }

    /**
     * Left-only callback, invoked after the combined listener when the left button is clicked.
     */
    public interface OnLeftClickListener{
        void onClickLeft();
    }
    /**
     * Right-only callback, invoked after the combined listener for clicks on the right image
     * button or the right text.
     */
    public interface OnRightClickListener{
        void onClickRight();
    }
}
