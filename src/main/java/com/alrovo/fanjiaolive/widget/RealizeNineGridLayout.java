/*
 * Provides the image-loading hooks of NineGridLayout through ImageLoadUtil. Single images and grid
 * cells get 8dp rounded corners and a random-colour placeholder, while the big-image hook loads an
 * unrounded thumbnail that is centred inside the view.
 */
package com.alrovo.fanjiaolive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravoto.customview.NineGradLayout.NineGridLayout;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;

public class RealizeNineGridLayout extends NineGridLayout {

    /**
     * Set in every constructor, because each one calls its own super constructor instead of
     * chaining to the others.
     */
    private int dp8 = 0;

    public RealizeNineGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp8 = SizeUtil.dip2px(context, 8);
    }

    public RealizeNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp8 = SizeUtil.dip2px(context, 8);
    }

    public RealizeNineGridLayout(Context context) {
        super(context);
        dp8 = SizeUtil.dip2px(context, 8);
    }

    @Override
    public void showOneImage(ImageView iv, String url, int width, int height) {
        ImageLoadUtil.loadRoundImageSizeFitCenter(iv.getContext(),
                url,
                dp8,
                width,
                height,
                iv,
                GetResourceUtil.getRandomColorLump(iv.getContext()));
    }

    @Override
    public void showImage(ImageView iv, String url, int index) {
        ImageLoadUtil.loadRoundImageCenterCrop(iv.getContext(),
                url,
                dp8,
                iv,
                GetResourceUtil.getRandomColorLump(iv.getContext()));
    }

    @Override
    public void showBigImage(ImageView iv, String url) {
        ImageLoadUtil.loadImageCenterInsideThumbnail(iv.getContext(),
                url,
                iv);
    }


}
