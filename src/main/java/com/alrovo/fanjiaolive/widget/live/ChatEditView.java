/*
 * Provides a chat input bar that appears only while the soft keyboard is open, lifted above it by
 * a bottom margin, and hides when the keyboard closes. onGlobalLayout watches the window's visible
 * frame to detect the keyboard and calls show or hide, and mIsShow stops either step from
 * repeating on every layout pass. Sending, by button or by the keyboard's send action, checks the
 * balance when barrage mode is on with a positive price, then hands the trimmed text to
 * OnEditListener.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.NavigationBarUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.bravoto.lib_base.utils.WindowSoftUtil;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

public class ChatEditView extends RelativeLayout implements View.OnClickListener,
        View.OnLayoutChangeListener, ViewTreeObserver.OnGlobalLayoutListener,
        CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    private EditText mEditText;

    private SwitchCompat mSwitch;

    private TextView mTextView;

    private boolean mIsShow;

    /**
     * When false, an opening keyboard no longer brings up this bar; it is set through setEditable.
     */
    private boolean mEditable = true;

    private OnEditListener mOnEditListener;

    /**
     * Default hint for barrage mode, replaced by setBarragePriceMsg when a non-empty message
     * arrives.
     */
    private String mBarragePriceMsg = GetResourceUtil.getString(
            R.string.send_barrage_one_hundred, GlobalConfig.COIN_VALUE_NAME);

    private boolean mIsBarrage;

    /**
     * Stays 0 until setBarragePrice parses a value; at 0 or below, no balance check is made.
     */
    private int mBarragePrice;

    private Rect inputRect = new Rect();

    public ChatEditView(Context context) {
        super(context);
        init(context);
    }

    public ChatEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_edit, this, true);
        findViewById(R.id.view_chat_edit_rl).setBackgroundColor(GetResourceUtil.getColor(R.color.color1A1B20));
        mEditText = findViewById(R.id.view_chat_edit_ed);
        mSwitch = findViewById(R.id.view_chat_edit_switch);
        mTextView = findViewById(R.id.view_chat_edit_tv_send);
        setVisibility(GONE);
        mEditText.addOnLayoutChangeListener(this);
        mEditText.setOnEditorActionListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        mTextView.setOnClickListener(this);
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mIsBarrage && mBarragePrice > 0){
            //发送弹幕，判断金币
            if(TextUtils.isEmpty(UserManager.getInstance().getUserBean().getBalance())
                    || Double.parseDouble(UserManager.getInstance().getUserBean().getBalance()) < mBarragePrice){
                ToastUtil.showToast(GetResourceUtil.getString(R.string.current_balance_not_enough));
                return;
            }
        }
        // The trimmed text is passed even when empty; this method does not reject blank input.
        String content = mEditText.getText().toString().trim();
        if(mOnEditListener != null){
            mOnEditListener.onSend(content, mIsBarrage, mEditText);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            mEditText.setHint(mBarragePriceMsg);
        }else{
            mEditText.setHint(GetResourceUtil.getString(R.string.say_what_to_he));
        }
        mIsBarrage = isChecked;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A growing bottom edge on the edit text is taken as the keyboard going away, and the bar
        // hides.
        if(bottom - oldBottom > 0){
            hide();
        }
    }

    @Override
    public void onGlobalLayout() {
        getWindowVisibleDisplayFrame(inputRect);
        int screenHeight = getRootView().getHeight();
        // Keyboard height is the root view height minus the bottom of the visible frame: a root of
        // 2000 and a visible bottom of 1200 give 800, above the threshold of 400 (one fifth), so
        // the keyboard counts as open.
        int keyboardHeight = screenHeight - inputRect.bottom;
        if (Math.abs(keyboardHeight) > screenHeight/5) {
            //软键盘打开
            if(!mIsShow){
                if(mEditable){
                    // The margin is the keyboard height less the navigation bar height reported by
                    // NavigationBarUtil.
                    setEditLLBottom(keyboardHeight - NavigationBarUtil.getNavigationBarHeightIfRoom(getContext()));
                    show();
                }
            }
        } else {
            //软键盘关闭
            if(mIsShow){
                hide();
            }
        }
    }

    public void setBarragePrice(String barragePrice) {
        try{
            // A null or non-numeric value is caught and logged, leaving the previous price in
            // place.
            mBarragePrice = Integer.parseInt(barragePrice);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setBarragePriceMsg(String barragePriceMsg) {
        if(TextUtils.isEmpty(barragePriceMsg)){
            return;
        }
        mBarragePriceMsg = barragePriceMsg;
        // The hint changes at once only while barrage mode is on; otherwise onCheckedChanged
        // applies it on the next switch to barrage.
        if(mEditText != null && !TextUtils.isEmpty(mBarragePriceMsg) && mIsBarrage){
            mEditText.setHint(mBarragePriceMsg);
        }
    }

    private void setEditLLBottom(int bottom){
        // The cast requires the parent to be a ConstraintLayout; any other parent throws
        // ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.bottomMargin = bottom;
        setLayoutParams(layoutParams);
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    private void show(){
        setVisibility(VISIBLE);
        mEditText.requestFocus();
        mIsShow = true;
    }

    public void showKeyBoard(){
        mEditText.requestFocus();
        // The context must be an Activity, because it is cast for WindowSoftUtil.
        WindowSoftUtil.show((Activity) getContext());
    }

    public void hideKeyBoard(){
        WindowSoftUtil.close((Activity) getContext());
        mEditText.clearFocus();
    }

    public void setAtUser(String atUserName){
        mEditText.setText(GetResourceUtil.getString(R.string.at_who, atUserName));
        showKeyBoard();
    }

    private void hide(){
        setEditLLBottom(0);
        setVisibility(GONE);
        // Clearing mIsShow lets the next keyboard opening show the bar again.
        mIsShow = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEND){
            //点击了发送
            onClick(mTextView);
            return true;
        }
        return false;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        mOnEditListener = onEditListener;
    }

    public interface OnEditListener{
        void onSend(String content, boolean isBarrage, EditText editText);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the global-layout listener added in init, so the tree observer stops calling
        // a detached view.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }
}
