/*
 * Displays a grade badge image, sized 34 by 14 dp unless both dimensions are given exactly.
 * setGrade loads the image from a local resource file when one exists and from the app assets
 * under resource/ otherwise. Both loads carry a signature built from the grade path.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.ResourceVersionSignature;

import java.io.File;

public class GradeView extends AppCompatImageView {
    public GradeView(Context context) {
        super(context);
    }

    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // If either dimension is not exact, both are replaced, so an exact width with a
        // wrap_content height still ends up 34 by 14 dp.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY){
            int measureSpec = MeasureSpec.makeMeasureSpec(SizeUtil.dip2px(getContext(), 34), MeasureSpec.EXACTLY);//指定大小
            int hMeasureSpec = MeasureSpec.makeMeasureSpec(SizeUtil.dip2px(getContext(), 14), MeasureSpec.EXACTLY);//指定大小
            super.onMeasure(measureSpec, hMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGrade(String grade) {
        // An empty grade returns early and leaves the current image in place.
        if (TextUtils.isEmpty(grade)) {
            return;
        }
        // Only one leading slash is removed, so the path joins the asset prefix without a doubled
        // slash.
        if(grade.startsWith("/")){
            grade = grade.replaceFirst("/","");
        }
        File file = FileUtil.createResourceFile("",grade);
        if(file.exists()){
            ImageLoadUtil.loadLocalImage(getContext(), file.getAbsolutePath(), this, new ResourceVersionSignature(grade));
        }else{
            ImageLoadUtil.loadLocalImage(getContext(), "file:///android_asset/resource/" + grade, this, new ResourceVersionSignature(grade));
        }
    }
}
