/*
 * Shows one advertisement read from the launching Intent: a picture sized to 85% of the screen,
 * and for video ads a cover picture plus a player on the ad's video URL that hides the cover once
 * playback begins. Taps on anything but the close button open the ad's link in a browser or in
 * WebActivity, depending on its open way. The player pauses in onPause, resumes in onResume, and
 * in onDestroy is detached from this listener and stopped.
 */
package com.alrovo.fanjiaolive.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.AdvertisingBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 广告页
 */
public class AdvertisingActivity extends BaseActivity implements ITXVodPlayListener {

    /**
     * Parcelable ad data under the extra key "bean"; when it is null, initData finishes the
     * activity at once.
     */
    private AdvertisingBean mAdvertisingBean;
    private ImageView mImageView;
    private TXVodPlayer mPlayer;
    private TXCloudVideoView mVideoView;

    /**
     * 启动Activity
     * @param activity activity
     * @param data 广告数据
     */
    public static void startActivity(Activity activity,AdvertisingBean data) {
        // A null caller or null data launches nothing, so this screen is never opened without an
        // ad to show.
        if (activity == null || data == null) {
            return;
        }
        Intent intent = new Intent(activity, AdvertisingActivity.class);
        intent.putExtra("bean", data);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            // This must be set before initData, which reads it; a missing extra leaves it null.
            mAdvertisingBean = (AdvertisingBean) getIntent().getParcelableExtra("bean");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mImageView = findViewById(R.id.activity_ad_iv);
        // The stub is only inflated for video ads, in loadVideo; image ads leave it uninflated.
        mViewStub = findViewById(R.id.activity_ad_stub);
        // The close button and the picture share onClick, which tells them apart by view id.
        findViewById(R.id.activity_ad_iv_close).setOnClickListener(this);
        mImageView.setOnClickListener(this);
    }

    private ViewStub mViewStub;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (mAdvertisingBean == null) {
            finish();
            return;
        }
        // Both sizes are 85% of the screen, e.g. 1920 x 1080 gives 1632 x 918, and are used as the
        // load size for the picture.
        int height = (int) (SizeUtil.getScreenHeight(this) * 0.85f);
        int width = (int) (SizeUtil.getScreenWidth(this) * 0.85f);
        // An empty or null video URL selects the picture-only ad; otherwise the cover picture
        // stays on top until playback begins.
        if (TextUtils.isEmpty(mAdvertisingBean.getVideoUrl())) {
            //非视频广告
            ImageLoadUtil.loadImage(this, mAdvertisingBean.getImgUrl(), width, height, mImageView);
        } else {
            //视频广告
            ImageLoadUtil.loadImage(this, mAdvertisingBean.getVideoImgUrl(), width, height, mImageView);
            loadVideo();
        }
    }

    /**
     * 播放视频
     */
    private void loadVideo() {
        // inflate replaces the stub with the player view and works only once; here it runs only
        // from initData.
        mVideoView = (TXCloudVideoView) mViewStub.inflate();
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        // The video width matches the 85% used for the picture.
        layoutParams.width = (int) (SizeUtil.getScreenWidth(this) * 0.85f);
        // Taps on the video also reach onClick and so open the ad link.
        mVideoView.setOnClickListener(this);
        mPlayer = new TXVodPlayer(this);
        play();
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mPlayer.setVodListener(this);
    }

    /**
     * 播放
     */
    private void play() {
        mPlayer.startPlay(mAdvertisingBean.getVideoUrl());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_ad_iv_close) {
            finish();
        } else {
            // Any view other than the close button, meaning the picture or the video, opens the
            // ad.
            openUrl();
        }
    }

    /**
     * 打开
     */
    private void openUrl() {
        String url = mAdvertisingBean.getUrl();
        String openWay = mAdvertisingBean.getOpenWay();
        // Without both a link and an open way there is nothing to open, so the tap just closes the
        // ad.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(openWay)) {
            finish();
            return;
        }
        // Open ways other than "browser" and "webview" do nothing, and the ad stays on screen.
        if (openWay.equals("browser")) {
            //用浏览器打开
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (openWay.equals("webview")) {
            //用WebView打开
            WebActivity.startActivity(this,url);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
        if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            //第一帧显示后隐藏图片
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a player that exists and is not already playing is resumed; image ads have no
        // player.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // The listener is cleared first so no play events reach this activity while it is torn
            // down.
            mPlayer.setVodListener(null);
            mPlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        mPlayer = null;
        mVideoView = null;
    }

}
