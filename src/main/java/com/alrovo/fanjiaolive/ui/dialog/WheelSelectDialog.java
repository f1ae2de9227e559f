/*
 * A bottom dialog with a non-looping wheel of strings that reports the chosen index through
 * OnSelectListener when sure is tapped. mSelectIndex starts at -1, becomes 0 when initView finds a
 * non-empty list, and then follows the wheel's item-selected callback. Cancel dismisses the
 * dialog, but the sure branch does not call dismiss in this method.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.alrovo.fanjiaolive.ui.BaseDialog;
import com.livebroadcast.qitulive.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.List;

public class WheelSelectDialog extends BaseDialog {
    private List<String> mStringList;
    private OnSelectListener mOnSelectListener;
    /**
     * -1 means no selection, and it stays -1 when the list is null or empty.
     */
    private int mSelectIndex = -1;

    public WheelSelectDialog(Context context, List<String> stringList) {
        super(context);
        this.mStringList = stringList;
    }

    @Override
    protected void initView() {
        initWindow(1f, Gravity.BOTTOM);
        findViewById(R.id.dialog_wheel_select_tv_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_wheel_select_tv_sure).setOnClickListener(this);
        LoopView loopView = findViewById(R.id.dialog_wheel_select_loop);
        loopView.setTextSize(15);
        loopView.setNotLoop();
        loopView.setListener(mOnItemSelectedListener);
        if (mStringList != null && !mStringList.isEmpty()) {
            loopView.setItems(mStringList);
            // Puts the wheel on the first item and sets the index to match, so tapping sure
            // without scrolling reports 0.
            loopView.setInitPosition(0);
            mSelectIndex = 0;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_wheel_select_tv_cancel:
                dismiss();
                break;
            case R.id.dialog_wheel_select_tv_sure:
                if (mOnSelectListener != null) {
                    // With a null or empty list this passes -1, so listeners must handle that
                    // value.
                    mOnSelectListener.onSelect(mSelectIndex);
                }
                break;
            default:
                break;
        }
    }

    // Only accept indexes that lie inside the current item list
    private OnItemSelectedListener mOnItemSelectedListener = mSelectIndex -> {
        // The lambda parameter shadows the field, so this.mSelectIndex is needed to write the
        // field. For a list of size 3, indexes 0 to 2 are stored and 3 or -1 are ignored.
        if (mStringList != null && mSelectIndex >= 0 && mSelectIndex < mStringList.size()) {
            this.mSelectIndex = mSelectIndex;
        }
    };

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int mSelectIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wheel_select;
    }
}
