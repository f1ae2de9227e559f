/*
 * Places room advertisement images at positions given as fractions of the screen and opens an ad's
 * link in a web page when tapped. addAd hands the raw ad list to a disk-IO executor, where
 * HandleDataRunnable turns positions and sizes into pixels and merges ads that share a clamped
 * position. Each merged group becomes one view, and the views are then added on the main thread. A
 * single ad at a position is a plain image. Several ads at one position become a ViewPager that
 * MyHandler advances every three seconds until the view leaves the window.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomAdBean;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoomAdView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "RoomAdView";

    public RoomAdView(Context context) {
        super(context);
        init(context);
    }

    public RoomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Null or empty lists are ignored; each non-empty call adds another set of views without
     * removing earlier ones.
     */
    public void addAd(List<RoomAdBean> adLists){
        if(adLists == null || adLists.isEmpty()){
            return;
        }
        setData(adLists);
    }

    private void setData(List<RoomAdBean> adLists) {
        if(getContext() == null){
            return;
        }
        // Screen size is read here, on the calling thread, before the work moves to the
        // background. The context must be an Activity or the cast fails.
        ExecutorsUtil.diskIO.execute(new HandleDataRunnable(this, adLists, SizeUtil.getScreenWidth((Activity) getContext()), SizeUtil.getScreenHeight((Activity) getContext())));
    }

    /**
     * Called from the background runnable; it posts to the main thread and adds nothing if the
     * Activity is already finishing by then.
     */
    private void setLayout(List<View> adViews){
        if(adViews == null || adViews.isEmpty()){
            return;
        }
        ExecutorsUtil.mainThread.execute(() -> {
            if(((Activity)(getContext())).isFinishing()){
                return;
            }
            try{
                for(int i = 0; i < adViews.size(); i++){
                    View view = adViews.get(i);
                    setLayout(view);
                    addView(view);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Pagers get their adapter, which createView stored in the view tag, and start auto-advancing
     * after 3 s. Plain images start loading the picture held in their R.id.image_view tag.
     */
    private void setLayout(View adView){
        if(getContext() == null || ((Activity)getContext()).isFinishing()){
            return;
        }
        if(adView instanceof ViewPager){
            // One handler serves every pager; each message carries its own ViewPager in obj.
            if(mMyHandler == null){
                mMyHandler = new MyHandler(this);
            }

            ViewPager viewPager = (ViewPager) adView;
            viewPager.setAdapter((MyPagerAdapter)(adView.getTag()));

            Message message = Message.obtain();
            message.obj = viewPager;
            mMyHandler.sendMessageDelayed(message, 3000);
        }else{
            ImageView imageView = (ImageView) adView;
            AdBean adBean = (AdBean) imageView.getTag(R.id.image_view);
            ImageLoadUtil.loadImage(getContext(), adBean.imgPath, imageView);
        }
    }

    /**
     * Moves to the next page with animation and wraps from the last page to page 0. It then
     * schedules itself again, which repeats until onDetachedFromWindow clears the handler.
     */
    private void nextPage(Message message){
        ViewPager viewPager = (ViewPager) message.obj;
        if(viewPager != null && viewPager.getAdapter() != null){
            int nextItem = viewPager.getCurrentItem() + 1;
            if(nextItem == viewPager.getAdapter().getCount()){
                nextItem = 0;
            }
            viewPager.setCurrentItem(nextItem, true);

            if(mMyHandler != null){
                Message tempMesage = Message.obtain();
                tempMesage.obj = viewPager;
                mMyHandler.sendMessageDelayed(tempMesage, 3000);
            }
        }
    }

    /**
     * Holds the view weakly so the queued task does not keep a destroyed view in memory.
     */
    private static class HandleDataRunnable implements Runnable {
        private WeakReference<RoomAdView> mReference;
        private List<RoomAdBean> mList;
        private int mScreenWidth;
        private int mScreenHeight;

        public HandleDataRunnable(RoomAdView roomAdView, List<RoomAdBean> list, int screenWidth, int screenHeight) {
            this.mReference = new WeakReference<>(roomAdView);
            this.mList = list;
            this.mScreenWidth = screenWidth;
            this.mScreenHeight = screenHeight;
        }

        @Override
        public void run() {
            try{
                roomAdBean2AdViewBean();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Ads without a thumbnail path are skipped. Fields are parsed in order y, x, height ratio,
         * width scale; once one fails, the ones after it keep their defaults (0, 0, 1, 0.2).
         */
        private void roomAdBean2AdViewBean(){
            if(mList == null || mList.isEmpty()){
                return;
            }

            ArrayMap<String, AdViewBean> map = new ArrayMap<>();
            for(int i = 0; i < mList.size(); i++){
                RoomAdBean roomAdBean = mList.get(i);
                if(roomAdBean == null || TextUtils.isEmpty(roomAdBean.getImgThumPath())){
                    continue;
                }

                AdBean adBean = new AdBean();
                adBean.imgPath = roomAdBean.getImgThumPath();
                adBean.openWay = roomAdBean.getOpenWay();
                adBean.url = roomAdBean.getUrl();

                float x = 0;
                float y = 0;
                float imgH = 1f;
                float imgWScale = 0.2f;
                try{
                    y = Float.parseFloat(roomAdBean.getY());
                    x = Float.parseFloat(roomAdBean.getX());
                    imgH = Float.parseFloat(roomAdBean.getuImgH());
                    imgWScale = Float.parseFloat(roomAdBean.getImgWScale());
                }catch (Exception e){
                    e.printStackTrace();
                }

                AdViewBean adViewBean = new AdViewBean();
                adViewBean.adBean = adBean;

                // The width scale is a fraction of screen width: zero or negative becomes 0.2, and
                // anything above 1 becomes 1.
                if(imgWScale <= 0){
                    imgWScale = 0.2f;
                }else if(imgWScale > 1){
                    imgWScale = 1f;
                }

                adViewBean.width = mScreenWidth * imgWScale;

                if(imgH <= 0){
                    imgH = 1f;
                }
                // The height ratio divides the width, so 1.5 makes the image 1.5 times wider than
                // tall. The height is capped at the screen height.
                adViewBean.height = (adViewBean.width) / imgH;
                if(adViewBean.height > mScreenHeight){
                    adViewBean.height = mScreenHeight;
                }

                // Keeps the ad inside the right edge. Example on a 1080x1920 screen: scale 0.25
                // and x 0.8 give x = 0.75, so the ad is 270 px wide at left 810. With ratio 1.5 it
                // is 180 px tall, and y 0.1 puts its top at about 192 px.
                if(x < 0){
                    x = 0;
                }else if(x + imgWScale > 1){
                    x = 1 - imgWScale;
                }
                adViewBean.x = mScreenWidth * x;

                if(y < 0){
                    y = 0;
                }
                adViewBean.y = mScreenHeight * y;

                // The key uses the clamped fractions, so ads whose positions clamp to the same
                // place are merged. For the example above the key is "0.75,0.1".
                String key = x + "," + y;
                if(map.containsKey(key)){
                    AdViewBean tempViewBean = map.get(key);
                    if(tempViewBean == null){
                        map.put(key, adViewBean);
                    }else{
                        // A merged group takes the largest width and height of its members.
                        tempViewBean.width = Math.max(tempViewBean.width, adViewBean.width);
                        tempViewBean.height = Math.max(tempViewBean.height, adViewBean.height);

                        // On the first collision the single ad moves into a list and adBean is set
                        // to null. After that, exactly one of the two fields holds the group's
                        // ads.
                        if(tempViewBean.adBeanList == null){
                            List<AdBean> adBeanList = new ArrayList<>();
                            adBeanList.add(tempViewBean.adBean);
                            adBeanList.add(adBean);
                            tempViewBean.adBeanList = adBeanList;
                            tempViewBean.adBean = null;
                        }else{
                            tempViewBean.adBeanList.add(adBean);
                        }
                    }

                }else{
                    map.put(key, adViewBean);
                }
            }

            createView(map);
        }

        private void createView(ArrayMap<String, AdViewBean> map){
            if(map == null || map.size() == 0){
                return;
            }

            List<View> viewList = new ArrayList<>();
            for(AdViewBean viewBean : map.values()){
                // Groups holding no ad at all are skipped.
                if(viewBean == null || (viewBean.adBean == null && (viewBean.adBeanList == null || viewBean.adBeanList.isEmpty()))){
                    continue;
                }
                // Places each view by left and top margins inside this FrameLayout, truncating
                // pixel floats to ints.
                FrameLayout.LayoutParams params = new LayoutParams((int) viewBean.width, (int) viewBean.height);
                params.leftMargin = (int) viewBean.x;
                params.topMargin = (int) viewBean.y;

                List<AdBean> adBeanList = viewBean.adBeanList;
                // A merged group always has at least two entries, so every merged group becomes a
                // ViewPager and every unmerged one a single ImageView.
                if(adBeanList != null && adBeanList.size() > 1){
                    ViewPager viewPager = new ViewPager(mReference.get().getContext());
                    MyPagerAdapter adapter = new MyPagerAdapter();

                    List<ImageView> adViewList = new ArrayList<>();

                    for(int i = 0; i < adBeanList.size(); i++){
                        ImageView adView = new ImageView(mReference.get().getContext());
                        adView.setScaleType(ImageView.ScaleType.FIT_XY);
                        adView.setTag(R.id.image_view, adBeanList.get(i));
                        adView.setOnClickListener(mReference.get());
                        adViewList.add(adView);
                    }
                    adapter.setViews(adViewList);
                    // The adapter is stored in the view tag so setLayout can attach it on the main
                    // thread.
                    viewPager.setTag(adapter);
                    viewList.add(viewPager);
                    viewPager.setLayoutParams(params);
                }else{
                    AdBean adBean = viewBean.adBean;
                    if(adBean == null){
                        continue;
                    }

                    ImageView adView = new ImageView(mReference.get().getContext());
                    adView.setScaleType(ImageView.ScaleType.FIT_XY);
                    adView.setTag(R.id.image_view, adBean);
                    adView.setOnClickListener(mReference.get());
                    viewList.add(adView);
                    adView.setLayoutParams(params);
                }
            }
            // Hands the finished views back to the view, which adds them on the main thread.
            mReference.get().setLayout(viewList);
        }

    }

    private MyHandler mMyHandler;
    private static class MyHandler extends Handler{
        private WeakReference<RoomAdView> mWeakReference;

        public MyHandler(RoomAdView roomAdView) {
            this.mWeakReference = new WeakReference<>(roomAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message if the view has already been garbage-collected.
            if(mWeakReference == null || mWeakReference.get() == null){
                return;
            }
            mWeakReference.get().nextPage(msg);
        }
    }

    private static class MyPagerAdapter extends PagerAdapter{
        private List<ImageView> mViews;

        public void setViews(List<ImageView> views) {
            this.mViews = views;
        }

        @Override
        public int getCount() {
            if(mViews != null){
                return mViews.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the ImageView built for that page and loads its image again each time the
            // page is created. destroyItem removes it from the container so the same instance can
            // be added again later.
            ImageView imageView = mViews.get(position);
            AdBean adBean = (AdBean) imageView.getTag(R.id.image_view);
            ImageLoadUtil.loadImage(container.getContext(), adBean.imgPath, imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        // Every ad ImageView carries its AdBean under R.id.image_view. Taps with no bean, an empty
        // URL or a finishing Activity do nothing.
        AdBean adBean = (AdBean) v.getTag(R.id.image_view);
        if(adBean == null){
            return;
        }
        String url = adBean.url;
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(getContext() == null){
            return;
        }
        if(((Activity)getContext()).isFinishing()){
            return;
        }
        WebActivity.startActivity((Activity) getContext(), url);
    }

    /**
     * Pixel size and position of one ad slot, holding either one ad or a list of ads for a pager.
     */
    private static class AdViewBean{
        private AdBean adBean;
        private List<AdBean> adBeanList;
        private float width;
        private float height;
        private float x;
        private float y;
    }

    private static class AdBean{
        private String imgPath;
        private String openWay;
        private String url;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes all pending page-advance messages and drops the handler, which stops every
        // pager's loop.
        if(mMyHandler != null){
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler = null;
        }
    }
}
