/*
 * Base dialog that builds a title-less, transparent-background window from a subclass layout as
 * soon as it is constructed, then defers view binding to onCreate. Every constructor funnels into
 * init, so subclasses only supply getLayoutId and initView and may override isTouchOutside. After
 * construction, callers size and place the window with the initWindow overloads, which read screen
 * width from display metrics, or adjust just gravity or the window animation. In each of these, a
 * gravity of Gravity.NO_GRAVITY is turned into CENTER.
 */
package com.bravoto.lib_base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 有关类似弹框抽取
 */
public abstract class BaseAppDialog extends Dialog {
    public BaseAppDialog(Context context) {
        super(context);
        // init runs inside this constructor, before a subclass's own field initializers, so
        // getLayoutId and isTouchOutside must not rely on subclass instance fields.
        init();
    }

    public BaseAppDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public BaseAppDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }


    protected abstract int getLayoutId();

    protected abstract void initView();

    //是否点击外区域取消哦弹框
    protected boolean  isTouchOutside(){
        return true;
    }
    private void init(){
        // The no-title feature must be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(isTouchOutside());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initView放在onCreate中执行，而不是在init中
        initView();
    }






    /**
     * 用于调整对话框windows大小
     * 未设置windowManeger： lp.x   lp.y  lp.verticalMargin  lp.horizontalMargin  lp.screenBrightness   lp.buttonBrightness
     * @param ratioWidth 对话框宽度占屏幕宽度的比值(0,1]
     * @param ratioHeight 对话框高度占对话框宽度的比值
     */
    public void initWindow(float ratioWidth, float ratioHeight) {
        // Delegates with CENTER, so the width and height rules below apply unchanged.
        initWindow(ratioWidth,ratioHeight, Gravity.CENTER);
    }


    /**
     * 用于调整对话框windows大小
     * 未设置windowManeger： lp.x   lp.y  lp.verticalMargin  lp.horizontalMargin  lp.screenBrightness   lp.buttonBrightness
     * @param ratioWidth 对话框宽度占屏幕宽度的比值(0,1]
     * @param ratioHeight 对话框高度占对话框宽度的比值
     * @param gravity 对话框的最终停留位置
     */
    public void initWindow(float ratioWidth, float ratioHeight, int gravity) {
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //设置位置
        if (gravity == Gravity.NO_GRAVITY) {
            dialogWindow.setGravity(Gravity.CENTER);
        } else {
            dialogWindow.setGravity(gravity);
        }
        DisplayMetrics d = this.getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Width is changed only for a ratio in (0,1]; otherwise the window keeps its existing
        // width.
        if (ratioWidth > 0 && ratioWidth <= 1) {
            lp.width = (int) (d.widthPixels * ratioWidth);
        }

        if (ratioHeight > 0) {
            // Height is derived from screen width, not screen height: with widthPixels 1080,
            // ratioWidth 0.8 and ratioHeight 0.5, width is 864 and height is 432. The int casts
            // truncate any fraction.
            lp.height = (int) (ratioHeight * d.widthPixels * ratioWidth);
        }
        // Changes to lp take effect only when written back through setAttributes.
        dialogWindow.setAttributes(lp);
    }



    /**
     *  未设置windowManeger： lp.x   lp.y  lp.verticalMargin  lp.horizontalMargin  lp.screenBrightness   lp.buttonBrightness
     * @param ratioWindowWidth 对话框宽度占屏幕宽度的比值(0,1]
     * @param gravity 对话框的最终停留位置,如Gravity.CENTER，属于Gravity里的
     *                int gravity = 0
     *                       |Gravity.BOTTOM
     *                       |Gravity.CENTER_HORIZONTAL
     */
    public void initWindow(float ratioWindowWidth, int gravity) {
        // An out-of-range ratio returns before anything changes, so gravity is not applied either.
        if (ratioWindowWidth <= 0||ratioWindowWidth>1) {
            return;
        }
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //设置位置
        if (gravity == Gravity.NO_GRAVITY) {
            dialogWindow.setGravity(Gravity.CENTER);
        } else {
            dialogWindow.setGravity(gravity);
        }
        DisplayMetrics d = this.getContext().getResources().getDisplayMetrics(); // 获取屏幕尺寸

        // Only width is set and height stays as it was, e.g. 0.9 × 1080 = 972 pixels.
        lp.width = (int) (ratioWindowWidth * d.widthPixels);

        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置可视范围在window中位置
     * @param gravity 对话框位置，0 表示居中
     */
    public void setGravity(int gravity){
        // Same NO_GRAVITY-to-CENTER rule as initWindow, without touching size.
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        //设置位置
        if (gravity == Gravity.NO_GRAVITY) {
            dialogWindow.setGravity(Gravity.CENTER);
        } else {
            dialogWindow.setGravity(gravity);
        }
    }


    /**
     * 设置窗口动画，如果不需要覆盖该样式，本方法不需要调用
     */
    public void setAnimate(int windowAnimationId) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Replaces the animation style the window uses when it is shown and hidden.
        window.setWindowAnimations(windowAnimationId);
    }

    /**
     * 取消背景变暗，目前为空实现
     */
    public void cancelBgBlack() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
    }


}
