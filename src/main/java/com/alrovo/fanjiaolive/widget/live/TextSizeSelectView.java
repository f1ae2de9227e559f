/*
 * Builds a horizontal row of a title and one equally weighted option per size name, each option
 * tagged with its index. Every constructor runs init, which reads the saved grade and colours the
 * matching option through showGrade. A tap goes to onClick, which changes the grade, recolours the
 * options, stores the value and then calls the listener, in that order. mGrade is the only state
 * that changes after set-up, and showGrade just reflects it, so mGrade must be set before
 * showGrade runs.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.livebroadcast.qitulive.R;

/**
 * 聊天文字大小选择：小、标准、大、特大 (0–3)。
 * Row of the room menu that picks the chat text size grade 0 to 3. The choice is kept in the
 * user's preference "roomTextSize", which ChatRoomView reads, and reported to the listener.
 */
public class TextSizeSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * This class reads and writes the grade under this key, so changing it leaves a grade saved
     * under the old key unread.
     */
    public static final String KEY_ROOM_TEXT_SIZE = "roomTextSize";

    private static final int[] SIZE_NAMES = {R.string.text_size_select_small, R.string.text_size_select_standard,
            R.string.text_size_select_large, R.string.text_size_select_huge};
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * White with alpha 0x99, about 60% opaque, for the options that are not chosen.
     */
    private static final int NOT_SELECTED_COLOR = 0x99FFFFFF;

    /**
     * Filled in index order, so an option's position in this array equals its grade.
     */
    private final TextView[] mOptions = new TextView[SIZE_NAMES.length];
    private int mGrade;
    private OnTextSizeSelectListener mOnTextSizeSelectListener;

    public TextSizeSelectView(Context context) {
        super(context);
        init(context);
    }

    public TextSizeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextSizeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = SizeUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);

        TextView title = new TextView(context);
        title.setText(R.string.text_size_select_title);
        title.setTextColor(SELECTED_COLOR);
        title.setTextSize(12);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < SIZE_NAMES.length; i++) {
            TextView option = new TextView(context);
            option.setText(SIZE_NAMES[i]);
            // Each option shows its grade in its own size, 12sp to 15sp.
            option.setTextSize(12 + i);
            option.setGravity(Gravity.CENTER);
            option.setPadding(0, padding, 0, padding);
            // The index is stored as a boxed Integer, and onClick casts it back to an int.
            option.setTag(i);
            option.setOnClickListener(this);
            // Zero width with weight 1 splits the space left after the title equally among the
            // options.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(option, params);
            mOptions[i] = option;
        }
        // The layout editor gets grade 0 without reading preferences; a stored value outside 0 to
        // 3 leaves no option highlighted.
        mGrade = isInEditMode() ? 0 : SpUtil.getUserInt(KEY_ROOM_TEXT_SIZE, 0);
        showGrade();
    }

    public void setOnTextSizeSelectListener(OnTextSizeSelectListener listener) {
        mOnTextSizeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        int grade = (int) v.getTag();
        // Tapping the chosen option again saves nothing and does not call the listener.
        if (grade == mGrade) {
            return;
        }
        mGrade = grade;
        showGrade();
        SpUtil.putUserInt(KEY_ROOM_TEXT_SIZE, grade);
        if (mOnTextSizeSelectListener != null) {
            mOnTextSizeSelectListener.onSelectSize(grade);
        }
    }

    private void showGrade() {
        for (int i = 0; i < mOptions.length; i++) {
            mOptions[i].setTextColor(i == mGrade ? SELECTED_COLOR : NOT_SELECTED_COLOR);
        }
    }

    public interface OnTextSizeSelectListener {
        /**
         * @param grade 0 small, 1 standard, 2 large, 3 huge
         */
        void onSelectSize(int grade);
    }
}
