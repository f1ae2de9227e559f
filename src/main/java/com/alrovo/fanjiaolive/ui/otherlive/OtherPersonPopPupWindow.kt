/*
 * A full-height popup lists other users from the view model, with pull-to-refresh and load-more
 * paging. openPop shows the window and queues a refresh, which resets the view model to its first
 * page and observes its data. Each final result stops the spinner. On success it drops the entry
 * whose id matches the current user, then replaces or extends the adapter's list. On failure it
 * marks the view model's last page and the adapter's load as failed.
 */
package com.alrovo.fanjiaolive.ui.otherlive

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter
import com.alrovo.fanjiaolive.adapter.OtherLiveAdapter
import com.alrovo.fanjiaolive.data.model.HomeUserBean
import com.alrovo.fanjiaolive.data.model.Resource
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveActivity
import com.alrovo.fanjiaolive.ui.live.audience.WatchLiveViewModel
import com.livebroadcast.qitulive.R
import com.zhidaoauto.video.common.ext.dp2px
import com.zhidaoauto.video.view.SpaceItemDecoration

class OtherPersonPopPupWindow(
    context: Context?,
    userId: String,
    viewModel: WatchLiveViewModel,
    callback: IOtherLive
) :
    PopupWindow(
        LayoutInflater.from(context).inflate(R.layout.layout_other_live_pop, null),
        context!!.resources.getDimensionPixelOffset(R.dimen.other_live_width),
        ViewGroup.LayoutParams.MATCH_PARENT,
        true
    ),
    LoadMoreAdapter.OnLoadingMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private val mViewModel: WatchLiveViewModel = viewModel
    private var mContext: Context? = context
    private var mCallback: IOtherLive = callback
    private var mRecyclerView: RecyclerView? = null
    private val mAdapter: OtherLiveAdapter = OtherLiveAdapter(context, callback)
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mUserId: String = userId
    /**
     * The context is cast to WatchLiveActivity, which then serves as the lifecycle owner for the
     * data observation.
     */
    private val activity = mContext as WatchLiveActivity

    init {
        // Load-more starts off, so no page request fires before the first refresh fills the list;
        // setData turns it on again.
        mAdapter.setLoadMoreAvailable(false)
        mAdapter.addLoadingMoreListener(this)
        initView()
    }

    private fun initView() {
        mSwipeRefreshLayout = contentView.findViewById(R.id.other_live_pop_swp)
        mRecyclerView = contentView.findViewById(R.id.other_live_rv)
        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            this.adapter = mAdapter
            addItemDecoration(
                SpaceItemDecoration(
                    0, 0, dp2px(6), 0
                )
            )
        }
        mSwipeRefreshLayout?.setOnRefreshListener(this)
    }

    private fun initData(isRefresh: Boolean) {
        // The adapter stays busy until a result with a status other than LOADING arrives.
        mAdapter.setIsLoading(true)
        mViewModel.getData().observe(activity, object : Observer<Resource<DataListBean<HomeUserBean>>> {
            override fun onChanged(resource: Resource<DataListBean<HomeUserBean>>?) {
                // LOADING updates are skipped, so the spinner and busy flag stay on until a
                // success or failure.
                if (resource == null || resource.status == Resource.LOADING) return
                mAdapter.setIsLoading(false)
                // This stops the spinner whether it was started by a swipe or by openPop.
                if (mSwipeRefreshLayout!!.isRefreshing)
                    mSwipeRefreshLayout!!.isRefreshing = false
                if (resource.status == Resource.SUCCESS) {
                    setData(resource.data!!.list, isRefresh)
                } else {
                    mViewModel.setLastPage()
                    mAdapter.setLoadingFail()
                }
            }
        })
    }

    private fun setData(list: List<HomeUserBean>?, isRefresh: Boolean) {
        if (list == null) {
            return
        }

        // An empty page means there are no more users, so the list is left unchanged.
        if (list.isEmpty()) {
            mAdapter.setNotMoreData()
            return
        }

        // 去除自己
        val iterator = list.iterator() as MutableIterator<HomeUserBean>
        while (iterator.hasNext()) {
            val bean = iterator.next()
            // TextUtils.equals also counts two nulls as equal. The loop breaks at the first match,
            // so at most one entry is removed.
            if (TextUtils.equals(mUserId, bean.userId)) {
                iterator.remove()
                break
            }
        }

        // Load-more is enabled only once a non-empty page has been delivered.
        mAdapter.setLoadMoreAvailable(true)
        if (isRefresh) {
            // On refresh, the view model's homeUserBeans is cleared before the adapter receives
            // the new list.
            mViewModel.homeUserBeans.clear()
            mAdapter.setHomeUserBeans(list)
        } else {
            mAdapter.addHomeUserBeans(list)
        }
        mAdapter.setLoadingSuccess()

    }


    override fun loadMore() {
        initData(false)
    }

    override fun onRefresh() {
        // Paging is reset before fetching, so a refresh always reloads from the first page.
        mViewModel.setFirstPage()
        initData(true)
    }

    fun openPop() {
        // The posted runnable runs after showAtLocation below. The refresh therefore starts once
        // the popup is on screen, with the spinner already visible.
        mSwipeRefreshLayout?.post {
            mSwipeRefreshLayout?.isRefreshing = true
            onRefresh()
        }
        // Gravity.RIGHT with zero offsets pins the window to the right edge. Its width comes from
        // other_live_width and its height matches the parent.
        this.showAtLocation(this.contentView, Gravity.RIGHT, 0, 0)
    }
}
