package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.ResourceVersionSignature;

import java.io.File;

/**
 * 主播等级图标. The grade arrives as the relative path of an icon in the resource pack, like the
 * user grade of GradeView.
 */
public class AnchorGradeView extends AppCompatImageView {

    public AnchorGradeView(Context context) {
        super(context);
    }

    public AnchorGradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorGradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same badge size as GradeView unless both sides are given exactly.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(SizeUtil.dip2px(getContext(), 34), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(SizeUtil.dip2px(getContext(), 14), MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAnchorGrade(String anchorGrade) {
        // No grade (or "0") hides the badge; a grade shows it again on a recycled row.
        if (TextUtils.isEmpty(anchorGrade) || anchorGrade.equals("0")) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (anchorGrade.startsWith("/")) {
            anchorGrade = anchorGrade.replaceFirst("/", "");
        }
        // A downloaded resource file wins over the copy bundled under assets/resource/.
        File file = FileUtil.createResourceFile("", anchorGrade);
        if (file.exists()) {
            ImageLoadUtil.loadLocalImage(getContext(), file.getAbsolutePath(), this, new ResourceVersionSignature(anchorGrade));
        } else {
            ImageLoadUtil.loadLocalImage(getContext(), "file:///android_asset/resource/" + anchorGrade, this, new ResourceVersionSignature(anchorGrade));
        }
    }
}
