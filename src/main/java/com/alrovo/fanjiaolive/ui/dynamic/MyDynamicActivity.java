/*
 * Shows the signed-in user's own dynamic posts in a one-column list with pull-to-refresh and
 * paging, and lets the user praise, report or delete a post. initData wires up the adapter and
 * refresh listeners, then starts the first refresh. onRefresh resets the view model's page
 * counter, and observeData requests the next page, which setListData either replaces or appends.
 * Praise, delete and report each show a loading dialog, observe a one-off LiveData from the view
 * model, then update the row or show a toast. EventBus registration in onCreate, paired with
 * unregistration in onDestroy, lets handlerDynamic apply delete, praise or follow changes made on
 * other screens to a matching row.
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

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.DynamicAdapter;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusDynamicHandlerBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的动态
 *
 */

public class MyDynamicActivity extends BaseActivity<MyDynamicViewModel> implements
        SwipeRefreshLayout.OnRefreshListener,
        LoadMoreAdapter.OnLoadingMoreListener,
        DynamicAdapter.OnDynamicListListener{

    private DynamicAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static void startActivity(Activity activity){
        activity.startActivity(new Intent(activity, MyDynamicActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_bar_swp_recycler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus only delivers events while
        // this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.common_bar);
        toolBar.setTitleContent("动态");
        RecyclerView recyclerView = findViewById(R.id.common_recycler);
        mSwipeRefreshLayout = findViewById(R.id.common_swp);
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, gives a plain
        // vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,1));
        mAdapter = new DynamicAdapter(this);
        mAdapter.setNotDataViewId(R.layout.layout_empty_msg);
        recyclerView.setAdapter(mAdapter);
        toolBar.setOnLeftClickListener(this::finish);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(MyDynamicViewModel.class);

        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
        mAdapter.setOnDynamicListListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting waits until the view is attached, so the spinner shows. onRefresh then loads
        // page 1.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting the page to 0 makes getMyDynamic's pre-increment request page 1.
        mViewModel.setFirstPage();
        observeData(true);

    }

    @Override
    public void loadMore() {
        observeData(false);
    }

    @Override
    public void praiseDynamic(DynamicBean dynamicBean, int adapterIndex) {
        // A post already marked "1" is skipped, so tapping praise again sends no second request.
        if (dynamicBean == null || dynamicBean.getIsPraise().equals("1")) return;
        praise(dynamicBean, adapterIndex);
    }

    @Override
    public void moreOperate(DynamicBean dynamicBean, int adapterIndex) {
        if (dynamicBean == null){
            return;
        }
        String[] items;
        // The post's owner gets Report and Delete. Anyone else gets only Report.
        if (dynamicBean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())){
            items =
                    new String[]{
                            GetResourceUtil.getString(R.string.report), GetResourceUtil.getString(R.string.del)};
        }else {
            items = new String[]{GetResourceUtil.getString(R.string.report)};
        }

        new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    // which indexes into items: 0 is always Report, and index 1 exists only in the
                    // owner's two-item array, so the else branch only runs for Delete.
                    if (which == 0){
                        reportType(dynamicBean);
                    }else {
                        del(dynamicBean, adapterIndex);
                    }
                })
                .setPositiveButton(GetResourceUtil.getString(R.string.cancel), null)
                .create()
                .show();
    }

    /**
     * Each call builds a new LiveData from getMyDynamic, which moves the page forward. Null and
     * LOADING emissions are ignored. A settled result stops the spinner. A failure steps the page
     * back, so the next load repeats it. Example: loadMore moves the page from 1 to 2, the request
     * fails, setLastPage returns it to 1, and the next loadMore asks for page 2 again.
     */
    private void observeData(boolean isRefresh){
        mAdapter.setIsLoading(true);
        mViewModel.getMyDynamic().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) return;
            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setIsLoading(false);
            if (resource.status == Resource.SUCCESS){
                setListData(resource.data != null ? resource.data.getList() : null, isRefresh);
            }else {
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
    }

    private void praise(DynamicBean dynamicBean, int position){
        showLoadingDialog();
        mViewModel.praiseDynamic(dynamicBean.getDynamicId()).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) return;
            dismissLoadingDialog();
            // Only a server status of "1" marks the post praised and bumps its count locally,
            // redrawing just that row. Any other status shows the server's message instead.
            if (resource.status == Resource.SUCCESS){
                if (resource.data != null && "1".equals(resource.data.getStatus())){
                    dynamicBean.setIsPraise("1");
                    dynamicBean.addPraiseCount();
                    mAdapter.notifyItemChanged(position);
                }else if (resource.data != null){
                    ToastUtil.showToast(resource.data.getMsg());
                }
            }else {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.operation_failed));
            }
        });
    }

    /**
     * 删除动态
     * @param dynamicBean bean
     * @param position 在列表中的索引
     */
    private void del(DynamicBean dynamicBean, int position){
        showLoadingDialog();
        mViewModel.delDynamic(dynamicBean.getDynamicId()).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) return;
            dismissLoadingDialog();
            // A failed request shows Resource.msg. Status "1" removes the row at the given
            // position before showing the server's message.
            if (resource.status != Resource.SUCCESS){
                ToastUtil.showToast(resource.msg);
            }else if (resource.data != null && "1".equals(resource.data.getStatus())){
                mAdapter.delDynamic(position);
                ToastUtil.showToast(resource.data.getMsg());
            }else if (resource.data != null){
                ToastUtil.showToast(resource.data.getMsg());
            }
        });
    }

    private void reportType(DynamicBean dynamicBean){
        // The title string is formatted with the user's service phone. ++which turns the dialog's
        // zero-based index into a one-based report type, so the first entry sends 1.
        new AlertDialog.Builder(this)
                .setTitle(GetResourceUtil.getString(R.string.select_report_content, UserManager.getInstance().getUserBean().getServicePhone()))
                .setItems(GetResourceUtil.getStringArray(R.array.reportType),
                        (dialog, which) -> report(dynamicBean, ++which))
                .setPositiveButton(GetResourceUtil.getString(R.string.cancel), null)
                .create()
                .show();
    }

    private void report(DynamicBean dynamicBean, int reportType){
        showLoadingDialog();
        mViewModel.reportDynamic(dynamicBean.getDynamicId(), reportType).observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) return;
            dismissLoadingDialog();
            // Success with no data body falls through to the else branch and shows Resource.msg.
            if (resource.status == Resource.SUCCESS && resource.data != null) {
                ToastUtil.showToast(resource.data.getMsg());
            }else {
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    private void setListData(List<DynamicBean> list, boolean isRefresh){
        // An empty refresh, or an empty result on an empty list, clears the rows and shows the
        // placeholder. An empty later page marks the end of paging instead.
        if (list == null || list.isEmpty()){
            if (isRefresh || mAdapter.getLists().isEmpty()){
                mAdapter.getLists().clear();
                mAdapter.showNotDataView();
            }else {
                mAdapter.setNotMoreData();
            }
            return;
        }
        // A non-empty page goes to the adapter along with isRefresh, which tells it whether this
        // is the first page.
        mAdapter.addData(list, isRefresh);
    }

    /**
     * 处理动态的事件
     * @param busDynamicHandlerBean Bean
     */
    @Subscribe
    public void handlerDynamic(BusDynamicHandlerBean busDynamicHandlerBean){
        if (busDynamicHandlerBean == null) return;
        // The event is dropped unless its index is inside the list and the row there has the same
        // dynamic id. This way a stale index, left after the list changed, cannot change the wrong
        // post.
        if (busDynamicHandlerBean.listIndex < 0 || busDynamicHandlerBean.listIndex >= mAdapter.getLists().size()) return;
        DynamicBean dynamicBean = mAdapter.getLists().get(busDynamicHandlerBean.listIndex);
        if (dynamicBean == null) return;
        if (!dynamicBean.getDynamicId().equals(busDynamicHandlerBean.dynamicId)) return;

        // Delete removes the row. Praise and follow change the bean in place and redraw only that
        // row. Other handler types do nothing.
        if (busDynamicHandlerBean.handlerType == BusDynamicHandlerBean.HANDLER_DEL){// 删除
            mAdapter.delDynamic(busDynamicHandlerBean.listIndex);
        }else {
            switch (busDynamicHandlerBean.handlerType){
                case BusDynamicHandlerBean.HANDLER_PRAISE:// 点赞
                    dynamicBean.setIsPraise("1");
                    dynamicBean.addPraiseCount();
                    mAdapter.notifyItemChanged(busDynamicHandlerBean.listIndex);
                    break;
                case BusDynamicHandlerBean.HANDLER_ATTENTION: // 关注
                    dynamicBean.setIsFans("1");
                    mAdapter.notifyItemChanged(busDynamicHandlerBean.listIndex);
                    break;
                default:
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
