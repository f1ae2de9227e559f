/*
 * Shows one feed post with its paged comments and lets the user comment or reply, praise the post,
 * follow its author, report it or delete it, while a header bar with the author's info fades in as
 * the list scrolls. The post arrives in the launching Intent and is stored in
 * DynamicDetailsViewModel, which also keeps the comment page counter and the post's index in the
 * caller's list. Each network action returns LiveData that the activity observes, ignoring LOADING
 * and acting only on the final result. Successful praise, follow and delete are posted on EventBus
 * as BusDynamicHandlerBean carrying that index, so other screens can update the matching row.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.bravoto.lib_base.utils.WindowSoftUtil;
import com.alrovo.fanjiaolive.adapter.DynamicDetailsAdapter;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.DynamicCommentBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusDynamicHandlerBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.GenderAgeView;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态详情
 */
public class DynamicDetailsActivity extends BaseActivity<DynamicDetailsViewModel>
          implements DynamicDetailsAdapter.OnClickCommentListener,
          TextView.OnEditorActionListener,
          LoadMoreAdapter.OnLoadingMoreListener,
          SwipeRefreshLayout.OnRefreshListener{

     private SwipeRefreshLayout mSwipeRefreshLayout;
     private RecyclerView mRecyclerView;
     private DynamicDetailsAdapter mAdapter;
     private StaggeredGridLayoutManager mLayoutManager;
     private EditText mEditText;

     /**
      * User id of the comment being replied to; null or empty means a plain comment, which the
      * view model sends as "0". It is set in onClickComment and cleared after a comment is sent.
      */
     private String mReplyId;

     //用户信息
     private ImageView mIvPhoto;
     private TextView mTvName;
     private ImageView mIvAttention;
     private GenderAgeView mGenderAgeView;


     /**
      * Top of adapter item 0 captured on the first scroll callback, used as the baseline for the
      * header fade; 0 means not yet captured.
      */
     private int mTargetViewY;
     /**
      * Scroll distance over which the header goes from transparent to opaque, set to 55dp in
      * initView.
      */
     private int mTargetViewChangeHeight;

     /**
      * A null bean starts nothing; the index is read back in initData, which uses -1 when it is
      * missing.
      */
     public static void startActivity(Activity mContext , DynamicBean dynamicBean, int index){
          if(dynamicBean == null){
               return;
          }
          Intent intent = new Intent(mContext , DynamicDetailsActivity.class);
          intent.putExtra("bean" , dynamicBean);
          intent.putExtra("index" , index);
          mContext.startActivity(intent);
     }

     @Override
     protected int getLayoutId() {
          return R.layout.activity_dynamic_details;
     }

     @Override
     protected void onNewIntent(Intent intent) {
          super.onNewIntent(intent);
          if(mEditText != null){
               mEditText.setFocusable(true);
               mEditText.setFocusableInTouchMode(true);
               mEditText.requestFocus();
               WindowSoftUtil.show(this);
          }
     }

     @Override
     protected void initView() {
          super.initView();
          mSwipeRefreshLayout = findViewById(R.id.activity_dynamic_details_swp);
          mRecyclerView = findViewById(R.id.activity_dynamic_details_recycler);
          // A single column means the first/last visible position arrays in scrollToPosition hold
          // one entry each, read at [0].
          mLayoutManager = new StaggeredGridLayoutManager(1 , StaggeredGridLayoutManager.VERTICAL);
          mRecyclerView.setLayoutManager(mLayoutManager);
          mAdapter = new DynamicDetailsAdapter(this);
          mRecyclerView.setAdapter(mAdapter);

          mTargetViewChangeHeight = SizeUtil.dip2px(55);

          mIvPhoto = findViewById(R.id.activity_dynamic_details_iv_photo);
          mTvName = findViewById(R.id.activity_dynamic_details_tv_name);
          mIvAttention = findViewById(R.id.activity_dynamic_details_iv_attention);
          mGenderAgeView = findViewById(R.id.activity_dynamic_details_gender);

          mEditText = findViewById(R.id.activity_dynamic_details_ed);

          mRecyclerView.addOnScrollListener(mOnScrollListener);

          mAdapter.setOnClickCommentListener(this);
          findViewById(R.id.activity_dynamic_details_iv_return).setOnClickListener(this);
          findViewById(R.id.activity_dynamic_details_iv_more).setOnClickListener(this);
          mEditText.setOnEditorActionListener(this);
          mSwipeRefreshLayout.setOnRefreshListener(this);
          // The follow icon starts hidden, though setBarAlpha still changes its alpha.
          mIvAttention.setVisibility(View.GONE);
     }

     @Override
     protected void initData(Bundle savedInstanceState) {
          super.initData(savedInstanceState);
          // Bean and index are copied from the Intent on every initData call; the page counter
          // stays in the view model.
          mViewModel = ViewModelProviders.of(this).get(DynamicDetailsViewModel.class);

          if(getIntent() != null){
               mViewModel.setDynamicBean(getIntent().getParcelableExtra("bean"));
               mViewModel.setListIndex(getIntent().getIntExtra("index" , -1));
          }

          // The adapter needs the post before any comments arrive; the post is refreshed elsewhere
          // through notifyItemChanged(0).
          mAdapter.setDynamicBean(mViewModel.getDynamicBean());
          mAdapter.setDynamicListIndex(mViewModel.getListIndex());

          mAdapter.addLoadingMoreListener(this);

          setUserMsg();
     }

     @Override
     public void loadMore() {
          // Appends the next page; the page number is advanced inside getDynamicComment.
          getCommentData(false);
     }

     @Override
     public void onRefresh() {
          // Resetting to 0 makes the pre-increment in getDynamicComment request page 1, and true
          // replaces the current comments.
          mViewModel.setFirstPage();
          getCommentData(true);
     }

     @Override
     public void onClickComment(int position, DynamicCommentBean dynamicCommentBean) {
          // Scrolls to the comment's position plus 2, then focuses the input and opens the
          // keyboard. The replied user's id is kept for sendComment and the hint names that user.
          scrollToPosition(position +2);
          mEditText.setFocusable(true);
          mEditText.setFocusableInTouchMode(true);
          mEditText.requestFocus();
          WindowSoftUtil.show(this);
          mReplyId = dynamicCommentBean.getUserId();
          mEditText.setHint(GetResourceUtil.getString(R.string.reply_how,dynamicCommentBean.getName()));
     }

     @Override
     public void onPraise() {
          praise();
     }

     @Override
     public void onAttention() {
          attention();
     }

     /**
      * 顶栏用户信息
      */
     private void setUserMsg(){
          DynamicBean dynamicBean = mViewModel.getDynamicBean();
          if(dynamicBean == null){
               return;
          }
          ImageLoadUtil.loadImage(this , dynamicBean.getHeadImg() , mIvPhoto);
          mTvName.setText(dynamicBean.getNickName());

          mGenderAgeView.setGenderAge(dynamicBean.getGender() , dynamicBean.getAge());
          setAttentionLayout();
     }

     private void setAttentionLayout(){
     }

     @Override
     public void onClick(View v) {
          super.onClick(v);
          switch (v.getId()){
               case R.id.activity_dynamic_details_iv_return:
                    finish();
                    break;
               case R.id.activity_dynamic_details_iv_more:
                    moreOperate();
                    break;
               case R.id.activity_dynamic_details_iv_attention:
                    attention();
                    break;
               default:
                    break;
          }
     }

     @Override
     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Returning false for every action leaves the editor's default handling in place.
          if(actionId == 4){ // 点击发送键发送评论
               sendComment();
          }
          return false;
     }

     /**
      * 获取评论
      */
     private void getCommentData(boolean olverride){
          mViewModel.getDynamicComment().observe(this , resource -> {
               if(resource == null || resource.status == Resource.LOADING){
                    return;
               }
               // Both the refresh spinner and the load-more flag are cleared for any final result,
               // success or failure.
               mSwipeRefreshLayout.setRefreshing(false);
               mAdapter.setIsLoading(false);
               if(resource.status == Resource.SUCCESS){
                    if(resource.data != null){
                         setCommentLayout(resource.data.getList() , olverride);
                    }
               }else { // 加载失败，将当前页数减1
                    mViewModel.setLastPage();
                    mAdapter.setLoadingFail();
               }
          });
     }

     private void setCommentLayout(List<DynamicCommentBean> list , boolean olverride){
          // An empty or null page marks the end of the list; on a refresh it also clears the old
          // comments.
          if(list == null || list.isEmpty()){
               if(olverride){
                    mAdapter.setRefresh();
               }
               mAdapter.setNotMoreData();
               return;
          }
          if(olverride){
               mAdapter.setRefresh();
          }
          mAdapter.addCommentList(list);
          // New rows sit at the end, so the first inserted position is the count after adding
          // minus the page size: if getItemCount() is 13 after adding 10 comments, rows 3 to 12
          // are announced.
          int positionStart = mAdapter.getItemCount() - list.size();
          mAdapter.notifyItemRangeInserted(positionStart , list.size());
          mAdapter.setLoadingSuccess();
     }

     /**
      * 发送评论
      */
     private void sendComment(){
          // Trimming makes a whitespace-only entry count as empty.
          String content = mEditText.getText().toString().trim();
          if(TextUtils.isEmpty(content)){
               ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
               return;
          }
          showLoadingDialog();
          mViewModel.commentDynamic(mReplyId , content).observe(this , resource -> {
               if(resource == null || resource.status == Resource.LOADING){
                    return;
               }
               dismissLoadingDialog();
               // Only SUCCESS with a data status of "1" counts as sent; any other final result
               // shows resource.msg.
               if(resource.status == Resource.SUCCESS && resource.data != null){
                    if("1".equals(resource.data.getStatus())){
                         mEditText.setText("");
                         mEditText.setHint(GetResourceUtil.getString(R.string.say_what_to_he));
                         mReplyId = "";
                         // Reloads from page 1 so the new comment shows; the reply target and hint
                         // have just been reset to a plain comment.
                         onRefresh();
                         return;
                    }
               }
               ToastUtil.showToast(resource.msg);
          });
     }


     /**
      * The post's owner gets Report and Delete, anyone else only Report. The click handler maps
      * index 0 to report and any other index to delete, and the delete entry exists only in the
      * owner's list.
      */
     public void moreOperate(){
          DynamicBean dynamicBean = mViewModel.getDynamicBean();
          String [] items;
          if(dynamicBean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())){
               items = new String[]{
                         GetResourceUtil.getString(R.string.report),
                         GetResourceUtil.getString(R.string.del)};
          }else {
               items = new String[]{GetResourceUtil.getString(R.string.report)};
          }
          new AlertDialog.Builder(this)
                    .setItems(items, (dialog, which) -> {
                         if(which == 0){
                              reportType(dynamicBean);
                         }else {
                              del(dynamicBean);
                         }
                    })
                    .setPositiveButton(GetResourceUtil.getString(R.string.cancel),null)
                    .create().show();
     }

     private void del(DynamicBean bean){
          showLoadingDialog();
          // Deleting needs both SUCCESS and data status "1". Then the event carrying the post id
          // and list index is posted before this screen finishes; other outcomes show a toast and
          // keep the screen open.
          mViewModel.delDynamic(bean.getDynamicId()).observe(this , resource -> {
               if(resource == null || resource.status == Resource.LOADING){
                    return;
               }
               dismissLoadingDialog();
               if(resource.status == Resource.SUCCESS){
                    if(resource.data != null && "1".equals(resource.data.getStatus())){
                         ToastUtil.showToast(resource.data.getMsg());
                         BusDynamicHandlerBean delBean = new BusDynamicHandlerBean(bean.getDynamicId(), mViewModel.getListIndex(), BusDynamicHandlerBean.HANDLER_DEL);
                         EventBus.getDefault().post(delBean);
                         finish();
                         return;
                    }
                    if(resource.data != null){
                         ToastUtil.showToast(resource.data.getMsg());
                    }
               }else {
                    ToastUtil.showToast(resource.msg);
               }
          });
     }

     /**
      * 选择举报类型
      */
     private void reportType(DynamicBean bean){
          // The dialog title includes the service phone number. The report type sent is the chosen
          // entry's 1-based position in the reportType array: the third entry (which = 2) sends 3.
          new AlertDialog.Builder(this)
                    .setTitle(GetResourceUtil.getString(R.string.select_report_content , UserManager.getInstance().getUserBean().getServicePhone()))
                    .setItems(GetResourceUtil.getStringArray(R.array.reportType) , (dialog, which) -> {
                         report(bean, which+1);
                    })
                    .setPositiveButton(GetResourceUtil.getString(R.string.cancel) , null)
                    .create().show();
     }

     private void report(DynamicBean bean, int reportType){
          showLoadingDialog();
          mViewModel.reportDynamic(bean.getDynamicId(), reportType).observe(this , resource -> {
               if(resource == null || resource.status == Resource.LOADING){
                    return;
               }
               dismissLoadingDialog();
               // With SUCCESS and data present, the server's message is shown whatever the data
               // status; otherwise resource.msg is shown.
               if(resource.status == Resource.SUCCESS && resource.data != null){
                    ToastUtil.showToast(resource.data.getMsg());
                    return;
               }
               ToastUtil.showToast(resource.msg);
          });
     }

     /**
      * Returns without a request when the post is already praised ("1"). On data status "1" it
      * marks the local bean, increments its count, redraws item 0 and posts the praise event with
      * the list index.
      */
     private void praise(){
          DynamicBean dynamicBean = mViewModel.getDynamicBean();
          if(dynamicBean.getIsPraise().equals("1")){
               return;
          }
          showLoadingDialog();
          mViewModel.praiseDynamic(dynamicBean.getDynamicId()).observe(this , resource -> {
               if(resource == null || resource.status == Resource.LOADING){
                    return;
               }
               dismissLoadingDialog();
               if(resource.status == Resource.SUCCESS){
                    if(resource.data != null && "1".equals(resource.data.getStatus())){
                         dynamicBean.setIsPraise("1");
                         dynamicBean.addPraiseCount();
                         mAdapter.notifyItemChanged(0);
                         BusDynamicHandlerBean praiseBean = new BusDynamicHandlerBean(dynamicBean.getDynamicId() , mViewModel.getListIndex(), BusDynamicHandlerBean.HANDLER_PRAISE);
                         EventBus.getDefault().post(praiseBean);
                    }else if(resource.data != null){
                         ToastUtil.showToast(resource.data.getMsg());
                    }
               }else {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.operation_failed));
               }
          });
     }

     /**
      * Follows the post's author. On SUCCESS the bean is marked as followed, item 0 is redrawn and
      * the event is posted; resource.msg is shown for every final result, success or failure.
      */
     private void attention(){
          showLoadingDialog();
          mViewModel.attentionUser().observe(this , resource -> {
               if(resource == null || resource.status == Resource.LOADING){
                    return;
               }
               dismissLoadingDialog();
               if(resource.status == Resource.SUCCESS){
                    mViewModel.getDynamicBean().setIsFans("1");
                    mAdapter.notifyItemChanged(0);
                    setAttentionLayout();
                    EventBus.getDefault().post(new BusDynamicHandlerBean(mViewModel.getDynamicBean().getDynamicId() , mViewModel.getListIndex(), BusDynamicHandlerBean.HANDLER_ATTENTION));
               }
               ToastUtil.showToast(resource.msg);
          });
     }


     /**
      * 1.如果目标item位置小于（目光所见的）第一个item位置（因为要考虑到它与目光所见的第一个item之间可能有间隔）
      * 则高度0，直接滚动到指定位置；
      * 2.如果目标item位置大于第一个可见item位置（小于最后一个可见item），
      * 高度就是该item到顶部的距离，滚動之；
      * 3.如果目标item位置大于最后一个可见item，直接滚动到指定位置。
      *
      * @param position 滚动到第几个item
      */
     public void scrollToPosition(int position) {
          int[] firstPositions = mLayoutManager.findFirstVisibleItemPositions(null);
          int[] lastPositions = mLayoutManager.findLastVisibleItemPositions(null);
          if (position <= firstPositions[0]) {
               mRecyclerView.smoothScrollToPosition(position);
          } else if (position <= lastPositions[0]) {
               // getChildAt counts from the first visible child. If item 3 is first visible and
               // the target is 5, child 2 is taken and the list scrolls by its top offset, which
               // brings it to the top edge.
               int top = mRecyclerView.getChildAt(position - firstPositions[0]).getTop();
               mRecyclerView.smoothScrollBy(0, top);
          } else {
               mRecyclerView.smoothScrollToPosition(position);
          }
     }

     /**
      * @param scrollY 第一个item的顶部位置
      */
     private void setBarAlpha(int scrollY) {
          // A captured baseline of 0 looks the same as not captured, so in that case it is taken
          // again on the next call.
          if (mTargetViewY == 0) {
               mTargetViewY = scrollY;
          }
          // dst is how far item 0 has moved up from its baseline. With a baseline of 200, a
          // current top of 150 and a change height of 165px, dst is 50 and the alpha is 50/165,
          // about 0.30.
          int dst = mTargetViewY - scrollY;
          if(dst <= 0){
               mIvPhoto.setAlpha(0);
               mTvName.setAlpha(0);
               mGenderAgeView.setAlpha(0);
               mIvAttention.setAlpha(0);
          }else if (dst >= mTargetViewChangeHeight) {
               mIvPhoto.setAlpha(1);
               mTvName.setAlpha(1);
               mGenderAgeView.setAlpha(1);
               mIvAttention.setAlpha(1);
          } else {
               mIvPhoto.setAlpha(dst / (float) mTargetViewChangeHeight);
               mTvName.setAlpha(dst / (float) mTargetViewChangeHeight);
               mGenderAgeView.setAlpha(dst / (float) mTargetViewChangeHeight);
               mIvAttention.setAlpha(dst / (float) mTargetViewChangeHeight);
          }
     }

     /**
      * Acts only while item 0 is laid out; once it scrolls off screen, the header keeps the last
      * alpha it was given.
      */
     private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
               super.onScrolled(recyclerView, dx, dy);
               if (recyclerView.getLayoutManager() == null) return;
               if (recyclerView.getLayoutManager().findViewByPosition(0) == null) return;
               View viewByPosition = recyclerView.getLayoutManager().findViewByPosition(0);
               if (viewByPosition != null) {
                    int scrollY = viewByPosition.getTop();
                    setBarAlpha(scrollY);
               }
          }
     };

     /**
      * 从动态详情页返回
      * 点击某一项，从动态详情页返回时，需要更新这一项的点赞状态，若该项删除，也需要更新动态列表
      * mEventBus接收处理结果，如果异步任务在DynamicDetailsActivity处于可视或未可视时完成，
      * 都会接收消息
      */
     @Subscribe
     public void handlerDynamic(BusDynamicHandlerBean statusBean){
          // Events for other posts are ignored, and only praise and follow are handled here. A
          // praise event marks the bean and also increments its count.
          if(statusBean == null) return;
          DynamicBean dynamicBean = mViewModel.getDynamicBean();
          if(dynamicBean == null){ return;}
          if(!dynamicBean.getDynamicId().equals(statusBean.dynamicId)){ return;}
          switch (statusBean.handlerType){
               case BusDynamicHandlerBean.HANDLER_PRAISE: // 点赞
                    dynamicBean.setIsPraise("1");
                    dynamicBean.addPraiseCount();
                    mAdapter.notifyItemChanged(0);
                    break;
               case BusDynamicHandlerBean.HANDLER_ATTENTION: // 关注
                    dynamicBean.setIsFans("1");
                    mAdapter.notifyItemChanged(0);
                    break;
          }
     }

     @Override
     protected void onStop() {
          // In this class the subscription starts in onStop and ends in onRestart, so
          // handlerDynamic receives events posted while the screen is stopped.
          super.onStop();
          EventBus.getDefault().register(this);
     }

     @Override
     protected void onRestart() {
          super.onRestart();
          EventBus.getDefault().unregister(this);
     }

     @Override
     protected void onDestroy() {
          super.onDestroy();
          // The subscription is also dropped on destroy, so the activity is not kept registered
          // after it finishes.
          EventBus.getDefault().unregister(this);
     }
}
