/*
 * Shows one feed of dynamics in a swipe-to-refresh single-column list. Its mode, such as "0" or
 * "1" from DynamicFragment, comes in through the arguments and is handed to its own view model. A
 * refresh resets the view model to the first page and replaces the list, while the adapter's
 * load-more callback appends; both go through observeData and setListData. Row callbacks from
 * DynamicAdapter start praise, delete and report requests, each showing a loading dialog until a
 * non-loading result arrives. The fragment stays on the default EventBus from onCreate to
 * onDestroy. From it, it receives row updates posted by other screens and refresh requests.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.DynamicAdapter;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.busdata.BusDynamicHandlerBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusDynamicRefreshBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态列表
 */
public class DynamicListFragment extends BaseFragment<DynamicViewModel> implements SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.OnLoadingMoreListener, DynamicAdapter.OnDynamicListListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private DynamicAdapter mAdapter;
    private String mMode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_list;
    }

    /**
     * Stores the mode under "mode"; onCreate reads it back and falls back to "all" when the key is
     * absent.
     */
    public static DynamicListFragment newInstance(String Mode) {

        Bundle args = new Bundle();
        args.putString("mode", Mode);

        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the subscriber methods below get
        // events for the whole fragment lifetime, including while the fragment is hidden behind
        // the other tab.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            mMode = getArguments().getString("mode", "all");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.fragment_dynamic_list_recycler);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_dynamic_list_swp);

        // A staggered layout with one span gives a single vertical column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new DynamicAdapter(mActivity);
        mAdapter.setNotDataViewId(R.layout.layout_empty_msg);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to this fragment, so each list fragment keeps its own mode and paging state.
        mViewModel = ViewModelProviders.of(this).get(DynamicViewModel.class);
        mViewModel.setMode(mMode);
        mAdapter.setIsLoading(true);
        mAdapter.addLoadingMoreListener(this);
        mAdapter.setOnDynamicListListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Posted to the refresh layout's queue so it runs after this setup; the spinner is turned
        // on and the first page loads as if the user had pulled to refresh.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        IssueDynamicActivity.startActivity(mActivity);
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page before observing lets the result replace the list through
        // setListData rather than append to it.
        mViewModel.setFirstPage();
        observeData(true);
    }

    @Override
    public void loadMore() {
        observeData(false);
    }

    @Override
    public void praiseDynamic(DynamicBean bean, int index) {
        if (bean == null) {
            return;
        }

        // Only an unpraised item sends a request; tapping an already praised one does nothing, as
        // there is no unpraise.
        if (!bean.getIsPraise().equals("1")) {
            praise(bean, index);
        }
    }

    @Override
    public void moreOperate(DynamicBean bean, int index) {

        if (bean == null) {
            return;
        }

        String[] operate;
        // The current user's own posts get report and delete, while other posts only get report,
        // so which == 1 can only mean delete.
        if (bean.getUserId().equals(UserManager.getInstance().getUserBean().getUserId())) {
            operate = new String[]{
                    GetResourceUtil.getString(R.string.report),
                    GetResourceUtil.getString(R.string.del)
            };
        } else {
            operate = new String[]{
                    GetResourceUtil.getString(R.string.report)
            };
        }

        new AlertDialog.Builder(mActivity)
                .setItems(operate, (dialog, which) -> {
                    if (which == 0) {
                        reportType(bean);
                    } else {
                        del(bean, index);
                    }
                })
                .setPositiveButton(GetResourceUtil.getString(R.string.cancel), null)
                .create()
                .show();
    }

    /**
     * Each call attaches a new observer, tied to this fragment's lifecycle, to the LiveData from
     * getHomeDynamic. Null and loading emissions are skipped, so the spinner and the loading flag
     * stay on until a final result arrives.
     */
    private void observeData(boolean refresh) {
        mAdapter.setIsLoading(true);
        mViewModel.getHomeDynamic().observe(this, listResource -> {
            if (listResource == null || listResource.status == Resource.LOADING) {
                return;
            }

            mSwipeRefreshLayout.setRefreshing(false);
            mAdapter.setIsLoading(false);

            if (listResource.status == Resource.SUCCESS) {
                setListData(listResource.data.getList(), refresh);
            } else {
                // On failure the view model's setLastPage is called before the adapter shows its
                // load-failure state.
                mViewModel.setLastPage();
                mAdapter.setLoadingFail();
            }
        });
    }

    private void praise(DynamicBean bean, int index) {

        showLoadingDialog();

        mViewModel.praiseDynamic(bean.getDynamicId()).observe(this, dataStatusBeanResource -> {
            if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();

            if (dataStatusBeanResource.status == Resource.SUCCESS) {
                // A successful request can still be refused: only status "1" marks the item
                // praised locally and redraws that row; any other status shows the server's
                // message.
                if (dataStatusBeanResource.data != null && "1".equals(dataStatusBeanResource.data.getStatus())) {
                    bean.setIsPraise("1");
                    bean.addPraiseCount();
                    mAdapter.notifyItemChanged(index);
                } else if (dataStatusBeanResource.data != null) {
                    ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
                }
            } else {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.operation_failed));
            }
        });
    }

    private void del(DynamicBean bean, int index) {
        showLoadingDialog();

        mViewModel.delDynamic(bean.getDynamicId()).observe(this, dataStatusBeanResource -> {
            if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();

            if (dataStatusBeanResource.status == Resource.SUCCESS) {
                if (dataStatusBeanResource.data != null && "1".equals(dataStatusBeanResource.data.getStatus())) {

                    // Removes the row at the index captured when the menu was opened.
                    mAdapter.delDynamic(index);
                    ToastUtil.showToast(dataStatusBeanResource.data.getMsg());

                } else if (dataStatusBeanResource.data != null) {
                    ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
                }
            } else {
                // A failed request shows the resource's own message, unlike praise, which shows a
                // fixed text.
                ToastUtil.showToast(dataStatusBeanResource.msg);
            }
        });
    }

    private void reportType(DynamicBean bean) {
        new AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.select_report_content, UserManager.getInstance().getUserBean().getServicePhone()))
                .setItems(GetResourceUtil.getStringArray(R.array.reportType), ((dialog, which) -> report(bean, which + 1)))
                .setPositiveButton(GetResourceUtil.getString(R.string.cancel), null)
                .create()
                .show();

    }

    private void report(DynamicBean bean, int reportType) {
        showLoadingDialog();

        mViewModel.reportDynamic(bean.getDynamicId(), reportType).observe(this, dataStatusBeanResource -> {
            if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();


            // A success that carries data shows the server message; anything else, including a
            // success without data, shows the resource message.
            if (dataStatusBeanResource.status == Resource.SUCCESS && dataStatusBeanResource.data != null) {
                ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
            } else {
                ToastUtil.showToast(dataStatusBeanResource.msg);
            }
        });
    }

    private void setListData(List<DynamicBean> list, boolean isReset) {
        // An empty page on refresh clears the list first. An empty adapter then shows the no-data
        // view, and a non-empty one gets the no-more-data state. For example, a refresh returning
        // nothing shows no-data, while a load-more returning nothing after 20 rows marks the end.
        if (list == null || list.isEmpty()) {
            if (isReset) {
                mAdapter.getLists().clear();
                mAdapter.notifyDataSetChanged();
            }
            if (mAdapter.getLists().isEmpty()) {
                mAdapter.showNotDataView();
            } else {
                mAdapter.setNotMoreData();
            }
        } else {
            mAdapter.addData(list, isReset);
        }
    }

    @Subscribe
    public void handlerDynamic(BusDynamicHandlerBean handlerBean) {
        if (handlerBean == null) {
            return;
        }

        // The index was captured by another screen, so it is bounds-checked and the item's id is
        // compared with the event's. A list that changed in the meantime, or the other feed tab
        // receiving the same event, leaves its rows untouched.
        if (handlerBean.listIndex < 0 || handlerBean.listIndex >= mAdapter.getLists().size()) {
            return;
        }

        DynamicBean bean = mAdapter.getLists().get(handlerBean.listIndex);
        if (bean == null) {
            return;
        }

        if (!bean.getDynamicId().equals(handlerBean.dynamicId)) {
            return;
        }

        // -1: deleted, 2: praised, 3: followed
        switch (handlerBean.handlerType) {
            case BusDynamicHandlerBean.HANDLER_PRAISE:
                bean.setIsPraise("1");
                bean.addPraiseCount();
                mAdapter.notifyItemChanged(handlerBean.listIndex);
                break;
            case BusDynamicHandlerBean.HANDLER_ATTENTION:
                bean.setIsFans("1");
                mAdapter.notifyItemChanged(handlerBean.listIndex);
                break;
            case BusDynamicHandlerBean.HANDLER_DEL:
                mAdapter.delDynamic(handlerBean.listIndex);
                break;
        }
    }

    @Subscribe
    public void refreshDynamic(BusDynamicRefreshBean refreshBean) {
        // Only the followed feed ("1") ignores refresh events; the others scroll to the top before
        // reloading their first page.
        if (mMode.equals("1")) {
            //关注的动态不需要刷新
            return;
        }

        try {
            mRecyclerView.scrollToPosition(0);
            onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
