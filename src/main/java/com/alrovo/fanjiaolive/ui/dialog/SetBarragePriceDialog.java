/*
 * Lets the user edit the barrage price, prefilled from the constructor. The cancel button
 * dismisses the dialog. The confirm button rejects a blank entry with a toast and keeps the dialog
 * open; any other entry goes to OnSetBarrageListener as the trimmed string, with no numeric
 * parsing, and the dialog is dismissed.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.livebroadcast.qitulive.R;

public class SetBarragePriceDialog extends BaseDialog {
    private String mPrice;
    private EditText mEditText;
    private OnSetBarrageListener mOnSetBarrageListener;

    public SetBarragePriceDialog(Context context, String price) {
        super(context);
        // Only this constructor sets mPrice; with the other constructors the field starts empty.
        this.mPrice = price;
    }

    public SetBarragePriceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SetBarragePriceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void initView() {
        initWindow(0.75f,0);
        ((TextView)findViewById(R.id.dialog_set_barrage_tv_price)).setText(GlobalConfig.COIN_VALUE_NAME);
        mEditText = findViewById(R.id.dialog_set_barrage_ed);
        findViewById(R.id.dialog_set_barrage_tv_left).setOnClickListener(this);
        findViewById(R.id.dialog_set_barrage_tv_right).setOnClickListener(this);
        // A null or empty price leaves the field empty; otherwise the cursor is placed after it,
        // at position 4 for "1000".
        if(!TextUtils.isEmpty(mPrice)){
            mEditText.setText(mPrice);
            mEditText.setSelection(mPrice.length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.dialog_set_barrage_tv_left:
                dismiss();
                break;
            case R.id.dialog_set_barrage_tv_right:
                setPrice();
                break;
        }
    }

    private void setPrice() {
        // Trimming makes input of only spaces count as empty, so "  " shows the toast and the
        // dialog stays open.
        String price = mEditText.getText().toString().trim();
        if(TextUtils.isEmpty(price)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            return;
        }
        if(mOnSetBarrageListener!=null){
            mOnSetBarrageListener.onSetBarragePrice(price);
        }
        // The dialog is dismissed even when no listener is set, so the entry is then discarded.
        dismiss();
    }

    public void setOnSetBarrageListener(OnSetBarrageListener onSetBarrageListener) {
        this.mOnSetBarrageListener = onSetBarrageListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_set_barrage_price;
    }

    public interface OnSetBarrageListener{
        void onSetBarragePrice(String price);
    }
}
