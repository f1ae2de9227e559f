/*
 * Shows one store page, either vehicles or beautiful numbers, chosen by the mode string passed to
 * newInstance ("0" or "1" from StoreAllFragment). initData picks the matching view model, and
 * observeData feeds its list into a two-column staggered grid; a pull to refresh repeats that
 * load. The adapter calls back into buyVehicle or buyBeautifulNumber, which either buy at once for
 * the current user or first ask for a receiver in an InputDialog and then gift. A successful
 * result deducts the price from the cached user, asks UserManager to update, and posts bus events
 * so other screens redraw the balance or number.
 */
package com.alrovo.fanjiaolive.ui.store;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.adapter.StoreAdapter;
import com.alrovo.fanjiaolive.data.model.BeautifulNumberBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.VehicleBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshBalanceBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshUserBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.InputDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.GridItemDecoration;
import com.livebroadcast.qitulive.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 商店界面
 */
public class StoreFragment extends BaseFragment implements StoreAdapter.OnStoreListener, SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Set only from the arguments in onCreate, and read by initView, initData and the public buy
     * callbacks, so the fragment must be created through newInstance.
     */
    private String mMode;//以什么模式启动这个页面(坐骑 or 靓号)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private StoreAdapter mAdapter;
    private AppCompatEditText mEditText;

    /**
     * 购买
     */
    public static final int BUY = 1;
    /**
     * 赠送
     */
    public static final int PRESENT = 0;
    /**
     * Taken from the host context in onAttach. It stays null when the host does not implement the
     * interface, which is why each call site checks it.
     */
    private OnRefreshBalanceListener mOnRefreshBalanceListener;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // A host without the interface throws ClassCastException here; it is caught and
            // printed, so attachment goes on without the listener.
            mOnRefreshBalanceListener = (OnRefreshBalanceListener) context;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static StoreFragment newInstance(String mode)
    {
        Bundle bundle = new Bundle();
        // Read back in onCreate; the value is StoreAllFragment.VEHICLE or BEAUTIFUL_NUMBER.
        bundle.putString("mode", mode);
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mMode = getArguments().getString("mode");
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_store;
    }

    @Override
    protected void initView(View root)
    {
        super.initView(root);
        mEditText = root.findViewById(R.id.fragment_store_ed);
        RecyclerView recyclerView = root.findViewById(R.id.fragment_store_recycler);
        // The 2 given to the decoration matches the two spans of the layout manager on the next
        // line.
        recyclerView.addItemDecoration(new GridItemDecoration(2,
                SizeUtil.dip2px(mActivity, 15),
                SizeUtil.dip2px(mActivity, 9)));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mSwipeRefreshLayout = root.findViewById(R.id.fragment_store_swp);
        mAdapter = new StoreAdapter(mActivity);
        // The adapter gets the mode here, which is why onCreate must have read it before the view
        // is built.
        mAdapter.setMode(mMode);
        recyclerView.setAdapter(mAdapter);
        //不需要上拉加载更多
        mAdapter.setLoadMoreAvailable(false);
        //设置适配器无数据时显示的View
        mAdapter.setNotDataViewId(R.layout.layout_empty_person);
        mAdapter.setNotDataMsg("暂无数据");
        //设置事件监听
        mAdapter.setOnStoreListener(this);
        //设置刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置提示语
        mEditText.setHint(GetResourceUtil.getString(R.string.please_input_you_want_buy_number
                , GlobalConfig.USERNUMBER_NAME));
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        // Hides the search field that initView gave a hint, in both modes.
        mEditText.setVisibility(View.GONE);
        //初始化数据和监听数据
        if (mMode.equals(StoreAllFragment.VEHICLE))
        {
            // ViewModelProviders.of(this) scopes the view model to this fragment, so each tab page
            // has its own instance and keeps it across configuration changes. The concrete type of
            // mViewModel follows the mode, and the private buy methods cast it on that basis.
            mViewModel = ViewModelProviders.of(this).get(VehicleViewModel.class);
        }
        else
        {
            mViewModel = ViewModelProviders.of(this).get(BeautifulNumberViewModel.class);
        }
        // false marks the first load; onRefresh passes true.
        observeData(false);
    }

    /**
     * 初始化数据
     */
    private void observeData(boolean refresh)
    {
        if (mMode.equals(StoreAllFragment.VEHICLE))
        {
            ((VehicleViewModel) mViewModel).getVehicleData().observe(this, resource ->
            {
                // Each call takes a LiveData from the view model and adds an observer tied to this
                // fragment's lifecycle. LOADING updates are skipped. Any other status stops the
                // refresh spinner, but only SUCCESS changes the list, so a failed load keeps the
                // old items and shows no message.
                if (resource != null && resource.status != Resource.LOADING)
                {
                    if (mSwipeRefreshLayout.isRefreshing())
                    {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (resource.status == Resource.SUCCESS)
                    {
                        //成功得到数据
                        mAdapter.setVehicleBeans(resource.data.getList(), refresh);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        else
        {
            ((BeautifulNumberViewModel) mViewModel).getData().observe(this, resource ->
            {
                // Same handling as the vehicle branch, applied to the number list.
                if (resource != null && resource.status != Resource.LOADING)
                {
                    if (mSwipeRefreshLayout.isRefreshing())
                    {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (resource.status == Resource.SUCCESS)
                    {
                        //成功得到数据
                        mAdapter.setNumberBeans(resource.data.getList(), refresh);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 购买坐骑
     *
     * @param type       0是赠送，1是购买
     * @param vehicleId  坐骑ID
     * @param receiver   接收者
     * @param vehiclePrice 该坐骑的价格
     */
    private void buyVehicle(int type, String vehicleId, String receiver, String vehiclePrice)
    {
        // The dialog is dismissed on the first result that is not LOADING, whether it succeeded or
        // failed.
        showLoadingDialog();
        ((VehicleViewModel) mViewModel).buyVehicle(type, vehicleId, receiver).observe(this, resource ->
        {
            if (resource != null && resource.status != Resource.LOADING)
            {
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS)
                {
                    // A request can succeed and still be refused: only a data status of "1" counts
                    // as bought.
                    if (resource.data != null && "1".equals(resource.data.getStatus()))
                    {
                        //判断是否成功
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.buy_success));
                        //成功后，扣除费用
                        UserManager.getInstance().getUserBean().feeDeduction(vehiclePrice);
                        // Just before this, the price is deducted from the cached user bean. Gifts
                        // are charged as well, since PRESENT reaches this branch too.
                        // StoreAllFragment.refreshBalance then reads the reduced balance after the
                        // post below.
                        UserManager.getInstance().updateUserMsg();
                        //通知其他界面更新余额
                        EventBus.getDefault().post(new BusRefreshBalanceBean());
                        if (mOnRefreshBalanceListener != null)
                        {
                            // The host activity is notified in addition to the bus post.
                            mOnRefreshBalanceListener.onRefreshBalance();
                        }
                    }
                    else
                    {
                        // The message is chosen in order: the server's data message, else the
                        // resource message, else the generic failure string. Example: a data
                        // status of "0" with an empty data message and a resource.msg of "x" shows
                        // "x".
                        String msg = GetResourceUtil.getString(R.string.buy_failed);
                        if (resource.data != null && !TextUtils.isEmpty(resource.data.getMsg()))
                        {
                            msg = resource.data.getMsg();
                        }
                        else
                        {
                            if (!TextUtils.isEmpty(resource.msg))
                            {
                                msg = resource.msg;
                            }
                        }
                        ToastUtil.showToast(msg);
                    }
                }
                else
                {
                    // Results that are neither SUCCESS nor LOADING show resource.msg as it is.
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    /**
     * 购买靓号
     *
     * @param type        0是赠送，1是购买
     * @param numberId    靓号id
     * @param number      靓号
     * @param receiver    接收者
     * @param buyedPrice  该靓号的价格
     */
    private void buyBeautifulNumber(int type, String numberId, String number,
                                    String receiver, String buyedPrice)
    {
        // Uses the same result handling as buyVehicle above. On success it also applies the number
        // to the user when the purchase was for them, then reloads the list.
        showLoadingDialog();
        ((BeautifulNumberViewModel) mViewModel).
                buyBeautifulNumber(type, numberId, receiver).observe(this, resource ->
        {
            if (resource != null && resource.status != Resource.LOADING)
            {
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS)
                {
                    if (resource.data != null && "1".equals(resource.data.getStatus()))
                    {
                        //判断是否成功
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.buy_success));
                        //成功后，扣除费用
                        UserManager.getInstance().getUserBean().feeDeduction(buyedPrice);
                        // Unlike buyVehicle, this method does not call the host listener directly;
                        // buyBeautifulNumberSuccess calls it only when the number went to the
                        // current user.
                        UserManager.getInstance().updateUserMsg();
                        EventBus.getDefault().post(new BusRefreshBalanceBean());
                        //成功后，设置ID
                        buyBeautifulNumberSuccess(number, receiver);
                        //得到靓号商店最新的数据
                        onRefresh();
                    }
                    else
                    {
                        String msg = GetResourceUtil.getString(R.string.buy_failed);
                        if (resource.data != null && !TextUtils.isEmpty(resource.data.getMsg()))
                        {
                            msg = resource.data.getMsg();
                        }
                        else
                        {
                            if (!TextUtils.isEmpty(resource.msg))
                            {
                                msg = resource.msg;
                            }
                        }
                        ToastUtil.showToast(msg);
                    }
                }
                else
                {
                    ToastUtil.showToast(resource.msg);
                }
            }
        });
    }

    /**
     * 购买靓号成功后的处理
     *
     * @param boughtNumber 购买的靓号
     * @param receiver     接收者
     */
    private void buyBeautifulNumberSuccess(String boughtNumber, String receiver)
    {
        //判断是否是给自己购买的
        if (TextUtils.isEmpty(receiver) ||
                receiver.equals(UserManager.getInstance().getUserBean().getRoomNumber()))
        {
            //将购买的ID设置为自己的ID
            UserManager.getInstance().getUserBean().setRoomNumber(boughtNumber);
            // Reached only when the receiver is empty, as in a direct purchase, or equals the
            // user's own room number. A gift to someone else leaves the user's number unchanged.
            UserManager.getInstance().updateUserMsg();
            //通知其他显示靓号界面更新靓号
            EventBus.getDefault().post(new BusRefreshUserBean());
            // The host is notified only in this self-purchase case; a gift to someone else skips
            // it.
            if (mOnRefreshBalanceListener != null)
            {
                mOnRefreshBalanceListener.onRefreshBalance();
            }
        }
    }

    /**
     * 赠送坐骑
     */
    private void presentVehicle(VehicleBean vehicleBean)
    {
        //输入框
        InputDialog inputDialog = new InputDialog(mActivity);
        // The receiver is typed as a number, and the hint names it with
        // GlobalConfig.USERNUMBER_NAME.
        inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputDialog.setHintMsg(GetResourceUtil.getString(R.string.please_input_you_want_present_number
                , GlobalConfig.USERNUMBER_NAME));
        inputDialog.setOnInputListener(new InputDialog.OnInputListener()
        {
            @Override
            public void onSureInput(String input, EditText editText)
            {
                //点击确定之后回调的事件
                if (TextUtils.isEmpty(input))
                {
                    // Empty input keeps the dialog open and repeats the hint as a toast.
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_you_want_present_number
                            , GlobalConfig.USERNUMBER_NAME));
                    return;
                }
                // The typed number becomes the receiver, and the price is passed so the buyer's
                // cached balance can be reduced on success. The dialog closes as soon as the
                // request starts, not when its result arrives.
                buyVehicle(PRESENT, vehicleBean.getVehicleId(), input, vehicleBean.getVehiclePrice());
                inputDialog.cancel();
            }

            @Override
            public void onCancel()
            {

            }
        });
        inputDialog.show();
    }

    @Override
    public void onRefresh()
    {
        // Called by the swipe gesture and after a number purchase. It passes refresh true to the
        // adapter and registers another observer.
        observeData(true);
    }


    /**
     * 赠送靓号
     */
    private void presentBeautifulNumber(BeautifulNumberBean numberBean)
    {
        //输入框
        InputDialog inputDialog = new InputDialog(mActivity);
        inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputDialog.setHintMsg(GetResourceUtil.getString(R.string.please_input_you_want_present_number
                , GlobalConfig.USERNUMBER_NAME));
        inputDialog.setOnInputListener(new InputDialog.OnInputListener()
        {
            @Override
            public void onSureInput(String input, EditText editText)
            {
                //点击确定之后回调的事件
                if (TextUtils.isEmpty(input))
                {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_you_want_present_number
                            , GlobalConfig.USERNUMBER_NAME));
                    return;
                }
                // Same flow as presentVehicle. The number itself is passed so
                // buyBeautifulNumberSuccess can apply it if the typed receiver equals the user's
                // own room number.
                buyBeautifulNumber(PRESENT, numberBean.getId(), numberBean.getNumber()
                        , input, numberBean.getPrice());
                inputDialog.cancel();
            }

            @Override
            public void onCancel()
            {

            }
        });
        inputDialog.show();
    }


    @Override
    public void buyVehicle(VehicleBean vehicleBean, boolean present)
    {
        // Adapter callback; a null bean is ignored.
        if (vehicleBean == null)
        {
            return;
        }
        // Calls from a page in the other mode are ignored, because mViewModel is a
        // VehicleViewModel only in vehicle mode and the private buyVehicle casts it.
        if (mMode.equals(StoreAllFragment.VEHICLE))
        {
            if (!present)
            {
                //直接购买坐骑
                buyVehicle(BUY, vehicleBean.getVehicleId(), "", vehicleBean.getVehiclePrice());
            }
            else
            {
                //赠送坐骑
                presentVehicle(vehicleBean);
            }
        }
    }

    @Override
    public void buyBeautifulNumber(BeautifulNumberBean numberBean, boolean present)
    {
        if (numberBean == null)
        {
            return;
        }
        // Same guard as buyVehicle: only the number page has a BeautifulNumberViewModel to cast. A
        // direct buy passes an empty receiver, which buyBeautifulNumberSuccess treats as buying
        // for oneself.
        if (mMode.equals(StoreAllFragment.BEAUTIFUL_NUMBER))
        {
            if (!present)
            {
                //直接购买靓号
                buyBeautifulNumber(BUY, numberBean.getId(), numberBean.getNumber(),
                        "", numberBean.getPrice());
            }
            else
            {
                //赠送靓号
                presentBeautifulNumber(numberBean);
            }
        }
    }

    /**
     * 当购买或赠送成功后，刷新余额
     */
    public interface OnRefreshBalanceListener
    {
        /**
         * Called after a successful vehicle purchase or gift, and after a number bought for the
         * current user; never after a number gifted to someone else.
         */
        void onRefreshBalance();
    }
}
