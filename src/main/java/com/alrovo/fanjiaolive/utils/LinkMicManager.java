/*
 * Runs a two-party link-mic session. It creates a link room through LiveRepository to get this
 * side's push URL, pushes local video to that URL, and plays the other side's stream. It then asks
 * the server to mix both streams into one output named by the local stream ID. Each server call
 * returns LiveData observed on the lifecycle owner. A failed call is retried after one second
 * through MyHandler messages, using one retry counter shared by all three requests, and results
 * are reported through OnLinkMicListener. Expected order is joinRoom, addPush after
 * onJoinRoom(true), pullRemoteVideo, then stopLinkPullAndPush and finally onDestroy.
 */
package com.alrovo.fanjiaolive.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveRoomBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomLoginBean;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkMicManager {
    private static final String TAG = "LinkMicManager";

    private Context mContext;
    private LifecycleOwner mLifecycleOwner;
    private int mScreenWidth;
    private LiveRoomBean.RoomServiceBean mRoomServiceBean;

    /**
     * The handler is built here so retries can be scheduled from the very first request; like any
     * no-argument Handler it binds to the constructing thread's Looper.
     */
    public LinkMicManager(Context context, LifecycleOwner owner, LiveRoomBean.RoomServiceBean roomServiceBean, int screenWidth) {
        mContext = context;
        mLifecycleOwner = owner;
        mScreenWidth = screenWidth;
        mRoomServiceBean = roomServiceBean;
        mMyHandler = new MyHandler(this);
    }

    /**
     * 登录房间
     */
    public void joinRoom(RoomLoginBean roomLoginBean) {
        // Without an owner the LiveData cannot be observed, so the join does nothing and no
        // listener callback fires.
        if (mLifecycleOwner == null) return;
        // Kept because the room, merge and cancel requests all read the token and user ID from it,
        // so joinRoom must run before any of them.
        mRoomLoginBean = roomLoginBean;

        createRoom();
    }

    private RoomLoginBean mRoomLoginBean;
    /**
     * Shared by the room, merge and cancel retries, and reset to zero on success or when giving
     * up.
     */
    private int mTryCount;
    /**
     * A request gets its first attempt plus three retries: failures seen at counts 0, 1 and 2
     * schedule a retry, and the fourth failure sees 3 and reports false.
     */
    private final int TRY_COUNT = 3;
    private void createRoom() {
        // Each call, including each retry, observes a fresh LiveData returned by the repository.
        LiveRepository.getInstance().createLinkRoom(mRoomLoginBean.getToken(), mRoomLoginBean.getUserId(), mRoomLoginBean.getUserId()).observe(mLifecycleOwner, resource -> {
            if (resource == null) return;
            // Only a final status decides success or retry, so intermediate loading emissions are
            // skipped.
            if (resource.status == Resource.LOADING) return;
            // Success needs status SUCCESS, non-null data and code 0; an error status, missing
            // data or a nonzero code all fall through to the retry branch.
            if (resource.status == Resource.SUCCESS && resource.data != null && resource.data.getCode() == 0) {
                if (resource.data.getCode() == 0) {
                    //成功
                    mTryCount = 0;
                    // Saved for addPush and as the source of the local stream ID in both mixing
                    // requests.
                    mPkPushUrl = resource.data.getPushURL();
                    if (mOnLinkMicListener != null) {
                        mOnLinkMicListener.onJoinRoom(true);
                    }
                }
            } else {
                if (mTryCount < TRY_COUNT) {
                    mTryCount++;
                    if (mMyHandler != null) {
                        mMyHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    mTryCount = 0;
                    if (mOnLinkMicListener != null) {
                        mOnLinkMicListener.onJoinRoom(false);
                    }
                }
            }
        });
    }

    private String mPkPushUrl;
    /**
     * Relies on mPkPushUrl from a successful join. Any running push is stopped first so the new
     * settings and URL take effect on restart.
     */
    public void addPush(TXLivePusher livePusher) {
        if (livePusher.isPushing()) {
            livePusher.stopPusher();
        }
        livePusher.setVideoQuality(4, false, false);
        // The config is read, changed and written back with setConfig before startPusher, so the
        // push starts with these values.
        TXLivePushConfig pushConfig = livePusher.getConfig();
        livePusher.setMicVolume(6.0f);
        pushConfig.setVideoResolution(0);
        // Automatic adjustment is off, so the bitrate stays fixed at 800 with 15 fps and echo
        // cancellation on.
        pushConfig.setAutoAdjustBitrate(false);
        pushConfig.setVideoBitrate(800);
        pushConfig.setVideoFPS(15);
        pushConfig.enableAEC(true);
        livePusher.setConfig(pushConfig);
        livePusher.startPusher(mPkPushUrl);
        LogUtil.errorInfo(TAG, "己方pk推流：" + mPkPushUrl);
    }

    private String mPkPullUrl;
    private TXLivePlayer mPlayer;
    private TXCloudVideoView mVideoView;
    private boolean mIsMergeStream;
    /**
     * The view and player are reused when they already exist, so repeated calls keep one view;
     * callers get it through getRemoteView to place it.
     */
    public void pullRemoteVideo(String pullUrl) {
        mPkPullUrl = pullUrl;
        LogUtil.errorInfo(TAG, "对方拉流：" + mPkPullUrl);
        if (mVideoView == null) {
            mVideoView = new TXCloudVideoView(mContext);
        }
        if (mPlayer == null) {
            mPlayer = new TXLivePlayer(mContext);
        }
        mPlayer.setPlayerView(mVideoView);

        TXLivePlayConfig playerConfig = new TXLivePlayConfig();
        //直播的连接超时重试次数
        playerConfig.setConnectRetryCount(10);
        //直播的连接超时重试时间间隔
        playerConfig.setConnectRetryInterval(5);

        mPlayer.enableHardwareDecode(true);
        mPlayer.setRenderMode(0);
        mPlayer.startPlay(mPkPullUrl, 5);
        mPlayer.setConfig(playerConfig);
        mPlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                // Only the first play-begin event requests mixing; the flag stops a later begin,
                // such as after a replay, from asking again.
                if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    if (!mIsMergeStream) {
                        mIsMergeStream = true;
                        setMergeStream();
                    }
                } else if (i == -2302 || i == TXLiveConstants.PLAY_EVT_PLAY_END || i == -2301) {
                    LogUtil.errorInfo(TAG, "拉对方流失败");
                    if (mIsMergeStream) {
                        if (mMyHandler != null) {
                            mMyHandler.sendEmptyMessageDelayed(3, 4000);
                        }
                    } else {
                        if (mOnLinkMicListener != null) {
                            mOnLinkMicListener.onRemoteError();
                        }
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });
    }

    /**
     * The saved URL and the listener stay in place, and since the mixing flag is already set the
     * replay's play-begin does not request mixing again.
     */
    private void anewPullRemoteVideo() {
        if (mPlayer != null) {
            mPlayer.stopPlay(false);
            mPlayer.startPlay(mPkPullUrl, 5);
        }
    }

    /**
     * Null until pullRemoteVideo runs, and again after stopLinkPullAndPush or onDestroy.
     */
    public View getRemoteView() {
        return mVideoView;
    }

    /**
     * Only pauses playback; this class offers no matching resume.
     */
    public void onPause() {
        if (mPlayer != null) {
            LogUtil.errorInfo(TAG, "onPause");
            mPlayer.pause();
        }
    }

    /**
     * Follows the same retry pattern as setMergeStream, with message 2 as its retry.
     */
    private void cancelMergeStream() {
        LogUtil.errorInfo(TAG, "调用取消混流");
        JSONObject jsonObject = createCancelPKRequestParam();
        LiveRepository.getInstance().mergeStream(mRoomLoginBean.getToken(), mRoomLoginBean.getUserId(), mRoomLoginBean.getUserId(), jsonObject).observe(mLifecycleOwner, resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING) return;
            try {
                // Both the outer code and the nested result code must be 0. A null data or result
                // throws here, is caught, and counts as a failure.
                if (resource.data.getCode() == 0 && resource.data.getResult().getCode() == 0) {
                    mTryCount = 0;
                    if (mOnLinkMicListener != null) {
                        mOnLinkMicListener.onCancelMergeStream(true);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mTryCount < TRY_COUNT) {
                mTryCount++;
                if (mMyHandler != null) {
                    mMyHandler.sendEmptyMessageDelayed(2, 1000);
                }
            } else {
                mTryCount = 0;
                if (mOnLinkMicListener != null) {
                    mOnLinkMicListener.onCancelMergeStream(false);
                }
            }
        });
    }

    /**
     * Stops this side's push, tears down the remote player and view, then cancels mixing.
     */
    public void stopLinkPullAndPush(TXLivePusher livePusher) {
        LogUtil.debugInfo(TAG, "删除连麦推流");

        if (livePusher != null) {
            if (livePusher.isPushing()) {
                livePusher.stopPusher();
            }
        }

        if (mPlayer != null) {
            // The listener is cleared first so stopping playback cannot fire end events that would
            // schedule a replay.
            mPlayer.setPlayListener(null);
            mPlayer.pause();
            mPlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
        }
        // Nulling these makes the next pullRemoteVideo build a fresh player and view.
        mPlayer = null;
        mVideoView = null;

        // Without an owner the cancel request is skipped and the mixing flag stays set.
        if (mLifecycleOwner == null) return;
        cancelMergeStream();
        // Cleared so the next session's first play-begin requests mixing again.
        mIsMergeStream = false;
    }

    private MyHandler mMyHandler;
    /**
     * Called from the play listener on the first play-begin and by retry message 1.
     */
    public void setMergeStream() {
        if (mLifecycleOwner == null) return;
        JSONObject jsonObject = createPKRequestParam();
        LiveRepository.getInstance().mergeStream(mRoomLoginBean.getToken(), mRoomLoginBean.getUserId(), mRoomLoginBean.getUserId(), jsonObject).observe(mLifecycleOwner, resource -> {
            if (resource == null) return;
            if (resource.status == Resource.LOADING) return;
            try {
                if (resource.data.getCode() == 0 && resource.data.getResult().getCode() == 0) {
                    mTryCount = 0;
                    if (mOnLinkMicListener != null) {
                        mOnLinkMicListener.onMergeStream(true);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mTryCount < TRY_COUNT) {
                mTryCount++;
                if (mMyHandler != null) {
                    mMyHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                mTryCount = 0;
                if (mOnLinkMicListener != null) {
                    mOnLinkMicListener.onMergeStream(false);
                }
            }
        });
    }

    /**
     * Releases the handler and the player but does not stop the pusher or cancel mixing.
     */
    public void onDestroy() {
        if (mMyHandler != null) {
            // Pending retries are dropped, and with the handler null any later failure skips
            // scheduling because of the null checks.
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler = null;
        }

        if (mPlayer != null) {
            mPlayer.setPlayListener(null);
            mPlayer.pause();
            mPlayer.stopPlay(true);
        }
        if (mVideoView != null) {
            mVideoView.onPause();
            mVideoView.onDestroy();
        }
        mPlayer = null;
        mVideoView = null;

        mContext = null;
    }

    private OnLinkMicListener mOnLinkMicListener;
    public void setOnLinkMicListener(OnLinkMicListener linkMicListener) {
        this.mOnLinkMicListener = linkMicListener;
    }
    /**
     * Each result callback gets false only after all retries have failed; onRemoteError fires for
     * a remote failure before mixing began.
     */
    public interface OnLinkMicListener{
        void onJoinRoom(boolean isSuccess);
        void onMergeStream(boolean isSuccess);
        void onCancelMergeStream(boolean isSuccess);
        void onRemoteError();
    }

    /**
     * 混流参数：己方流在左半，对方流在右半
     */
    private JSONObject createPKRequestParam() {
        // Both IDs come from the saved URLs, so this needs the join result and a pullRemoteVideo
        // call first.
        String pushStreamId = getStreamIDByStreamUrl(mPkPushUrl);
        String pullStreamId = getStreamIDByStreamUrl(mPkPullUrl);
        // Stays null if any put throws, and that null is what the caller sends.
        JSONObject requestParam = null;
        try {
            JSONArray inputStreamList = new JSONArray();

            // Layer 1 takes the push stream over the full 720 by 640 area; layers 2 and 3 then
            // tile it with the local stream at x 0 and the remote one at x 360, each 360 wide, so
            // the halves meet exactly.
            JSONObject firstLayout = new JSONObject();
            firstLayout.put("image_layer", 1);
            firstLayout.put("input_type", 3);
            firstLayout.put("image_width", 720);
            firstLayout.put("image_height", 640);
            JSONObject firstStream = new JSONObject();
            firstStream.put("input_stream_id", pushStreamId);
            firstStream.put("layout_params", firstLayout);
            inputStreamList.put(firstStream);

            JSONObject localLayout = new JSONObject();
            localLayout.put("image_layer", 2);
            localLayout.put("image_width", 360);
            localLayout.put("image_height", 640);
            localLayout.put("location_x", 0);
            localLayout.put("location_y", 0);
            JSONObject localStream = new JSONObject();
            localStream.put("input_stream_id", pushStreamId);
            localStream.put("layout_params", localLayout);
            inputStreamList.put(localStream);

            JSONObject remoteLayout = new JSONObject();
            remoteLayout.put("image_layer", 3);
            remoteLayout.put("image_width", 360);
            remoteLayout.put("image_height", 640);
            remoteLayout.put("location_x", 360);
            remoteLayout.put("location_y", 0);
            JSONObject remoteStream = new JSONObject();
            remoteStream.put("input_stream_id", pullStreamId);
            remoteStream.put("layout_params", remoteLayout);
            inputStreamList.put(remoteStream);

            JSONObject para = new JSONObject();
            para.put("app_id", Long.valueOf(mRoomServiceBean.getSdkAppId()));
            para.put("interface", "mix_streamv2.start_mix_stream_advanced");
            // Session and output are both keyed by the local stream ID, so the cancel request can
            // name the same session.
            para.put("mix_stream_session_id", pushStreamId);
            para.put("output_stream_id", pushStreamId);
            para.put("input_stream_list", inputStreamList);

            JSONObject interfaceObject = new JSONObject();
            interfaceObject.put("interfaceName", "Mix_StreamV2");
            interfaceObject.put("para", para);

            requestParam = new JSONObject();
            // Seconds since the epoch, used for both the timestamp and the event ID.
            requestParam.put("timestamp", System.currentTimeMillis() / 1000);
            requestParam.put("eventId", System.currentTimeMillis() / 1000);
            requestParam.put("interface", interfaceObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    /**
     * 取消混流参数
     */
    private JSONObject createCancelPKRequestParam() {
        // Cancelling needs only the session, so no layout or remote stream ID is built.
        String pushStreamId = getStreamIDByStreamUrl(mPkPushUrl);
        JSONObject requestParam = null;
        try {
            JSONObject para = new JSONObject();
            para.put("app_id", Long.valueOf(mRoomServiceBean.getSdkAppId()));
            para.put("interface", "mix_streamv2.cancel_mix_stream");
            para.put("mix_stream_session_id", pushStreamId);
            para.put("output_stream_id", pushStreamId);

            JSONObject interfaceObject = new JSONObject();
            interfaceObject.put("interfaceName", "Mix_StreamV2");
            interfaceObject.put("para", para);

            requestParam = new JSONObject();
            requestParam.put("timestamp", System.currentTimeMillis() / 1000);
            requestParam.put("eventId", System.currentTimeMillis() / 1000);
            requestParam.put("interface", interfaceObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    /**
     * 从流地址中取出流ID：去掉参数、路径和扩展名
     */
    private static String getStreamIDByStreamUrl(String streamUrl) {
        if (streamUrl == null || streamUrl.length() == 0) return null;
        int index = streamUrl.indexOf("?");
        if (index != -1) {
            streamUrl = streamUrl.substring(0, index);
        }
        if (streamUrl.length() == 0) return null;
        index = streamUrl.lastIndexOf("/");
        if (index != -1) {
            streamUrl = streamUrl.substring(index + 1);
        }
        if (streamUrl.length() == 0) return null;
        index = streamUrl.indexOf(".");
        if (index != -1) {
            streamUrl = streamUrl.substring(0, index);
        }
        if (streamUrl.length() == 0) return null;
        return streamUrl;
    }

    private void exitTencentRoom() {
    }

    /**
     * 0：重新创建房间 1：重新混流 2：重新取消混流 3：重新拉对方流
     */
    private static class MyHandler extends Handler {
        private WeakReference<LinkMicManager> mReference;

        public MyHandler(LinkMicManager manager) {
            mReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mReference == null) return;
            LinkMicManager manager = mReference.get();
            if (manager == null) return;
            switch (msg.what) {
                case 0:
                    manager.createRoom();
                    break;
                case 1:
                    manager.setMergeStream();
                    break;
                case 2:
                    manager.cancelMergeStream();
                    break;
                case 3:
                    manager.anewPullRemoteVideo();
                    break;
            }
        }
    }

}
