/*
 * Shows a live room's flying overlays on top of the room: scrolling text barrages, join banners,
 * queued system notices, and two lanes of combo gift banners. addJoinOrBarrage and
 * addGiftBarrageView are the entry points; each builds or reuses a child view, places it
 * off-screen, adds it to this FrameLayout and starts its animation in a post so the view has been
 * measured. Finished text rows and join banners go back into small pools, and the notice view is
 * kept in a field or a weak reference. One handler runs a five-second loop that trims the pools,
 * and it also delivers each gift lane's delayed exit. Every running animator is stored in its
 * view's tag, so onDestroy can cancel them after it clears the handler.
 */
package com.alrovo.fanjiaolive.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoto.customview.CircleImageView;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.alrovo.fanjiaolive.data.model.roomdata.FlyScreenMsgBean;
import com.alrovo.fanjiaolive.data.model.roomdata.ImageBean;
import com.alrovo.fanjiaolive.data.model.roomdata.RoomTextColorBean;
import com.alrovo.fanjiaolive.data.model.roomdata.SendGiftMsgBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 产生跑道类型的弹幕，控制弹幕的速度、时间间隔
 */

public class BarrageView extends FrameLayout implements View.OnClickListener {

    /**
     * Holds one message for either a plain text barrage or a system notice; each constructor fills
     * only its own fields and leaves the rest null or zero.
     */
    public static class BarrageBean {
        private SpannableString text;
        private String textColor;
        private String bgColor;
        private String imgPath;
        /**
         * Vertical position as a fraction of screen height; fitBarrage multiplies it by
         * mScreenHeight, so 0.25 on a 2000 px tall display places the row at y = 500 px.
         */
        private float y;
        /**
         * Gradient colors for a notice background; addSysFlyScreen always passes at least two
         * entries.
         */
        private int[] colors;
        /**
         * Copied onto the notice text view under the go_room_id tag so onClick can report it.
         */
        private String goRoomUserId;

        public BarrageBean(SpannableString textString,String bgColor,String imgPath,String textColor,float y){//普通弹幕构造
            text = textString;
            this.bgColor = bgColor;
            this.imgPath = imgPath;
            this.textColor = textColor;
            this.y = y;
        }
        public BarrageBean(SpannableString text, String imgPath, int[] colors, String id) {//系统通知弹幕构造
            this.text = text;
            this.imgPath = imgPath;
            this.colors = colors;
            this.goRoomUserId = id;
        }
    }
    /**
     * Message what = 10 drives the repeating clearCache tick; what = 1 or 2 names the gift lane
     * whose exit animation should start.
     */
    private MyHandler mMyHandler;
    /**
     * Idle text barrage rows; getBarrageView takes index 0 and recyclerBarrageView puts rows back
     * after their scroll ends.
     */
    private List<View> mBarrageViews;
    private List<View> mJoinBarrageViews;

    /**
     * Pending system notices; index 0 is the notice on screen, and it is removed only in
     * checkIsHaveNoticeBarrage after its animation has played.
     */
    private List<BarrageBean> mBarrageBeans;//系统通知信息
    /**
     * Notice view currently in use; set back to null by recyclerSysFlyScreenView, which parks the
     * view in the weak reference instead.
     */
    private LinearLayout mSysFlyScreenView;
    /**
     * Gifts waiting for a free lane, keyed by userId and giftId concatenated, so repeat sends from
     * one user merge into one entry before they are shown.
     */
    private ArrayMap<String,GiftBarrageBean> mGiftBarrageBeanArray;
    /**
     * Taken once from the display metrics in init, so the layout uses the full display size rather
     * than this view's own size.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Lane states: ONE while sliding in, TWO while parked and waiting for the delayed exit
     * message, THREE while sliding out; combos only merge into a lane in ONE or TWO.
     */
    private static int GIFT_VIEW_STATE_ONE = 1;
    private static int GIFT_VIEW_STATE_TWO = 2;
    private static int GIFT_VIEW_STATE_THREE = 3;
    /**
     * Created lazily by getBallisticView and kept for the life of this view.
     */
    private RelativeLayout mOneGiftView,mTwoGiftView;
    /**
     * Lets a detached notice view be reused by getSysScreenView if it has not been
     * garbage-collected yet.
     */
    private WeakReference<LinearLayout> mSysFlyScreenViewWeakReference;
    /**
     * 礼物弹幕开始
     * */
    public static class GiftBarrageBean{
        private String giftImg;
        private String userId;
        private String giftId;
        private String userName;
        /**
         * Running total for this banner; queue merging and putGift both add to it.
         */
        private int gifNumber;
        private String userImg;
        /**
         * Stays 0 while the bean is queued; startFirstAnimation sets it to ONE once the bean gets
         * a lane.
         */
        private int viewState;

        public GiftBarrageBean(String giftImg, String name, String headImg, String userId, String giftId, int gifNumber) {
            this.giftImg = giftImg;
            this.userName = name;
            this.userImg = headImg;
            this.giftId = giftId;
            this.userId = userId;
            this.gifNumber = gifNumber;
        }
    }
    /**
     * A non-null bean means its lane is busy; getCanUseBallistic and the combo check in
     * checkIsHaveTheSameGiftShowing both read these.
     */
    private GiftBarrageBean mOneGiftBean;
    private GiftBarrageBean mTwoGiftBean;

    /**
     * Bottom offset used as the join banner's bottom margin each time a banner is added; gift
     * lanes add it to their margin only once, when each lane view is first created.
     */
    private float mChatViewTopToBottom;//弹幕距底的距离
    /**
     * 礼物弹幕结束
     * */
    public BarrageView(Context context) {
        // Every constructor ends in init, so screen size, the handler and the icon sizes are ready
        // before any message arrives.
        super(context);
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mMyHandler = new MyHandler(this);
        // Starts the cache-trim loop; clearCache posts the next tick itself, so the loop runs
        // until onDestroy removes all messages.
        mMyHandler.sendEmptyMessageDelayed(10, 5000);

        // Icon sizes in pixels for join banners: the grade badge is 34x14 dp and the other icons
        // are 14 dp square.
        ICON_GRADE_W = SizeUtil.dip2px(getContext(),34);
        ICON_GRADE_H = SizeUtil.dip2px(getContext(),14);
        ICON_OTHER_SIZE = SizeUtil.dip2px(getContext(),14);
    }

    private OnClickBarrageListener mOnClickBarrageListener;
    public void setOnClickBarrageListener(OnClickBarrageListener onClickBarrageListener){
        mOnClickBarrageListener = onClickBarrageListener;
    }

    @Override
    public void onClick(View view) {
        // Only notice text views register this listener; with no room id tag the click does
        // nothing, and with no listener set the id is dropped.
        if(view.getTag(GetResourceUtil.getResourcesId(R.id.go_room_id))!=null){
            String userId = (String) view.getTag(GetResourceUtil.getResourcesId(R.id.go_room_id));
            if(mOnClickBarrageListener!=null){
                mOnClickBarrageListener.goRoomUserId(userId);
            }
        }
    }
    /**
     * Call this before the first gift arrives, because each gift lane fixes its bottom margin when
     * the lane view is created.
     */
    public void setChatViewTopToBottom(float chatViewTopToBottom){
        mChatViewTopToBottom = chatViewTopToBottom;
    }
    public void addJoinOrBarrage(FlyScreenMsgBean flyScreenMsgBean){
        if(flyScreenMsgBean == null) return;
        // Type "2" is a text barrage, "1" a join banner and "3" a system notice; any other type is
        // ignored.
        if(flyScreenMsgBean.getType().equals("2")){//弹幕
            addBarrage(flyScreenMsgBean);
        }else if(flyScreenMsgBean.getType().equals("1")){//进入直播间飞屏
            addJoinFlyScreen(flyScreenMsgBean);
        }else if(flyScreenMsgBean.getType().equals("3")){//系统飞屏
            addSysFlyScreen(flyScreenMsgBean);
        }
    }
    /**
     * 添加普通弹幕
     * */
    private void addBarrage(FlyScreenMsgBean flyScreenMsgBean){
        if(flyScreenMsgBean == null) return;
        // Any failure here or in fitBarrage, such as a y value that is not a float or an
        // unparseable color, is caught and the barrage is dropped.
        try {
            SpannableString spannableString = new SpannableString(flyScreenMsgBean.getMsg());
            BarrageBean barrageBean = new BarrageBean(spannableString,
                    flyScreenMsgBean.getBgColor(),flyScreenMsgBean.getHeadImg(),flyScreenMsgBean.getFontColor(),Float.parseFloat(flyScreenMsgBean.getY()));
            fitBarrage(barrageBean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void fitBarrage(BarrageBean barrageBean){
        // Takes a pooled or new row, fills avatar and text, parks the row just past the right edge
        // at its fractional y, then starts the scroll after layout.
        if(TextUtils.isEmpty(barrageBean.text))return;
        LinearLayout barrageView = getBarrageView();
        // An empty background falls back to white; the row drawable keeps the alpha of 51 out of
        // 255 set in getBarrageView, so the color is drawn at about 20% opacity.
        int bgColor = TextUtils.isEmpty(barrageBean.bgColor)?
                Color.WHITE:Color.parseColor(barrageBean.bgColor);
        ((GradientDrawable)barrageView.getBackground()).setColor(bgColor);
        ImageView imageView = (ImageView) barrageView.getChildAt(0);
        ImageLoadUtil.loadImage(getContext(),barrageBean.imgPath,imageView);
        TextView textView = (TextView) barrageView.getChildAt(1);
        textView.setText(barrageBean.text);
        // A null or invalid text color throws here, before addView, so the row is never shown and
        // addBarrage's catch drops it.
        textView.setTextColor(Color.parseColor(barrageBean.textColor));
        barrageView.setY(barrageBean.y*mScreenHeight);
        barrageView.setX(mScreenWidth);
        this.addView(barrageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Posting waits for layout, so startTextBarrageAnimation reads the measured width for the
        // off-screen end point.
        textView.post(()-> startTextBarrageAnimation(barrageView));
    }
    /**
     * Scrolls a row from the right edge to minus its own width over 10 s, so it fully leaves on
     * the left, then detaches it and returns it to the pool.
     */
    private void startTextBarrageAnimation(View textView) {//全屏跑道的
        if(textView == null) return;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView,"translationX",mScreenWidth,-textView.getWidth());
        objectAnimator.setDuration(10000);
        objectAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(textView);
                recyclerBarrageView(textView);
                // Listeners are removed before cancel so this end callback cannot run a second
                // time.
                animation.removeAllListeners();
                animation.cancel();
                textView.setTag(null);
            }
        });
        // The tag lets cancelAllAnimation find and stop this animator in onDestroy.
        textView.setTag(objectAnimator);
        objectAnimator.start();
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep this view alive;
     * it is bound to the looper of the thread that built the view.
     */
    private static class MyHandler extends Handler{
        private WeakReference<BarrageView> mWeakReference;
        public MyHandler(BarrageView barrageView) {
            super();
            mWeakReference = new WeakReference<>(barrageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference == null || mWeakReference.get() == null)return;
            if(msg.what == 10){
                mWeakReference.get().clearCache();
                return;
            }
            BarrageView barrageView = mWeakReference.get();
            // Any what other than 10 is treated as a lane number, 1 or 2, as posted by
            // startGiftAnimation and putGift.
            barrageView.startGiftSecondAnimation(msg.what);
        }
    }
    /**
     * 进入直播飞屏
     * */
    public void addJoinFlyScreen(FlyScreenMsgBean flyScreenMsgBean){
        // Builds the banner content: the grade badge first when present, then each image, with fan
        // medals drawn 43 dp wide and their text centered on the icon.
        if(flyScreenMsgBean == null)return;
        ImageTextView.ImageTextBean joinBean = new ImageTextView.ImageTextBean();
        joinBean.setTextIsAfterImage(true);
        List<ImageTextView.ImageTextBean.IconBean> beans = new ArrayList<>();
        joinBean.setIconBeans(beans);
        if(!TextUtils.isEmpty(flyScreenMsgBean.getGrade())){
            ImageTextView.ImageTextBean.IconBean gradeBean = new ImageTextView.ImageTextBean.IconBean();
            gradeBean.setWidth(ICON_GRADE_W);
            gradeBean.setHeight(ICON_GRADE_H);
            gradeBean.setPath(flyScreenMsgBean.getGrade());
            beans.add(gradeBean);
        }
        if(flyScreenMsgBean.getImages()!=null){
            for(int i = 0;i<flyScreenMsgBean.getImages().size();i++){
                ImageBean imageBean = flyScreenMsgBean.getImages().get(i);
                ImageTextView.ImageTextBean.IconBean iconBean = new ImageTextView.ImageTextBean.IconBean();
                if(imageBean.isFansMedal()){
                    iconBean.setMsg(imageBean.getMsg());
                    iconBean.setShowMsg(true);
                    iconBean.setMsgPointX(0.5f);
                    iconBean.setMsgPointY(0.5f);
                    iconBean.setWidth(SizeUtil.dip2px(43));
                    iconBean.setHeight(ICON_OTHER_SIZE);
                    iconBean.setMsgSize(6);
                }else {
                    iconBean.setWidth(ICON_OTHER_SIZE);
                    iconBean.setHeight(ICON_OTHER_SIZE);
                }
                iconBean.setUrl(imageBean.getNetWorkImg());
                iconBean.setPath(imageBean.getImg());
                beans.add(iconBean);
            }
        }
        SpannableString text = new SpannableString(flyScreenMsgBean.getMsg());
        List<RoomTextColorBean> textColors = flyScreenMsgBean.getTextColors();
        joinBean.setTextSize(12);
        if(textColors!=null){
            try {
                // Spans are applied only when the last span ends exactly at the message end; for
                // example, for "abc12" a last span with start 3 and length 2 ends at 5, so all
                // spans apply, otherwise the text stays plain.
                if(Integer.parseInt(textColors.get(textColors.size()-1).getStart())+Integer.parseInt(textColors.get(textColors.size()-1).getLength())
                        == flyScreenMsgBean.getMsg().length()){//判断是否有非法值
                    for(int i = 0;i<textColors.size();i++){
                        RoomTextColorBean colorBean = textColors.get(i);
                        if(colorBean !=null){
                            // The end index is start plus length; a bad color or number throws
                            // into the catch below, and any spans set before the failure stay on
                            // the text.
                            text.setSpan(new ForegroundColorSpan(Color.parseColor(colorBean.getColor())),Integer.parseInt(colorBean.getStart()),Integer.parseInt(colorBean.getStart())+Integer.parseInt(colorBean.getLength()),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        joinBean.setContent(text);
        GradientDrawable gradientDrawable = new GradientDrawable(); //创建drawable
        // A radius of 100 px gives a pill shape; the fallback fill is color54A0FF.
        gradientDrawable.setCornerRadius(100);
        if(!TextUtils.isEmpty(flyScreenMsgBean.getBgColor())){
            gradientDrawable.setColor(Color.parseColor(flyScreenMsgBean.getBgColor()));
        }else {
            gradientDrawable.setColor(GetResourceUtil.getColor(R.color.color54A0FF));
        }
        joinBean.setBgDrawable(gradientDrawable);
        fitJoinFlyScreen(joinBean);
    }
    private int ICON_GRADE_W;
    private int ICON_GRADE_H;
    private int ICON_OTHER_SIZE;

    /**
     * Reuses a pooled banner, parks it off-screen right and bottom-aligns it at
     * mChatViewTopToBottom above the bottom, then animates it once it is measured.
     */
    private void fitJoinFlyScreen(ImageTextView.ImageTextBean bean) {
        if(TextUtils.isEmpty(bean.getContent())) return;
        ImageTextView flyScreenView = getJoinFlyScreenView();
        flyScreenView.setX(mScreenWidth);
        flyScreenView.addBean(bean);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = (int) mChatViewTopToBottom;
        this.addView(flyScreenView, layoutParams);
        flyScreenView.post(()-> startJoinBarrageAnimation(flyScreenView));
    }

    private final long BARRAGE_TIME = 10000;//全屏跑道弹幕时长
    /**
     * Slides in for 500 ms to 10 dp, holds, then slides out for 500 ms to minus its width, and on
     * end detaches the banner and returns it to the pool.
     */
    private void startJoinBarrageAnimation(ImageTextView view) {
        ObjectAnimator widthInObjectAnimator = ObjectAnimator.ofFloat(view,"translationX",mScreenWidth,SizeUtil.dip2px(10));
        widthInObjectAnimator.setDuration(500);
        ObjectAnimator widthOutObjectAnimator = ObjectAnimator.ofFloat(view,"translationX",SizeUtil.dip2px(10),-view.getWidth());
        widthOutObjectAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(view);
                animation.removeAllListeners();
                animation.cancel();
                view.setTag(null);
                recyclerJoinFlyScreen(view);
            }
        });
        view.setTag(animatorSet);
        // after(3000) adds a 3000 ms delay that runs alongside the slide-in, so the slide-out
        // starts at max(3000, 500) = 3000 ms; the banner rests for 2.5 s and the whole run takes
        // 3.5 s.
        animatorSet.play(widthOutObjectAnimator).after(3000).after(widthInObjectAnimator);
        animatorSet.start();
    }

    /**
     * 系统通知通知飞屏 开始
     * */
    public void addSysFlyScreen(FlyScreenMsgBean flyScreenMsgBean){
        // Builds colored text the same way as join banners, resolves the background gradient,
        // queues the notice, and starts it only when no notice is animating.
        if(flyScreenMsgBean == null) return;
        SpannableString text = new SpannableString(flyScreenMsgBean.getMsg());
        List<RoomTextColorBean> textColors = flyScreenMsgBean.getTextColors();
        if(textColors!=null){
            try {
                if(Integer.parseInt(textColors.get(textColors.size()-1).getStart())+Integer.parseInt(textColors.get(textColors.size()-1).getLength())
                        == flyScreenMsgBean.getMsg().length()){//判断是否有非法值
                    for(int i = 0;i<textColors.size();i++){
                        RoomTextColorBean colorBean = textColors.get(i);
                        if(colorBean != null){
                            text.setSpan(new ForegroundColorSpan(Color.parseColor(colorBean.getColor())),Integer.parseInt(colorBean.getStart()),Integer.parseInt(colorBean.getStart())+Integer.parseInt(colorBean.getLength()),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        String[] sysBgColor = null;

        try {
            // A null background string throws here; the catch leaves sysBgColor null, so the
            // defaults below apply.
            sysBgColor = flyScreenMsgBean.getSysBgColor().split(",");
        }catch (Exception e){
            e.printStackTrace();
        }
        // split on an empty string yields a single empty entry; the loop skips it, colorArray
        // stays empty, and the two default colors are used at the check below.
        if(sysBgColor ==null||sysBgColor.length == 0)sysBgColor = new String[]{"#FA71CD","#C471F5"};
        List<Integer> colorArray = new ArrayList<>();
        for(String webcolor:sysBgColor){
            if(TextUtils.isEmpty(webcolor))continue;
            try {
                int color = Color.parseColor(webcolor);
                colorArray.add(color);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(colorArray.isEmpty()){
            colorArray.add(Color.parseColor("#FA71CD"));
            colorArray.add(Color.parseColor("#C471F5"));
        }else if(colorArray.size() == 1){
            colorArray.add(colorArray.get(0));
        }
        int[] beanColors = new int[colorArray.size()];
        for(int i = 0;i<colorArray.size();i++){
            beanColors[i] = colorArray.get(i);
        }
        BarrageBean barrageBean = new BarrageBean(text,flyScreenMsgBean.getSysIcon(),beanColors,flyScreenMsgBean.getGoRoomUserId());
        if(TextUtils.isEmpty(barrageBean.text)) return;
        if(mBarrageBeans == null)mBarrageBeans = new ArrayList<>();
        mBarrageBeans.add(barrageBean);
        // While a notice is animating, new notices only wait in the queue;
        // checkIsHaveNoticeBarrage and startNotice drain it.
        if(!mCurrentIsAnimation){
            createNoticeBarrage(mBarrageBeans.get(0));
        }
    }

    /**
     * Runs after the notice view has slid out; notices queued during that exit start at once on
     * the same view, otherwise the view is parked and detached.
     */
    private void startNotice(View view) {
        if(mBarrageBeans.size()>=1){//还有热点要放出来
            createNoticeBarrage(mBarrageBeans.get(0));
        }else {
            recyclerSysFlyScreenView((LinearLayout) view);
            removeView(view);
        }
    }

    /**
     * True from createNoticeBarrage until the final slide-out ends; it gates addSysFlyScreen from
     * starting a second notice chain.
     */
    private boolean mCurrentIsAnimation;
    /**
     * Returns the current notice view, otherwise the weakly held one, otherwise builds a
     * pill-shaped row of a 20 dp icon and a weighted SystemTextView; the child order is relied on
     * by getChildAt(0) and getChildAt(1).
     */
    private LinearLayout getSysScreenView(){
        LinearLayout sysFlyScreenView = mSysFlyScreenView;
        if(sysFlyScreenView == null ){
            if(mSysFlyScreenViewWeakReference!=null&&mSysFlyScreenViewWeakReference.get()!=null){
                sysFlyScreenView = mSysFlyScreenViewWeakReference.get();
                mSysFlyScreenViewWeakReference = null;
            }
        }
        if(sysFlyScreenView == null) {
            sysFlyScreenView = new LinearLayout(getContext());
            sysFlyScreenView.setVerticalGravity(Gravity.NO_GRAVITY);
            sysFlyScreenView.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(GetResourceUtil.getColor(R.color.color54A0FF));
            gradientDrawable.setCornerRadius(200);
            sysFlyScreenView.setBackground(gradientDrawable);
            ImageView imageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(SizeUtil.dip2px(getContext(), 20), SizeUtil.dip2px(getContext(), 20));
            sysFlyScreenView.addView(imageView, layoutParams);
            SystemTextView textView = new SystemTextView(getContext());
            textView.setOnClickListener(this);
            textView.setTextSize(12);
            textView.setPadding(TEXT_PADDING_H, 0, TEXT_PADDING_H, 0);
            sysFlyScreenView.setPadding(TEXT_PADDING_H, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.weight = 1;
            sysFlyScreenView.addView(textView, layoutParams1);
        }
        mSysFlyScreenView = sysFlyScreenView;
        return sysFlyScreenView;
    }
    private final long ANIMATION_TIME = 3000;
    private final long ANIMATION_SECOND_TIME = 1000;
    private final long ANIMATION_KEEP_TIME = 2000;
    private final long ANIMATION_KEEP_TIME_SHORT = 1000;
    private final int TEXT_SIZE = 12;
    /**
     * Notices are 90% of the screen width; the in and out translations below are derived from this
     * scale.
     */
    private final float NOTICE_FLY_SCALE = 0.9f;
    private final float JOIN_FLY_SCREEN_SCALE = 0.68f;
    private final int TEXT_PADDING_V = SizeUtil.dip2px(2);
    private final int TEXT_PADDING_H = SizeUtil.dip2px(8);

    /**
     * Marks the chain as running, parks the view off-screen right, restyles its gradient, attaches
     * it only if it is detached, fills icon, text and room id, then animates after layout.
     */
    private void createNoticeBarrage(BarrageBean barrageBean) {
        if(TextUtils.isEmpty(barrageBean.text)) return;
        mCurrentIsAnimation = true;
        LinearLayout flyScreenView = getSysScreenView();
        flyScreenView.setX(mScreenWidth);
        if(barrageBean.colors!=null){
            GradientDrawable drawable = (GradientDrawable) flyScreenView.getBackground();
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            if(barrageBean.colors.length==1){
                drawable.setColor(barrageBean.colors[0]);
            }else {
                drawable.setColors(barrageBean.colors);
            }
        }
        // A view reused from mSysFlyScreenView is still attached; one taken from the weak
        // reference was removed in startNotice and needs adding again.
        if(flyScreenView.getParent()==null){
            LayoutParams layoutParams = new LayoutParams((int) (mScreenWidth* NOTICE_FLY_SCALE), LayoutParams.WRAP_CONTENT);
            this.addView(flyScreenView, layoutParams);
        }
        ImageView imageView = (ImageView) flyScreenView.getChildAt(0);
        ImageLoadUtil.loadImage(getContext(),barrageBean.imgPath,imageView);
        SystemTextView systemTextView = (SystemTextView) flyScreenView.getChildAt(1);
        if(TextUtils.isEmpty(barrageBean.goRoomUserId)){
            systemTextView.setTag(GetResourceUtil.getResourcesId(R.id.go_room_id),null);
        }else{
            systemTextView.setTag(GetResourceUtil.getResourcesId(R.id.go_room_id),barrageBean.goRoomUserId);
        }
        systemTextView.setText(barrageBean.text);
        systemTextView.post(()-> startNoticeBarrageAnimation(flyScreenView));
    }

    /**
     * Loads the new queue head into the view that is already on screen; checkIsHaveNoticeBarrage
     * has already removed the finished notice, so index 0 is the next one.
     */
    private void reuseTextView(SystemTextView systemTextView) {
        BarrageBean barrageBean = mBarrageBeans.get(0);
        systemTextView.setText(barrageBean.text);
        if(TextUtils.isEmpty(barrageBean.goRoomUserId)){
            systemTextView.setTag(GetResourceUtil.getResourcesId(R.id.go_room_id),null);
        }else{
            systemTextView.setTag(GetResourceUtil.getResourcesId(R.id.go_room_id),barrageBean.goRoomUserId);
        }
        ViewGroup flyScreenView = (ViewGroup) systemTextView.getParent();
        if(flyScreenView ==null)return;
        ImageView imageView = (ImageView) flyScreenView.getChildAt(0);
        ImageLoadUtil.loadImage(getContext(),barrageBean.imgPath,imageView);
        if(barrageBean.colors!=null){
            GradientDrawable drawable = (GradientDrawable) flyScreenView.getBackground();
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            if(barrageBean.colors.length==1){
                drawable.setColor(barrageBean.colors[0]);
            }else {
                drawable.setColors(barrageBean.colors);
            }
        }
        ObjectAnimator widthInObjectAnimator = systemTextView.getJoinInObjectAnimator();
        widthInObjectAnimator.setDuration(ANIMATION_TIME);
        widthInObjectAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                animation.cancel();
                // This clears the plain tag that holds the animator; the go_room_id tag is stored
                // under its own key and stays, so clicks still work.
                systemTextView.setTag(null);
                checkIsHaveNoticeBarrage((ViewGroup) systemTextView.getParent());
            }
        });
        systemTextView.setTag(widthInObjectAnimator);
        widthInObjectAnimator.start();
    }

    /**
     * Slides the view in for 1 s, then plays the text's own animation for 3 s, then hands off to
     * checkIsHaveNoticeBarrage.
     */
    private void startNoticeBarrageAnimation(ViewGroup flyScreenView) {
        // 滑入后居中，左右各留出剩余宽度的一半
        ObjectAnimator widthInObjectAnimator = ObjectAnimator.ofFloat(flyScreenView,"translationX",mScreenWidth,mScreenWidth*((1-NOTICE_FLY_SCALE)/2));
        widthInObjectAnimator.setDuration(ANIMATION_SECOND_TIME);
        SystemTextView systemTextView = (SystemTextView) flyScreenView.getChildAt(1);
        ObjectAnimator widthObjectAnimator = systemTextView.getJoinInObjectAnimator();
        if(widthObjectAnimator == null)return;
        widthObjectAnimator.setDuration(ANIMATION_TIME);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(widthInObjectAnimator).before(widthObjectAnimator);
        // The tag lets onDestroy cancel the set.
        flyScreenView.setTag(animatorSet);
        animatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                animation.cancel();
                flyScreenView.setTag(null);
                checkIsHaveNoticeBarrage(flyScreenView);
            }
        });
        animatorSet.start();
    }

    /**
     * Drops the finished notice; if none remain, waits 2 s and slides the whole view out,
     * otherwise waits 1 s, plays the text's exit animation and then reuseTextView shows the next
     * notice.
     */
    private void checkIsHaveNoticeBarrage(ViewGroup flyScreenView) {
        mBarrageBeans.remove(0);
        if(mBarrageBeans.isEmpty()){
            // With a single target value the animation starts from the current translationX; for
            // 1080 px the target is -972, exactly the view's width, so its right edge ends at the
            // screen's left edge.
            ObjectAnimator widthOutObjectAnimator = ObjectAnimator.ofFloat(flyScreenView,"translationX",-mScreenWidth*NOTICE_FLY_SCALE);
            widthOutObjectAnimator.setDuration(ANIMATION_SECOND_TIME);
            widthOutObjectAnimator.setStartDelay(ANIMATION_KEEP_TIME);
            widthOutObjectAnimator.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animation.removeAllListeners();
                    animation.cancel();
                    flyScreenView.setTag(null);
                    // Reset before startNotice so the flag is false when nothing is queued;
                    // createNoticeBarrage sets it again if a notice arrived during the exit.
                    mCurrentIsAnimation = false;
                    startNotice(flyScreenView);
                }
            });
            flyScreenView.setTag(widthOutObjectAnimator);
            widthOutObjectAnimator.start();
        }else {
            SystemTextView systemTextView = (SystemTextView) flyScreenView.getChildAt(1);
            ObjectAnimator widthOutObjectAnimator = systemTextView.getGoOutObjectAnimator();
            widthOutObjectAnimator.setDuration(ANIMATION_SECOND_TIME);
            widthOutObjectAnimator.setStartDelay(ANIMATION_KEEP_TIME_SHORT);
            widthOutObjectAnimator.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animation.removeAllListeners();
                    animation.cancel();
                    systemTextView.setTag(null);
                    reuseTextView(systemTextView);
                }
            });
            systemTextView.setTag(widthOutObjectAnimator);
            widthOutObjectAnimator.start();
        }
    }
    public void addGiftBarrageView(SendGiftMsgBean sendGiftMsgBean){
        // A gift count that does not parse, or is 0 or less, is ignored.
        if(sendGiftMsgBean == null||sendGiftMsgBean.getGiftInfo()==null)return;
        try {
            int gifNumber = Integer.parseInt(sendGiftMsgBean.getGiftNumber());
            if(gifNumber<=0)return;
            GiftBarrageBean barrageBean = new GiftBarrageBean(sendGiftMsgBean.getGiftInfo().getGiftImg(),sendGiftMsgBean.getName(),sendGiftMsgBean.getHeadImg(),sendGiftMsgBean.getUserId(),sendGiftMsgBean.getGiftInfo().getGiftId(),gifNumber);
            checkIsHaveTheSameGiftShowing(barrageBean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A gift from the same user and gift id as a lane still entering or parked is added to that
     * lane; otherwise it joins or merges into the queue, and a free lane is filled.
     */
    private void checkIsHaveTheSameGiftShowing(GiftBarrageBean barrageBean) {
        if(mMyHandler == null )return;
        if(mOneGiftBean!=null&&(barrageBean.userId+barrageBean.giftId).equals(mOneGiftBean.userId+mOneGiftBean.giftId)
            &&(mOneGiftBean.viewState == GIFT_VIEW_STATE_ONE||mOneGiftBean.viewState == GIFT_VIEW_STATE_TWO)){
            // Cancels the lane's pending exit; putGift posts a new one when the lane is in TWO,
            // and in ONE the exit is posted when the slide-in ends.
            mMyHandler.removeMessages(1);
            putGift(1,barrageBean);
            return;
        }
        if(mTwoGiftBean!=null&&(barrageBean.userId+barrageBean.giftId).equals(mTwoGiftBean.userId+mTwoGiftBean.giftId)
        &&(mTwoGiftBean.viewState == GIFT_VIEW_STATE_ONE||mTwoGiftBean.viewState == GIFT_VIEW_STATE_TWO)){
            mMyHandler.removeMessages(2);
            putGift(2,barrageBean);
            return;
        }
        if(mGiftBarrageBeanArray ==null)mGiftBarrageBeanArray = new ArrayMap<>();
        // For example, with key "u1g5" queued at 3, another send of 2 makes the queued count 5 and
        // adds no new entry.
        if(mGiftBarrageBeanArray.containsKey(barrageBean.userId+barrageBean.giftId)){
            GiftBarrageBean oldBean = mGiftBarrageBeanArray.get(barrageBean.userId+barrageBean.giftId);
            oldBean.gifNumber += barrageBean.gifNumber;
        }else {
            mGiftBarrageBeanArray.put(barrageBean.userId+barrageBean.giftId,barrageBean);
        }
        nextHandler(null);
    }
    /**
     * The view argument is a lane that has just emptied; it stays attached to show the next queued
     * gift, and is detached only when the queue is empty.
     */
    private void nextHandler(View view){
        if(mGiftBarrageBeanArray!=null&&!mGiftBarrageBeanArray.isEmpty()) {//检查是否还有礼物弹幕在缓存中
            int ballistic = getCanUseBallistic();
            if (ballistic != -1) {
                startFirstAnimation(ballistic);
            }
        }else if(view!=null){
            removeView(view);
        }
    }
    /**
     * Lane 1 is preferred; -1 means both lanes are busy, so the gift waits in the queue.
     */
    private int getCanUseBallistic(){
        if(mOneGiftBean == null)return 1;
        if(mTwoGiftBean == null)return 2;
        return -1;
    }
    private RelativeLayout getBallisticView(int ballistic){
        if(ballistic == 1){
            if(mOneGiftView == null)mOneGiftView = getGiftFlyScreenView(1);
            return mOneGiftView;
        }else {
            if(mTwoGiftView == null)mTwoGiftView = getGiftFlyScreenView(2);
            return mTwoGiftView;
        }
    }
    private GiftBarrageBean getBallisticGiftBean(int ballistic){
        if(ballistic == 1){
            return mOneGiftBean;
        }else {
            return mTwoGiftBean;
        }
    }

    /**
     * ArrayMap keeps keys ordered by hash code, so removeAt(0) takes the entry with the lowest key
     * hash, which is not necessarily the oldest gift.
     */
    private void startFirstAnimation(int ballistic) {
        RelativeLayout flyView = getBallisticView(ballistic);
        GiftBarrageBean barrageBean;
        if(ballistic == 1){
            barrageBean = mGiftBarrageBeanArray.removeAt(0);
            mOneGiftBean = barrageBean;
        }else {
            barrageBean = mGiftBarrageBeanArray.removeAt(0);
            mTwoGiftBean = barrageBean;
        }
        barrageBean.viewState = GIFT_VIEW_STATE_ONE;
        // Starts a full screen width off the left edge; the banner enters from the left, unlike
        // the text rows and notices.
        flyView.setX(-mScreenWidth);
        // The child indexes follow view_gift_barrage: 0 is the name, 1 the multiplier sign, 2 the
        // count, 3 the avatar and 4 the gift image.
        ImageView giftBarUserView = (ImageView) flyView.getChildAt(3);
        ImageLoadUtil.loadImage(getContext(),barrageBean.userImg,giftBarUserView);
        ImageView giftBarGiftView = (ImageView) flyView.getChildAt(4);
        ImageLoadUtil.loadImage(getContext(),barrageBean.giftImg,giftBarGiftView);
        ((TextView)flyView.getChildAt(0)).setText(barrageBean.userName);
        TextView giftBarX = (TextView) flyView.getChildAt(1);
        TextView giftBarNumber = (TextView) flyView.getChildAt(2);
        giftBarNumber.setText(String.valueOf(barrageBean.gifNumber));
        giftBarNumber.setTextColor(Color.WHITE);
        giftBarX.setTextColor(Color.WHITE);
        if(flyView.getParent() == null){
            this.addView(flyView);
        }
        // Post so the banner is laid out before it animates.
        giftBarNumber.post(()-> startGiftAnimation(flyView,ballistic));
    }

    /**
     * Slides the lane to 10 dp over 1 s from its current translation, then moves it to state TWO
     * and schedules its exit 5 s later through the handler.
     */
    private void startGiftAnimation(RelativeLayout flyView,int ballistic) {//自定义跑道的
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(flyView,"translationX",SizeUtil.dip2px(getContext(),10));
        objectAnimator.setDuration(1000);
        flyView.setTag(objectAnimator);
        objectAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                animation.cancel();
                flyView.setTag(null);
                GiftBarrageBean barrageBean = getBallisticGiftBean(ballistic);
                barrageBean.viewState = GIFT_VIEW_STATE_TWO;
                // After onDestroy the handler is null, so no exit is scheduled.
                if(mMyHandler == null )return;
                Message message = Message.obtain();
                message.what = ballistic;
                mMyHandler.sendMessageDelayed(message,5000);//这里由TWO状态进入到THREE状态
            }
        });
        objectAnimator.start();
    }
    /**
     * Slides the lane out over 1 s to minus its own width, then frees the lane and lets
     * nextHandler show the next queued gift.
     */
    private void startGiftSecondAnimation(int ballistic){//自己定义跑道的
        RelativeLayout flyView = getBallisticView(ballistic);
        GiftBarrageBean barrageBean = getBallisticGiftBean(ballistic);
        barrageBean.viewState = GIFT_VIEW_STATE_THREE;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(flyView,"translationX",-flyView.getWidth());
        objectAnimator.setDuration(1000);
        flyView.setTag(objectAnimator);
        objectAnimator.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                animation.cancel();
                flyView.setTag(null);
                // The lane counts as busy until the slide-out ends, so a combo that arrives during
                // THREE is queued as a new banner.
                if(ballistic == 1)mOneGiftBean = null;
                else mTwoGiftBean = null;
                nextHandler(flyView);
            }
        });
        objectAnimator.start();
    }

    /**
     * Adds the new count, restyles the banner when the total lands on a multiple of 10, pulses the
     * number, and restarts the 5 s hold when the lane is parked.
     */
    private void putGift(int ballistic,GiftBarrageBean barrageBean) {//同一礼物连送时累加数量
        RelativeLayout flyView = getBallisticView(ballistic);
        GiftBarrageBean oldBean = getBallisticGiftBean(ballistic);
        oldBean.gifNumber += barrageBean.gifNumber;
        TextView giftBarX = (TextView) flyView.getChildAt(1);
        TextView giftBarNumber = (TextView) flyView.getChildAt(2);
        // Only an exact landing counts: 8 + 2 = 10 restyles, but 9 + 3 = 12 skips the 10 tier.
        if(oldBean.gifNumber %10 ==0&&oldBean.gifNumber >= 10){
            FillColorView fillColorView = (FillColorView) flyView.getChildAt(0);
            int color;
            // The tier is the total divided by 10: 10 gives tier 1, 20 tier 2, 30 tier 3, 40 tier
            // 4, and 50 or more uses the default rainbow.
            switch (oldBean.gifNumber/10){
                case 1:
                    color = Color.parseColor("#CCFFC048");
                    fillColorView.setColors(new int[]{color},new float[]{1});
                    color = Color.parseColor("#FFDD59");
                    giftBarNumber.setTextColor(color);
                    giftBarX.setTextColor(color);
                    break;
                case 2:
                    color = Color.parseColor("#CCFF7F50");
                    fillColorView.setColors(new int[]{color},new float[]{1});
                    color = Color.parseColor("#FFA502");
                    giftBarNumber.setTextColor(color);
                    giftBarX.setTextColor(color);
                    break;
                case 3:
                    color = Color.parseColor("#CCFF6B81");
                    fillColorView.setColors(new int[]{color},new float[]{1});
                    color = Color.parseColor("#FF6348");
                    giftBarNumber.setTextColor(color);
                    giftBarX.setTextColor(color);
                    break;
                case 4:
                    int color1 = Color.parseColor("#CCFF7F50");
                    int color2 = Color.parseColor("#CCE84393");
                    int color3 = Color.parseColor("#CC6C5CE7");
                    // The second array gives each color's stop position, from 0 to 1, across the
                    // fill.
                    fillColorView.setColors(new int[]{color1,color2,color3},new float[]{0,0.5f,1});
                    color = Color.parseColor("#FF4757");
                    giftBarNumber.setTextColor(color);
                    giftBarX.setTextColor(color);
                    break;
                default:
                    color1 = Color.parseColor("#CCD63031");
                    color2 = Color.parseColor("#CCFF7F50");
                    color3 = Color.parseColor("#CCFDCB6E");
                    int color4 = Color.parseColor("#CC00B894");
                    int color5 = Color.parseColor("#CC00CEC9");
                    int color6 = Color.parseColor("#CC0984E3");
                    int color7 = Color.parseColor("#CC6C5CE7");
                    fillColorView.setColors(new int[]{color1,color2,color3,color4,color5,color6,color7},new float[]{0,0.17f,0.33f,0.50f,0.67f,0.84f,1f});
                    color = Color.parseColor("#D63031");
                    giftBarNumber.setTextColor(color);
                    giftBarX.setTextColor(color);
                    break;
            }
            fillColorView.start();
        }
        giftBarNumber.setText(String.valueOf(oldBean.gifNumber));
        // Scales the count from 1.8x back to 1x over 400 ms; the set is kept in the tag so
        // onDestroy's recursive cancel reaches it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(giftBarNumber,"scaleX",1.8f,1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(giftBarNumber,"scaleY",1.8f,1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.play(objectAnimator).with(objectAnimator2);
        animatorSet.start();
        giftBarNumber.setTag(animatorSet);
        // In state ONE no message is posted here, because startGiftAnimation posts one when the
        // slide-in ends.
        if(oldBean.viewState == GIFT_VIEW_STATE_TWO){//这里由TWO状态跳转到了THREE状态
            Message message = Message.obtain();
            message.what = ballistic;
            mMyHandler.sendMessageDelayed(message,5000);
        }
    }

    /**
     * Inflates the gift layout into a 50 dp tall bottom-aligned row; lane 1 sits 95 dp and lane 2
     * 155 dp above mChatViewTopToBottom, which leaves a 10 dp gap between the rows.
     */
    private RelativeLayout getGiftFlyScreenView(int ballisticNumber) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.view_gift_barrage,relativeLayout,true);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,SizeUtil.dip2px(getContext(),50));
        layoutParams.gravity = Gravity.BOTTOM;
        if(ballisticNumber == 1){
            layoutParams.bottomMargin = (int) (SizeUtil.dip2px(95)+mChatViewTopToBottom);
        }else {
            layoutParams.bottomMargin = (int) (SizeUtil.dip2px(155)+mChatViewTopToBottom);
        }
        relativeLayout.setLayoutParams(layoutParams);
        return relativeLayout;
    }

    /**
     * Returns a pooled row or builds one with a 24 dp circular avatar at index 0 and a single-line
     * text at index 1; fitBarrage depends on that order.
     */
    private LinearLayout getBarrageView(){
        LinearLayout innerBarrageView = null;
        if(mBarrageViews!=null&& mBarrageViews.size()>=1){
            innerBarrageView = (LinearLayout) mBarrageViews.get(0);
            mBarrageViews.remove(0);
        }
        if(innerBarrageView == null){
            innerBarrageView = new LinearLayout(getContext());
            innerBarrageView.setOrientation(LinearLayout.HORIZONTAL);
            innerBarrageView.setPadding(0,0,SizeUtil.dip2px(10),0);
            innerBarrageView.setGravity(Gravity.CENTER_VERTICAL);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(SizeUtil.dip2px(12));
            // Alpha 51 out of 255 makes the row background about 20% opaque.
            gradientDrawable.setAlpha(51);
            gradientDrawable.setColor(Color.BLACK);
            innerBarrageView.setBackground(gradientDrawable);
            CircleImageView circleImageView = new CircleImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtil.dip2px(getContext(),24), SizeUtil.dip2px(getContext(),24));
            innerBarrageView.addView(circleImageView,layoutParams);
            TextView textView = new TextView(getContext());
            textView.setLines(1);
            textView.setTextSize(TEXT_SIZE);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(SizeUtil.dip2px(5),0,0,0);
            innerBarrageView.addView(textView,layoutParams);
        }
        return innerBarrageView;
    }

    /**
     * A row is added while the pool holds 5 or fewer, so the pool grows to at most 6 rows; extra
     * rows are dropped.
     */
    private void recyclerBarrageView(View view) {
        if(view == null) return;
        if(mBarrageViews == null){
            mBarrageViews = new ArrayList<>();
            mBarrageViews.add(view);
        }else{
            if(mBarrageViews.size()<=5){
                mBarrageViews.add(view);
            }
        }
    }

    private ImageTextView getJoinFlyScreenView(){
        ImageTextView innerBarrageView = null;
        if(mJoinBarrageViews!=null&& mJoinBarrageViews.size()>=1){
            innerBarrageView = (ImageTextView) mJoinBarrageViews.get(0);
            mJoinBarrageViews.remove(0);
        }
        if(innerBarrageView == null){
            innerBarrageView = new ImageTextView(getContext());
            innerBarrageView.setGravity(Gravity.CENTER_VERTICAL);
            innerBarrageView.setPadding(TEXT_PADDING_H,TEXT_PADDING_V,TEXT_PADDING_H,TEXT_PADDING_V);
        }
        return innerBarrageView;
    }

    /**
     * Keeps at most 6 idle banners by the same rule as text rows, and calls recycler on the banner
     * whether or not it was pooled.
     */
    private void recyclerJoinFlyScreen(ImageTextView view) {
        if(view == null) return;
        if(mJoinBarrageViews == null){
            mJoinBarrageViews = new ArrayList<>();
            mJoinBarrageViews.add(view);
        }else{
            if(mJoinBarrageViews.size()<=5){
                mJoinBarrageViews.add(view);
            }
        }
        view.recycler();
    }

    /**
     * Releases the icon image and keeps the view only through a weak reference, so the next notice
     * can reuse it if it has not been collected.
     */
    private void recyclerSysFlyScreenView(LinearLayout view) {
        if(view == null) return;
        ((ImageView)view.getChildAt(0)).setImageDrawable(null);
        mSysFlyScreenView = null;
        mSysFlyScreenViewWeakReference = new WeakReference<>(view);
    }

    /**
     * Runs every 5 s: empties the text row pool, trims the join pool to a single banner, then
     * schedules the next tick.
     */
    private void clearCache(){
        if(mBarrageViews!=null){
            mBarrageViews.clear();
        }
        if(mJoinBarrageViews !=null&&mJoinBarrageViews.size()>1){
            View view = mJoinBarrageViews.get(0);
            mJoinBarrageViews.clear();
            mJoinBarrageViews.add(view);
        }
        if(mMyHandler == null)return;
        mMyHandler.sendEmptyMessageDelayed(10,5000);
    }

    /**
     * Walks the view tree and cancels any Animator kept in a plain tag; listeners are removed
     * first so end callbacks that detach views or start the next item do not run.
     */
    private void cancelAllAnimation(View view){
        if(view.getTag()!=null&&view.getTag() instanceof Animator){
            Animator animator = (Animator) view.getTag();
            if(animator!=null){
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            for(int i = 0;i<viewGroup.getChildCount();i++){
                cancelAllAnimation(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Call when the room closes: clearing and nulling the handler stops the cache loop and lane
     * exits, and makes checkIsHaveTheSameGiftShowing return early.
     */
    public void onDestroy() {
        if(mMyHandler !=null){
            mMyHandler.removeCallbacksAndMessages(null);
            mMyHandler =null;
        }
        try {
            for(int i = 0;i<getChildCount();i++){
                cancelAllAnimation(getChildAt(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Receives the room user id attached to a clicked system notice.
     */
    public interface OnClickBarrageListener{
        void goRoomUserId(String userId);
    }
}
