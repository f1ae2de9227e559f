/*
 * Plays one video URL in a TXVodPlayer on a black background. newInstance stores the URL in the
 * arguments, onCreate reads it back, initView finds the video view, and initData creates the
 * player and starts playback. Lifecycle callbacks pause and resume the player. When playback ends
 * it seeks back to the start. onDestroy detaches the listener, stops the player and releases the
 * view.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PlayVideoFragment extends BaseFragment implements ITXVodPlayListener {

    private static final String TAG = "PlayVideoFragment";

    private TXVodPlayer mPlayer;
    private TXCloudVideoView mVideoView;
    private String mUrl;

    public static PlayVideoFragment newInstance(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        PlayVideoFragment playVideoFragment = new PlayVideoFragment();
        playVideoFragment.setArguments(bundle);
        return playVideoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mUrl stays null and is passed to startPlay as is.
        if (getArguments() != null){
            mUrl = getArguments().getString("url");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.setBackgroundColor(Color.BLACK);
        mVideoView = view.findViewById(R.id.fragment_play_video);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mPlayer = new TXVodPlayer(mActivity);

        // Playback starts first. The view, render mode and listener are attached right after, on
        // the same thread.
        play();
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setRenderMode(1);
        mPlayer.setVodListener(this);
    }

    /**
     * 播放
     */
    private void play(){
        mPlayer.startPlay(mUrl);
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) { // 播放进度

        }else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) { // 播放结束
            // At the end of the video the player seeks back to position 0.
            if (mPlayer != null) mPlayer.seek(0);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers onResume running before initData has created the player. The
        // isPlaying check avoids resuming a player that is already running.
        if (mPlayer != null && !mPlayer.isPlaying()){
            mPlayer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) mPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null){
            // The listener is cleared before stopping, so no play events reach this fragment
            // during or after shutdown.
            mPlayer.setVodListener(null);
            mPlayer.stopPlay(true);
        }

        if (mVideoView != null){
            mVideoView.onDestroy();
        }

        // Nulling both lets the null checks in later lifecycle calls skip the released player.
        mPlayer = null;
        mVideoView = null;
    }
}
