// Stand-in for the FaceUnity beauty panel (com.faceunity.nama.ui.BeautyControlView), which no registry
// serves: one slider (0..100) per beauty level; moving one reports its level (0..1) to the listener.
package com.faceunity.nama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Levels are delivered only through the listener; the panel keeps no level of its own to read back
 * later.
 */
public class BeautyControlView extends LinearLayout {

    public interface OnFaceUnityControlListener {
        void onBlurLevelSelected(float level);

        void onColorLevelSelected(float level);

        void onRedLevelSelected(float level);

        void onEyeEnlargeSelected(float level);

        void onCheekThinningSelected(float level);
    }

    private static final String[] LABELS = {"磨皮", "美白", "红润", "大眼", "瘦脸"};

    private OnFaceUnityControlListener mListener;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            addView(row(context, i));
        }
    }

    private LinearLayout row(Context context, int index) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(LABELS[index]);
        row.addView(label);
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser flag is ignored, so a level set through setProgress is reported as
                // well, because Android calls this listener for those changes too.
                report(index, progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }

    /**
     * A level moved while no listener is set is dropped, and it is not replayed when a listener
     * arrives later.
     */
    private void report(int index, float level) {
        if (mListener == null) {
            return;
        }
        switch (index) {
            case 0:
                mListener.onBlurLevelSelected(level);
                break;
            case 1:
                mListener.onColorLevelSelected(level);
                break;
            case 2:
                mListener.onRedLevelSelected(level);
                break;
            case 3:
                mListener.onEyeEnlargeSelected(level);
                break;
            default:
                mListener.onCheekThinningSelected(level);
                break;
        }
    }

    public void setOnFaceUnityControlListener(OnFaceUnityControlListener listener) {
        mListener = listener;
    }
}
