/*
 * Plays gift animations inside a layout that holds an SVGA view and a Flash GL view, with all
 * loading and playback driven from a private worker thread that has its own Looper. Public calls
 * made off that thread are posted to the worker's handler as messages and replayed on the worker.
 * Each queued gift first passes a preparation stage: its config.ini is checked against the gift
 * version, the zip is downloaded and unpacked when needed, and the config is turned into a
 * GoodsAnimationBean. The bean then joins a play queue where one animation runs at a time, as a
 * Flash sprite sheet, a plist sprite sheet or an SVGA file, with an optional mp3. Two flags,
 * mIsHandler for preparation and mIsPlay for playback, keep each stage to one item at a time.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.roomdata.SendGiftMsgBean;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.FileUtil;
import com.alrovo.fanjiaolive.utils.MediaPlayerUtil;
import com.alrovo.fanjiaolive.utils.ZipUtil;
import com.alrovo.lib_animation.flashsupport.DisplayObject;
import com.alrovo.lib_animation.flashsupport.FlashGLView;
import com.alrovo.lib_animation.flashsupport.callback.AnimCallBack;
import com.alrovo.lib_animation.flashsupport.drawer.FlashSpriteSheetDrawer;
import com.alrovo.lib_animation.flashsupport.drawer.PlistSpriteSheetDrawer;
import com.alrovo.lib_animation.flashsupport.entity.PlistFrameInfo;
import com.alrovo.lib_animation.flashsupport.parser.PListArray;
import com.alrovo.lib_animation.flashsupport.parser.PListDict;
import com.alrovo.lib_animation.flashsupport.parser.PListParser;
import com.alrovo.lib_animation.flashsupport.spritesheet.FlashSpriteSheet;
import com.livebroadcast.qitulive.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAConfig;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼物动画view
 */
public class AnimationView extends RelativeLayout {

    /**
     * Created and started once per init call; every public method here is a no-op while it is
     * null.
     */
    private WorkerThread mWorkerThread;
    /**
     * Message codes for WorkerHandler; each code matches a WorkerThread method that reposts itself
     * with that code when called from another thread.
     */
    private static final int HANDLER_SET_SGVA = 1;
    private static final int HANDLER_SET_FLASH = 2;
    private static final int HANDLER_ADD_ANIMATION = 3;
    private static final int HANDLER_RESUME = 6;
    private static final int HANDLER_PAUSE = 7;
    private static final int HANDLER_DESTROY = 8;
    private static final int HANDLER_EXIT = 20;
    private static final String TAG = "AnimationView";
    /**
     * Resolved file paths for one prepared gift. Which of flajson, plist or svga is non-empty
     * decides the renderer in play, and scale holds the config size_x value used only for Flash.
     */
    private static class GoodsAnimationBean {
        public String giftid;
        public String svga;
        public String mp3;
        public String plist;
        public String flajson;
        public int repeat;
        public float scale;
    }

    /**
     * Created inside WorkerThread.run after Looper.prepare, so it is bound to the worker's Looper
     * and every message it receives runs on the worker thread, where the WorkerThread methods take
     * their direct path.
     */
    private static class WorkerHandler extends Handler {
        private WorkerThread mWorkerThread;

        public WorkerHandler(WorkerThread workerThread) {
            this.mWorkerThread = workerThread;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SET_SGVA:
                    try {
                        // A wrong object type or a released thread reference raises an exception
                        // here, which is caught and printed so the looper keeps running.
                        SVGAImageView svgaImageView = (SVGAImageView) msg.obj;
                        mWorkerThread.setSvgaView(svgaImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_SET_FLASH:
                    try {
                        FlashGLView glFlashView = (FlashGLView) msg.obj;
                        mWorkerThread.setFlashView(glFlashView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_ADD_ANIMATION:
                    if (null != mWorkerThread) {
                        // The gift and its count travel in obj and arg1, as packed by
                        // WorkerThread.addAnimation.
                        SendGiftMsgBean.GiftInfoBean giftInfoBean = (SendGiftMsgBean.GiftInfoBean) msg.obj;
                        int num = msg.arg1;
                        mWorkerThread.addAnimation(giftInfoBean, num);
                    }
                    break;
                case HANDLER_RESUME:
                    if (null != mWorkerThread) {
                        mWorkerThread.onResume();
                    }
                    break;
                case HANDLER_PAUSE:
                    if (null != mWorkerThread) {
                        mWorkerThread.onPause();
                    }
                    break;
                case HANDLER_DESTROY:
                    if (null != mWorkerThread) {
                        mWorkerThread.onDestroy();
                    }
                    break;
                case HANDLER_EXIT:
                    if (null != mWorkerThread) {
                        mWorkerThread.exit();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Called from exit; after this, every case that checks mWorkerThread for null ignores
         * later messages.
         */
        public void release() {
            this.mWorkerThread = null;
        }
    }

    /**
     * Owns both queues and both stage flags. These are only touched on this thread when calls
     * arrive through the handler, apart from the two play switches, which callers set directly.
     */
    private static class WorkerThread extends Thread {
        /**
         * Weak so the worker does not keep the view alive; it is cleared and nulled in exit.
         */
        private WeakReference<AnimationView> mWeakReference;
        private WorkerHandler mHandler;
        private FlashGLView mFlashGLView;
        private SVGAImageView mSVGAImageView;

        //true：播放动画，false：不播放动画
        private boolean mIsPlayAnimation = true;
        //true：播放声音，false：不播放声音
        private boolean mIsPlayMusic = true;
        /**
         * True while one gift is being prepared (config check, download, unzip, classify);
         * joinHandler starts nothing while it is set.
         */
        private boolean mIsHandler;
        /**
         * True while one animation is on screen; requestPlay starts nothing while it is set.
         */
        private boolean mIsPlay;
        /**
         * Gifts waiting for preparation, in arrival order; a gift added with a count of n appears
         * n times.
         */
        private List<SendGiftMsgBean.GiftInfoBean> mGiftInfoBeans;
        /**
         * Prepared animations waiting to play, in the order their preparation finished.
         */
        private List<GoodsAnimationBean> mAnimationBeans;
        /**
         * 动画宽度
         */
        private int mWidth = -1;
        /**
         * Built lazily in playSvga from the view's context and reused afterwards.
         */
        private SVGAParser mSVGAParser;
        private SVGAParser.ParseCompletion parseCompletion;
        private SVGACallback svgaCallback;

        /**
         * Runs on the constructing thread; it also resets the global SVGA sound switch to true,
         * which the parse callback later overwrites with mIsPlayMusic.
         */
        public WorkerThread(AnimationView animationView) {
            mWeakReference = new WeakReference<>(animationView);
             /*  将全局Svga播放声音设为true  */
            SVGAConfig.isPlayMusic = true;
            mGiftInfoBeans = new ArrayList<>();
            mAnimationBeans = new ArrayList<>();
        }

        private void setSvgaView(SVGAImageView svgaImageView) {
            // Before run has created mHandler, an off-thread call has nowhere to go and is dropped
            // without error.
            if (Thread.currentThread() != this) {
                if (null == mHandler) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = HANDLER_SET_SGVA;
                msg.obj = svgaImageView;
                mHandler.sendMessage(msg);
                return;
            }
            LogUtil.debugInfo(TAG, "setSvgaView");
            this.mSVGAImageView = svgaImageView;
        }

        private void setFlashView(FlashGLView glFlashView) {
            if (Thread.currentThread() != this) {
                if (null == mHandler) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = HANDLER_SET_FLASH;
                msg.obj = glFlashView;
                mHandler.sendMessage(msg);
                return;
            }
            LogUtil.debugInfo(TAG, "setFlashView");
            this.mFlashGLView = glFlashView;
        }

        public void setPlayAnimation(boolean b) {
            mIsPlayAnimation = b;
        }

        public void setPlayMusic(boolean b) {
            mIsPlayMusic = b;
        }

        /**
         * Order matters: the Looper must be prepared before WorkerHandler is created so the
         * handler binds to this thread, and threadStarted runs here on the worker, so the view
         * setters it calls assign the fields directly instead of posting.
         */
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            mHandler = new WorkerHandler(this);
            if (null != mWeakReference && null != mWeakReference.get()) {
                mWeakReference.get().threadStarted();
            }
            Looper.loop();
        }

        /**
         * Null gifts and counts of zero or less are rejected before any thread hop, so they never
         * reach the queue.
         */
        public void addAnimation(SendGiftMsgBean.GiftInfoBean giftInfoBean, int num) {
            if (giftInfoBean == null || num <= 0) {
                return;
            }
            if (Thread.currentThread() != this) {
                if (null == mHandler) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = HANDLER_ADD_ANIMATION;
                msg.obj = giftInfoBean;
                msg.arg1 = num;
                mHandler.sendMessage(msg);
                return;
            }
            getOrPutGift(giftInfoBean, num, true);
            joinHandler();
        }

        /**
         * With put, appends num copies of the gift and returns null; otherwise removes and returns
         * the head, or returns null when the queue is empty.
         */
        private SendGiftMsgBean.GiftInfoBean getOrPutGift(SendGiftMsgBean.GiftInfoBean giftInfoBean, int num, boolean put) {
            if (put) {
                for (int i = 0; i < num; i++) {
                    mGiftInfoBeans.add(giftInfoBean);
                }
            } else if (!mGiftInfoBeans.isEmpty()) {
                SendGiftMsgBean.GiftInfoBean giftInfoBean1 = mGiftInfoBeans.get(0);
                // remove(Object) deletes the first equal element, which is the head just read, so
                // repeated copies of one gift leave one at a time.
                mGiftInfoBeans.remove(giftInfoBean1);
                return giftInfoBean1;
            }
            return null;
        }

        /**
         * Starts preparation only when gifts are waiting and no other preparation holds
         * mIsHandler.
         */
        private void joinHandler() {
            if (null != mGiftInfoBeans && !mGiftInfoBeans.isEmpty() && !mIsHandler) {
                startHandel();
            }
        }

        /**
         * Used on every preparation failure: it releases the flag and moves straight on to the
         * next waiting gift, so one bad gift does not block the queue.
         */
        private void nextHandler() {
            mIsHandler = false;
            joinHandler();
        }

        /**
         * The flag is set before the queue is read, so a nested joinHandler call cannot start a
         * second preparation while this one runs.
         */
        private void startHandel() {
            LogUtil.debugInfo(TAG, "开始处理动画数据");
            mIsHandler = true;
            try {
                SendGiftMsgBean.GiftInfoBean giftInfoBean = getOrPutGift(null, 0, false);
                // A missing gift or an empty URL goes straight to nextHandler, which tries the
                // following gift.
                if (null == giftInfoBean || TextUtils.isEmpty(giftInfoBean.getGiftUrl())) {
                    LogUtil.debugInfo(TAG, "动画数据异常");
                    nextHandler();
                    return;
                }
                // Each gift id has its own resource folder, and an existing config.ini in it is
                // taken to mean the gift was unpacked before.
                String folderPath = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()).getAbsolutePath();

                String configName = "/config.ini";
                String configPath = folderPath + configName;
                File config = new File(configPath);
                if (config.exists()) {
                    checkVersion(config, giftInfoBean);
                } else {
                    LogUtil.debugInfo(TAG, "动画文件不存在，config.ini不存在，去下载动画");
                    downloadFile(giftInfoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                nextHandler();
            }
        }

        /**
         * 检查版本
         */
        private void checkVersion(File config, SendGiftMsgBean.GiftInfoBean giftInfoBean) {
            // A read or JSON error here, including a version string that is not a number, skips
            // the gift through nextHandler without downloading.
            try {
                LogUtil.debugInfo(TAG, "动画文件存在，对比版本号");
                String json = new String(file2byte(config.getAbsolutePath()), "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                // Versions are compared as floats, so "1.0" from the gift and "1" in config.ini
                // both parse to 1.0 and count as a match, with no new download.
                float version1 = Float.parseFloat(giftInfoBean.getVersion());
                float version2 = Float.parseFloat(jsonObject.getString("version"));
                // 版本不对重新下载
                if (version1 == version2) {
                    // 播放动画
                    classifyAddAnimation(giftInfoBean);
                } else {
                    LogUtil.debugInfo(TAG, "动画文件版本不对，去重新下载。ws版本:" + giftInfoBean.getVersion() + ",本地版本：" + jsonObject.getString("version"));
                    downloadFile(giftInfoBean);
                }
            } catch (Exception e) {
                nextHandler();
                e.printStackTrace();
            }
        }

        /**
         * The zip is saved as <giftId>.zip inside the gift's folder, and a later unZip extracts it
         * beside itself.
         */
        private void downloadFile(SendGiftMsgBean.GiftInfoBean giftInfoBean) {
            try {
                LogUtil.debugInfo(TAG, "下载动画：" + giftInfoBean.getGiftId());
                String folderPath = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()).getAbsolutePath();
                String filePath = folderPath + "/" + giftInfoBean.getGiftId() + ".zip";
                // The download runs synchronously on the worker thread, so no other queued message
                // is handled until it returns.
                File file = CommonRepository.getInstance().syschronizationDownloadResource(giftInfoBean.getGiftUrl(), filePath);
                // An empty URL, a null result or a path that is not a regular file all count as
                // failure and move on to the next gift.
                if (TextUtils.isEmpty(giftInfoBean.getGiftUrl()) || null == file || !file.exists() || !file.isFile()) {
                    LogUtil.debugInfo(TAG, "下载动画：" + giftInfoBean.getGiftId() + " 失败。");
                    nextHandler();
                    return;
                }
                LogUtil.debugInfo(TAG, "下载动画：" + giftInfoBean.getGiftId() + " 完成，去解压");
                unZip(file, giftInfoBean);
            } catch (Exception e) {
                LogUtil.debugInfo(TAG, "下载动画：" + giftInfoBean.getGiftId() + " 失败。" + e.toString());
                nextHandler();
            }
        }

        private void unZip(File file, SendGiftMsgBean.GiftInfoBean giftInfoBean) {
            // Extracts with the shared password into the zip's own folder, which is where
            // classifyAddAnimation later looks for config.ini and the media files.
            boolean unZip = ZipUtil.unZip(file, Constant.ZIP_PSW, file.getParent());
            if (unZip) {
                LogUtil.debugInfo(TAG, "解压成功：" + file.getParent());
                // The zip is deleted only after classification, and only on successful extraction;
                // a failed delete is just logged.
                classifyAddAnimation(giftInfoBean);
                if (file.delete()) {
                    LogUtil.debugInfo(TAG, "删除成功：" + file.getAbsolutePath());
                } else {
                    LogUtil.debugInfo(TAG, "删除失败：" + file.getAbsolutePath());
                }
            } else {
                LogUtil.debugInfo(TAG, "解压失败：" + file.getParent());
                nextHandler();
            }
        }

        /**
         * 分类添加动画
         */
        private void classifyAddAnimation(SendGiftMsgBean.GiftInfoBean giftInfoBean) {
            // Re-reads config.ini from the gift folder, so this works the same after a version
            // match or a fresh unzip.
            try {
                LogUtil.debugInfo(TAG, "处理动画分类");
                String folderPath = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()).getAbsolutePath();

                String configName = "/config.ini";
                String configPath = folderPath + configName;
                File config = new File(configPath);
                String json = new String(file2byte(config.getAbsolutePath()), "UTF-8");
                JSONObject jsonObject = new JSONObject(json);

                GoodsAnimationBean goodsAnimationBean = new GoodsAnimationBean();
                // getString throws when the key is absent, which sends the gift to nextHandler;
                // only an empty mode value reaches the fallback branch.
                String mode = jsonObject.getString("mode");
                // optInt returns 0 when repeat is absent.
                int repeat = jsonObject.optInt("repeat");
                goodsAnimationBean.giftid = giftInfoBean.getGiftId();
                // With an empty mode, the presence of size_x picks the format: none means plist,
                // and a value means Flash with that value as scale, for example "2" giving scale
                // 2.0.
                if (TextUtils.isEmpty(mode)) {
                    String size_x = jsonObject.optString("size_x");
                    if (TextUtils.isEmpty(size_x)) {
                        goodsAnimationBean.plist = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()) + "/" + giftInfoBean.getGiftId() + ".plist";
                        goodsAnimationBean.repeat = repeat;
                    } else {
                        // A size_x that is not an integer throws here and the gift is skipped
                        // through nextHandler.
                        int size_x2 = Integer.valueOf(size_x);
                        goodsAnimationBean.flajson = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()) + "/" + giftInfoBean.getGiftId() + ".flajson";
                        goodsAnimationBean.repeat = repeat;
                        goodsAnimationBean.scale = size_x2;
                    }
                } else if ("plist".equals(mode)) {
                    goodsAnimationBean.plist = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()) + "/" + giftInfoBean.getGiftId() + ".plist";
                    goodsAnimationBean.repeat = repeat;
                } else if ("fla".equals(mode)) {
                    int size_x = jsonObject.optInt("size_x");
                    goodsAnimationBean.flajson = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()) + "/" + giftInfoBean.getGiftId() + ".flajson";
                    goodsAnimationBean.repeat = repeat;
                    goodsAnimationBean.scale = size_x;
                } else if ("svga".equals(mode)) {
                    goodsAnimationBean.svga = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()) + "/" + giftInfoBean.getGiftId() + ".svga";
                    goodsAnimationBean.repeat = repeat;
                }
                // The mp3 path is only attached when sound is on at classification time, and play
                // checks the switch again before playing it.
                if (mIsPlayMusic) {
                    goodsAnimationBean.mp3 = FileUtil.createGoodsResourceFile(giftInfoBean.getGiftId()) + "/" + giftInfoBean.getGiftId() + ".mp3";
                }
                joinPlayStage(goodsAnimationBean);
            } catch (Exception e) {
                e.printStackTrace();
                nextHandler();
            }
        }

        /**
         * Same head-removal queue behaviour as getOrPutGift, one bean per call.
         */
        private GoodsAnimationBean getOrPutAnimation(GoodsAnimationBean goodsAnimationBean, boolean put) {
            if (put) {
                mAnimationBeans.add(goodsAnimationBean);
            } else if (!mAnimationBeans.isEmpty()) {
                GoodsAnimationBean goodsAnimationBean1 = mAnimationBeans.get(0);
                mAnimationBeans.remove(goodsAnimationBean1);
                return goodsAnimationBean1;
            }
            return null;
        }

        /**
         * Ends the preparation stage by clearing mIsHandler, so the next joinHandler call can
         * prepare another gift, then hands the bean to the play queue.
         */
        private void joinPlayStage(GoodsAnimationBean goodsAnimationBean) {
            LogUtil.debugInfo(TAG, "请求播放动画");
            mIsHandler = false;
            if (null == goodsAnimationBean) {
                return;
            }
            getOrPutAnimation(goodsAnimationBean, true);
            requestPlay();
        }

        /**
         * Both guards keep playback to one at a time: an empty queue or a running animation makes
         * this a no-op until playFinish calls it again.
         */
        private void requestPlay() {
            if (mAnimationBeans.isEmpty()) {
                return;
            }
            if (mIsPlay) {
                return;
            }
            canPlayAnimation();
        }

        /**
         * mIsPlay is set before play so that callbacks fired during play cannot start a second
         * animation.
         */
        private void canPlayAnimation() {
            LogUtil.debugInfo(TAG, "进入播放动画");
            mIsPlay = true;
            GoodsAnimationBean goodsAnimationBean = getOrPutAnimation(null, false);
            play(goodsAnimationBean);
        }

        /**
         * Every path that starts a visual must end in playFinish, either directly or through an
         * end callback. That call is the only place mIsPlay is cleared. If no flajson, plist or
         * svga path is set, no visual starts and playFinish is called at once.
         */
        private void play(GoodsAnimationBean goodsAnimationBean) {
            //判断是否还可以播放
            if (!mIsPlayAnimation) {
                // With animation switched off, the bean just taken and every waiting bean are
                // dropped, and the flag is released so later beans can still be accepted.
                mIsPlay = false;
                mAnimationBeans.clear();
                return;
            }
            // The width is read once and cached. If the view is not yet laid out, getWidth returns
            // 0, and the width is read again on the next play.
            if (mWidth <= 0) {
                if (null != mWeakReference && null != mWeakReference.get()) {
                    mWidth = mWeakReference.get().getWidth();
                }
            }
            if (!TextUtils.isEmpty(goodsAnimationBean.flajson)) {
                LogUtil.debugInfo(TAG, "play start: " + goodsAnimationBean.giftid + " flash");
                // The Flash drawer gets the view width divided by the config scale; for example, a
                // 1080 px wide view with scale 2 gives 540.
                float w = (float) mWidth / (float) goodsAnimationBean.scale;
                playFlash(goodsAnimationBean.flajson, goodsAnimationBean.repeat, w);
            } else if (!TextUtils.isEmpty(goodsAnimationBean.plist)) {
                LogUtil.debugInfo(TAG, "play start: " + goodsAnimationBean.giftid + " plist");
                playPlist(goodsAnimationBean.plist, goodsAnimationBean.repeat);
            } else if (!TextUtils.isEmpty(goodsAnimationBean.svga)) {
                LogUtil.debugInfo(TAG, "play start: " + goodsAnimationBean.giftid + " svga");
                playSvga(goodsAnimationBean.giftid, goodsAnimationBean.svga, goodsAnimationBean.repeat);
            } else {
                LogUtil.debugInfo(TAG, "play skip: " + goodsAnimationBean.giftid);
                playFinish();
                return;
            }
            // Sound starts only after a visual has been started; a missing mp3 file or any player
            // exception leaves the visual playing without sound.
            if (!TextUtils.isEmpty(goodsAnimationBean.mp3) && mIsPlayMusic) {
                File file = new File(goodsAnimationBean.mp3);
                if (file.exists()) {
                    try {
                        MediaPlayerUtil.getInstance().play(file.getAbsolutePath(), 0.2F);
                    } catch (Exception e) {
                        //暂不处理
                    }
                }
            }
        }

        /**
         * scle is the target width computed in play; a JSON parse failure ends this item through
         * playFinish so the queue advances.
         */
        private void playFlash(String jsonPath, int repeat, float scle) {
            LogUtil.debugInfo(TAG, "播放flash");
            DisplayObject displayObject = new DisplayObject();
            FlashSpriteSheet flashSpriteSheet = new FlashSpriteSheet();
            try {
                flashSpriteSheet.parseJson(jsonPath);
            } catch (Exception e) {
                LogUtil.errorInfo(TAG, "flash播放失败：" + e.toString());
                playFinish();
                return;
            }
            FlashSpriteSheetDrawer flashSpriteSheetDrawer = new FlashSpriteSheetDrawer(flashSpriteSheet, scle);
            // When the sprite sheet ends, the display object is removed from the GL view before
            // playFinish starts the next queued animation.
            flashSpriteSheetDrawer.spriteAnimationEndCallBack(new AnimCallBack() {
                @Override
                public void call() {
                    if (null != mFlashGLView) {
                        mFlashGLView.removeChild(displayObject);
                    }
                    LogUtil.debugInfo(TAG, "flash播放完成");
                    playFinish();
                }
            }).spriteLoopNum(repeat)
                    .spriteLoop(false);
            // The display object is configured before it is attached; without a GL view it is
            // never attached and only a warning is logged.
            displayObject.with(flashSpriteSheetDrawer).tween().end();
            if (null != mFlashGLView) {
                mFlashGLView.addChild(displayObject);
            } else {
                LogUtil.warnInfo(TAG, "flash播放,mFlashGLView = null");
            }
        }

        /**
         * jsonPath here is the .plist file; image paths inside it are resolved against that file's
         * folder.
         */
        private void playPlist(String jsonPath, int repeat) {
            LogUtil.debugInfo(TAG, "播放Plist");
            boolean playSuccess = true;
            ArrayList<PlistFrameInfo> infos = new ArrayList<>();
            File file = new File(jsonPath);
            File tmpPath = file.getParentFile();
            // width and height default to 100 and are overwritten by each frame's source size, so
            // the drawer gets the last frame's size; imageh starts at 0 and grows to the tallest
            // frame bottom.
            float imageh = 0;
            float height = 100f;
            float width = 100f;
            float posx;
            float posy;
            float transx;
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(jsonPath);
            } catch (IOException e) {
                playSuccess = false;
                LogUtil.debugInfo(TAG, "播放Plist失败：" + e.toString());
                playFinish();
                return;
            }

            try {
                // Expects a root dict with an images array, each item holding a path and a
                // subimages array of frame dicts; any missing key or bad number lands in the catch
                // below.
                PListDict dict = (PListDict) PListParser.parse(inputStream);
                PListArray imagesarr = dict.getPListArray("images");
                int imgcount = imagesarr.size();
                for (int m = 0; m < imgcount; m++) {
                    PListDict tmpdict = imagesarr.getPListDict(m);
                    String pngname = tmpPath.getAbsolutePath() + "/" + tmpdict.getString("path");
                    PListArray innerarr = tmpdict.getPListArray("subimages");
                    int num = innerarr.size();
                    for (int n = 0; n < num; n++) {
                        PListDict sDict = innerarr.getPListDict(n);
                        String textureRect = sDict.getString("textureRect");
                        String spriteOffset = sDict.getString("spriteOffset");
                        String spriteSourceSize = sDict.getString("spriteSourceSize");
                        // Size strings are stripped of braces and split on commas, for example
                        // "{50,60}" becomes width 50 and height 60.
                        spriteSourceSize = spriteSourceSize.replace("{", "").replace("}", "");
                        String[] spriteSourceSizeParts = spriteSourceSize.split(",");
                        float imgwidth = Float.valueOf(spriteSourceSizeParts[0]);
                        float imgheight = Float.valueOf(spriteSourceSizeParts[1]);
                        width = imgwidth;
                        height = imgheight;
                        PlistFrameInfo tmpinfo = new PlistFrameInfo();
                        // A rect like "{{10,20},{30,40}}" becomes "10,20,30,40", giving x 10, y
                        // 20, width 30 and height 40.
                        textureRect = textureRect.replace("{", "").replace("}", "");
                        String[] textureRectParts = textureRect.split(",");
                        posx = Float.valueOf(textureRectParts[0]);
                        posy = Float.valueOf(textureRectParts[1]);
                        tmpinfo.x = posx;
                        tmpinfo.y = posy;
                        spriteOffset = spriteOffset.replace("{", "").replace("}", "");
                        String[] spriteOffsetParts = spriteOffset.split(",");
                        tmpinfo.rotated = sDict.getBool("textureRotated");
                        // A rotated frame is stored sideways in the atlas, so the rect's width and
                        // height are swapped: the example rect gives width 40 and height 30.
                        if (tmpinfo.rotated) {
                            tmpinfo.width = Float.valueOf(textureRectParts[3]);
                            tmpinfo.height = Float.valueOf(textureRectParts[2]);
                        } else {
                            tmpinfo.width = Float.valueOf(textureRectParts[2]);
                            tmpinfo.height = Float.valueOf(textureRectParts[3]);
                        }
                        tmpinfo.name = sDict.getString("name");
                        transx = Float.valueOf(spriteOffsetParts[0]);
                        tmpinfo.offx = transx;
                        float offsetY = Float.valueOf(spriteOffsetParts[1]);
                        // The Y offset is recomputed against the source height; with source height
                        // 60, frame height 40 and offset -3, offy is 60 - 40 + 3 = 23.
                        tmpinfo.offy = imgheight - tmpinfo.height - offsetY;
                        tmpinfo.transx = 0;
                        tmpinfo.png = pngname;
                        infos.add(tmpinfo);
                        // Tracks the lowest frame edge across all frames; with source height 60
                        // and offset -3, this frame's bottom is 63.
                        float frameBottom = imgheight - offsetY;
                        if (frameBottom > imageh) {
                            imageh = frameBottom;
                        }
                    }
                }
                // Frames are sorted by PlistFrameInfo's own ordering, so file order in the plist
                // does not decide playback order.
                Collections.sort(infos);
            } catch (Exception e) {
                playSuccess = false;
                LogUtil.debugInfo(TAG, "播放Plist失败：" + e.toString());
                playFinish();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    playSuccess = false;
                    LogUtil.debugInfo(TAG, "播放Plist失败：" + e.toString());
                    playFinish();
                }
            }
            // After any failure above, playFinish has already been called, so returning here keeps
            // a half-parsed sheet off the screen.
            if (!playSuccess) {
                return;
            }
            DisplayObject displayObject = new DisplayObject();
            // The drawer gets the tallest frame bottom, the last frame's source size, centred
            // gravity and the sorted frames.
            PlistSpriteSheetDrawer plistSpriteSheetDrawer = new PlistSpriteSheetDrawer(
                    imageh, width, height,
                    PlistSpriteSheetDrawer.CANVAS_GRAVITY_CENTER,
                    infos);
            // As with Flash, the end callback detaches the object and calls playFinish to continue
            // the queue.
            plistSpriteSheetDrawer.spriteAnimationEndCallBack(new AnimCallBack() {
                @Override
                public void call() {
                    if (null != mFlashGLView) {
                        mFlashGLView.removeChild(displayObject);
                    }
                    LogUtil.debugInfo(TAG, "播放Plist结束");
                    playFinish();
                }
            }).spriteLoopNum(repeat)
                    .spriteLoop(false);
            displayObject.with(plistSpriteSheetDrawer)
                    .tween().end();
            if (null != mFlashGLView) {
                mFlashGLView.addChild(displayObject);
            } else {
                LogUtil.debugInfo(TAG, "播放Plist,mFlashGLView = null");
            }
        }

        /**
         * The parser is given the gift id along with the file stream; a missing file ends the item
         * through playFinish.
         */
        private void playSvga(String giftId, String path, int repeat) {
            if (null == mSVGAImageView) {
                return;
            }
            // The parser needs a Context, so it can only be created while the view is still
            // referenced.
            if (null == mSVGAParser) {
                if (null != mWeakReference && null != mWeakReference.get()) {
                    mSVGAParser = new SVGAParser(mWeakReference.get().getContext());
                }
            }
            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                mSVGAParser.parse(fileInputStream, giftId, newParseCompletion(), true);
            } catch (FileNotFoundException e) {
                LogUtil.debugInfo(TAG, e.toString());
                playFinish();
            }
        }

        /**
         * One completion instance is created on first use and shared by every SVGA play.
         */
        private SVGAParser.ParseCompletion newParseCompletion() {
            if (null == parseCompletion) {
                parseCompletion = new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        // Copies the current sound switch into the global SVGA setting just before
                        // the drawable is shown, so a change to mIsPlayMusic applies from the next
                        // parsed file.
                        SVGAConfig.isPlayMusic = mIsPlayMusic;
                        if (null == mSVGAImageView) {
                            return;
                        }
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        mSVGAImageView.setImageDrawable(drawable);
                        // The loop count is fixed at one here, and clear-after-stop removes the
                        // last frame once playback ends.
                        mSVGAImageView.setLoops(1);
                        mSVGAImageView.setClearsAfterStop(true);
                        mSVGAImageView.startAnimation();
                        // The finish callback, like the completion, is one shared instance whose
                        // onFinished hands control back to the queue through playFinish.
                        mSVGAImageView.setCallback(newSvgaCallback());
                    }

                    @Override
                    public void onError() {
                        LogUtil.debugInfo(TAG, "onError");
                        // A parse error advances the queue the same way as a finished animation.
                        playFinish();
                    }
                };
            }
            return parseCompletion;
        }

        /**
         * Only onFinished has an effect; pause, repeat and step events are ignored.
         */
        private SVGACallback newSvgaCallback() {
            if (null == svgaCallback) {
                svgaCallback = new SVGACallback() {
                    @Override
                    public void onFinished() {
                        playFinish();
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int i, double
                            v) {
                    }
                };
            }
            return svgaCallback;
        }

        /**
         * 播放结束
         */
        private void playFinish() {
            // Releases the playback flag and immediately tries the next prepared animation; with
            // an empty queue, requestPlay returns and the view stays idle until new work arrives.
            mIsPlay = false;
            requestPlay();
        }

        /**
         * 文件转Byte[]
         */
        private byte[] file2byte(String filePath) throws IOException {
            // Reads the whole file into memory in 1024-byte chunks; an IOException reaches the
            // caller, whose catch moves on to the next gift.
            File file = new File(filePath);
            FileInputStream fs = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = fs.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            fs.close();
            outputStream.close();
            return outputStream.toByteArray();
        }

        /**
         * Forwarded to the GL view on the worker thread; the SVGA view is not touched.
         */
        public void onResume() {
            if (Thread.currentThread() != this) {
                if (null == mHandler) {
                    return;
                }
                mHandler.sendEmptyMessage(HANDLER_RESUME);
                return;
            }
            if (null != mFlashGLView) {
                mFlashGLView.onResume();
            }
        }

        /**
         * Pauses only the GL view, through the same worker-thread hop as onResume.
         */
        public void onPause() {
            if (Thread.currentThread() != this) {
                if (null == mHandler) {
                    return;
                }
                mHandler.sendEmptyMessage(HANDLER_PAUSE);
                return;
            }
            if (null != mFlashGLView) {
                mFlashGLView.onPause();
            }
        }

        /**
         * Stops playback and clears both queues on the worker thread.
         */
        public void onDestroy() {
            if (Thread.currentThread() != this) {
                if (null == mHandler) {
                    return;
                }
                mHandler.sendEmptyMessage(HANDLER_DESTROY);
                return;
            }
            // Setting both flags to true makes requestPlay and joinHandler no-ops afterwards, so
            // new gifts added after this are queued but never prepared or played.
            mIsPlay = true;
            mIsHandler = true;
            mAnimationBeans.clear();
            mGiftInfoBeans.clear();
            if (null != mSVGAImageView) {
                mSVGAImageView.stopAnimation(true);
                // The SVGA view is stopped and dropped, while the Flash GL view reference is kept.
                mSVGAImageView = null;
            }
            MediaPlayerUtil.getInstance().stop();
        }

        /**
         * Must run after onDestroy; AnimationView.onDestroy posts both in that order, and the
         * worker's message queue handles them in the same order.
         */
        private void exit() {
            if (Thread.currentThread() != this) {
                if (null == mHandler) {
                    return;
                }
                mHandler.sendEmptyMessage(HANDLER_EXIT);
                return;
            }
            // quit lets the current message finish, then the loop in run returns and the thread
            // ends.
            Looper.myLooper().quit();
            mWeakReference.clear();
            mWeakReference = null;
            // release nulls the handler's thread reference, and removing pending messages drops
            // anything queued after this exit.
            if (null != mHandler) {
                mHandler.release();
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }


    /**
     * Each constructor ends in init, which inflates the layout and starts the worker thread.
     */
    public AnimationView(Context context) {
        super(context);
        init(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Public, and each call starts a new worker; the previous worker is only replaced in
     * mWorkerThread and is not stopped.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_animation, this, true);
        mWorkerThread = new WorkerThread(this);
        mWorkerThread.start();
    }

    /**
     * Runs on the worker thread from WorkerThread.run, so both setters below assign their fields
     * directly rather than posting messages.
     */
    private void threadStarted() {
        LogUtil.debugInfo(TAG, "设置动画view");
        SVGAImageView svgaImageView = findViewById(R.id.view_animation_svga);
        FlashGLView glFlashView = findViewById(R.id.view_animation_flash);
        mWorkerThread.setFlashView(glFlashView);
        mWorkerThread.setSvgaView(svgaImageView);
    }

    /**
     * Written straight into the worker's field from the calling thread, with no message hop; play
     * reads it on the next animation.
     */
    public void setPlayAnimation(boolean b) {
        if (null == mWorkerThread) {
            return;
        }
        mWorkerThread.setPlayAnimation(b);
    }

    /**
     * Like setPlayAnimation, applied directly; it affects mp3 attachment in classification, the
     * mp3 check in play and the SVGA sound setting in the parse callback.
     */
    public void setPlayMusic(boolean b) {
        if (null == mWorkerThread) {
            return;
        }
        mWorkerThread.setPlayMusic(b);
    }

    /**
     * Queues one copy of the gift; preparation and playback happen later on the worker thread.
     */
    public void addAnimation(SendGiftMsgBean.GiftInfoBean giftInfoBean) {
        if (null == mWorkerThread) {
            return;
        }
        mWorkerThread.addAnimation(giftInfoBean, 1);
    }

    public void onResume() {
        if (null == mWorkerThread) {
            return;
        }
        mWorkerThread.onResume();
    }

    public void onPause() {
        if (null == mWorkerThread) {
            return;
        }
        mWorkerThread.onPause();
    }

    /**
     * Posts a destroy and then an exit message, so the queues are cleared and the SVGA view
     * stopped before the worker's looper quits.
     */
    public void onDestroy() {
        if (null == mWorkerThread) {
            return;
        }
        mWorkerThread.onDestroy();
        mWorkerThread.exit();
    }
}
