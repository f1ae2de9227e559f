/*
 * Shows a full-screen image ad with a skip label that counts down from four seconds. The host
 * activity closes when the count ends, when the label is tapped, or when the image is tapped. The
 * banner comes in as a Parcelable argument that newInstance sets and onCreate reads, so initView
 * relies on it being there. Tapping the image first opens the banner URL, either in an external
 * browser or in WebActivity, according to the banner's open-way string.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.BannerBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

public class ImageAdFragment extends BaseFragment {

    private BannerBean mBannerBean;
    private ImageView mImageView;
    private TextView mTvTime;
    /**
     * Runs four seconds and ticks every second. It is started once from initView and cancelled by
     * the skip label or by onDestroy.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTvTime == null) {
                return;
            }
            // Integer division drops the remainder, so 3500 ms left shows as 3.
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            mTvTime.setText(GetResourceUtil.getString(R.string.jump_over,time));
        }

        @Override
        public void onFinish() {
            nextPage();
        }
    };

    public static ImageAdFragment newInstance(BannerBean bannerBean) {
        Bundle bundle = new Bundle();
        // Stored under the same "bean" key that onCreate reads back.
        bundle.putParcelable("bean", bannerBean);
        ImageAdFragment fragment = new ImageAdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBannerBean = getArguments().getParcelable("bean");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mImageView = view.findViewById(R.id.activity_launcher_iv);
        ImageLoadUtil.loadImageCenterCrop(this, mBannerBean.getImgPath(), mImageView);
        mImageView.setOnClickListener(this);
        mTvTime = view.findViewById(R.id.activity_launcher_tv);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvTime.getLayoutParams();
        // Places the label 8 dp below the status bar height and 18 dp from the right edge, so it
        // stays clear of the status bar while the host runs full screen.
        layoutParams.setMargins(0, SizeUtil.getStatusBarHeight(mActivity) + SizeUtil.dip2px(8), SizeUtil.dip2px(18), 0);
        mTvTime.setVisibility(View.VISIBLE);
        mTvTime.setOnClickListener(this);
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_launcher_iv:
                // Open-way values other than "browser" or "webview" open nothing, but the activity
                // still finishes.
                if ("browser".equals(mBannerBean.getOpenWay())) {
                    Uri uri = Uri.parse(mBannerBean.getUrl());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else if ("webview".equals(mBannerBean.getOpenWay())) {
                    WebActivity.startActivity(mActivity, mBannerBean.getUrl());
                }
                mActivity.finish();
                break;
            case R.id.activity_launcher_tv:
                // Cancelled first so that onFinish does not fire later and finish the activity a
                // second time.
                mCountDownTimer.cancel();
                nextPage();
                break;
        }
    }

    private void nextPage() {
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and dropping the timer stops a pending tick or finish from reaching the
        // fragment after it is destroyed. The null check guards the field once it has been
        // cleared.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }
}
