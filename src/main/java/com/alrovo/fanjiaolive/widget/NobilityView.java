/*
 * Shows a nobility badge image chosen by a relative resource path. A downloaded copy is preferred
 * over the copy bundled in assets.
 */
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
 * 贵族图标
 */
public class NobilityView extends AppCompatImageView {

    public NobilityView(Context context) {
        super(context);
    }

    public NobilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NobilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null, empty or "0" value hides the view. The GONE state stays until a later call gets a
     * usable path.
     */
    public void setNobility(String nobilityResUrl) {
        if (TextUtils.isEmpty(nobilityResUrl) || nobilityResUrl.equals("0")) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Only the first leading slash is removed, so "/n/a.png" becomes "n/a.png", matching
            // the relative form used for the file and asset paths.
            if (nobilityResUrl.startsWith("/")) {
                nobilityResUrl = nobilityResUrl.replaceFirst("/", "");
            }
            // If a local resource file exists for the path, it is loaded. Otherwise the same
            // relative path is read from the assets' resource/ folder. Both loads pass a
            // ResourceVersionSignature built from that path.
            File nobilityResFile = FileUtil.createResourceFile("", nobilityResUrl);
            if (nobilityResFile.exists()) {
                ImageLoadUtil.loadLocalImage(getContext(), nobilityResFile.getAbsolutePath(), this, new ResourceVersionSignature(nobilityResUrl));
            } else {
                ImageLoadUtil.loadLocalImage(getContext(), "file:///android_asset/resource/" + nobilityResUrl, this, new ResourceVersionSignature(nobilityResUrl));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exact sizes from the parent are respected. Any other measure mode is replaced by a fixed
        // 20dp by 20dp square.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(SizeUtil.dip2px(getContext(),20), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(SizeUtil.dip2px(getContext(),20), MeasureSpec.EXACTLY));
        }
    }
}
