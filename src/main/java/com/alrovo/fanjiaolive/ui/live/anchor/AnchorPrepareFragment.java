/*
 * Runs the screen an anchor sees before going live. On load it fills the title and cover from the
 * last live config and shows the current video quality. Taps pick a cover, toggle the password
 * flag, set a barrage price, open the beauty panel, switch camera or open video config. Start
 * calls anchorStartLive on the activity-scoped LiveViewModel; only a "1" status with a sign bean
 * goes on to the room-service login, and a code 0 there stores the results in the ViewModel and
 * tells the host. The host must be a LiveActivity, and it must implement OnAnchorPrepareListener
 * to get camera and start callbacks.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.alrovo.fanjiaolive.data.model.PushConfigBean;
import com.alrovo.fanjiaolive.data.model.Resource;

import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.PermissionManger;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.bravoto.lib_base.utils.WindowSoftUtil;
import com.faceunity.nama.FURenderer;
import com.faceunity.nama.ui.BeautyControlView;
import com.alrovo.fanjiaolive.data.model.busdata.BusCutCameraBean;
import com.alrovo.fanjiaolive.data.model.roomdata.LiveRoomBean;
import com.alrovo.fanjiaolive.data.model.roomdata.PrepareLiveBean;
import com.alrovo.fanjiaolive.data.model.roomservicedata.RoomLoginBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.ui.dialog.SetBarragePriceDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.SelectPhotoUtils;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.alrovo.fanjiaolive.widget.LocationView;
import com.livebroadcast.qitulive.R;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * DESC：直播开始准备界面
 */
public class AnchorPrepareFragment extends BaseFragment<LiveViewModel> {

    private ImageView mIvCover;
    private LocationView mLocationView;
    private TextView mTvPsw;
    private TextView mTvBeauty;
    private TextView mTvStart;
    /*验证是否设置密码*/
    private boolean mIsHavePsw;
    /*上传图片*/
    private File mFile;
    private FrameLayout mFlBeauty;
    /*视频配置：视频分辨率*/
    private TextView mTvVideoSet;
    private BeautySetFragment mFragment;
    /**
     * Price confirmed in the barrage dialog; it stays null until the user confirms one and is
     * passed as is to anchorStartLive.
     */
    private String mBarragePrice;
    /**
     * Built lazily on first open and reused, so the starting price handed to its constructor is
     * the one read on that first open only.
     */
    private SetBarragePriceDialog mSetBarragePriceDialog;

    public static AnchorPrepareFragment newInstance() {
        return new AnchorPrepareFragment();
    }

    private OnAnchorPrepareListener mOnAnchorPrepareListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the cast throws, the exception is printed
        // and the listener stays null, which is why every use below is null-checked.
        try {
            mOnAnchorPrepareListener = (OnAnchorPrepareListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mIvCover = view.findViewById(R.id.fragment_anchor_prepare_iv_cover);
        mTvPsw = view.findViewById(R.id.fragment_anchor_prepare_tv_psw);
        mTvBeauty = view.findViewById(R.id.fragment_anchor_prepare_tv_beauty);
        mTvStart = view.findViewById(R.id.fragment_anchor_prepare_tv_start);
        mEditText = view.findViewById(R.id.fragment_anchor_prepare_ed_name);
        mLocationView = view.findViewById(R.id.fragment_anchor_prepare_location);
        mView = view.findViewById(R.id.fragment_anchor_prepare_view);
        mFlBeauty = view.findViewById(R.id.fragment_anchor_prepare_beauty_fl);
        mTvVideoSet=view.findViewById(R.id.fragment_anchor_prepare_tv_set);
        view.findViewById(R.id.fragment_anchor_prepare_iv_close).setOnClickListener(this);
        view.findViewById(R.id.fragment_anchor_prepare_iv_cut).setOnClickListener(this);
        view.findViewById(R.id.fragment_anchor_prepare_tv_barrage).setOnClickListener(this);
        mIvCover.setOnClickListener(this);
        mTvPsw.setOnClickListener(this);
        mTvBeauty.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mFlBeauty.setOnClickListener(this);
        mTvVideoSet.setOnClickListener(this);

        // The root view also routes clicks here, so a tap on empty space falls to the default case
        // and still hides the soft keyboard.
        view.setOnClickListener(this);
        mViewGroup = (ViewGroup) view;

        mBeautyControlView = view.findViewById(R.id.faceunity_control);
        mBeautyParentView = view.findViewById(R.id.prepare_beauty_cl);
        mCancelView = view.findViewById(R.id.faceunity_cancel);
        // Hides only the beauty container that setBeauty makes visible.
        mCancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBeautyParentView.setVisibility(View.GONE);
            }
        });

        // Casting throws if the host is not a LiveActivity; the control view then forwards beauty
        // adjustments to the activity's shared renderer.
        mFURenderer = ((LiveActivity) getActivity()).getFURenderer();

        mBeautyControlView.setOnFaceUnityControlListener(mFURenderer);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity, so the room and price data set here are visible to the host and
        // to other fragments of the same activity; setVideoQuality below depends on this
        // assignment having run first.
        mViewModel = ViewModelProviders.of(mActivity).get(LiveViewModel.class);

        getLastMsg();
        setVideoQuality();
    }

    /**
     * 获取上次直播的信息-----直播封面和弹幕价格
     */
    private void getLastMsg() {
        // Null and LOADING emissions are skipped; success with data fills the screen and stores
        // the price bean, while any other outcome, including success with null data, shows
        // resource.msg.
        mViewModel.anchorGetLastConfig().observe(this, resource -> {
            if (resource == null || resource.status == Resource.LOADING) {
                return;
            }  if (resource.status == Resource.SUCCESS && resource.data!=null){
                setLastData(resource.data.getObjectOne());
                mViewModel.setBarragePriceBean(resource.data.getObjectTwo());
            }else {
                ToastUtil.showToast( resource.msg);
            }

        });
    }

    /**
     * 填充昵称和直播间封面
     *
     * @param lastData
     */
    private void setLastData(PrepareLiveBean lastData) {
        if (lastData==null){
            return;
        }
        // The title comes from the current user's name, not from lastData; the last config
        // supplies only the cover.
        mEditText.setText(UserManager.getInstance().getUserBean().getName());
        // Cover drawn with 8dp rounded corners, with a random colour block as placeholder.
        ImageLoadUtil.loadRoundImageCenterCrop(this, lastData.getShowCover(), SizeUtil.dip2px(8), mIvCover, GetResourceUtil.getRandomColorLump(mActivity));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_anchor_prepare_iv_close:
                mActivity.finish();
                break;
            case R.id.fragment_anchor_prepare_iv_cover:
                selectImg();
                break;
            case R.id.fragment_anchor_prepare_tv_psw:
                setIsHavePsw();
                break;
            case R.id.fragment_anchor_prepare_tv_beauty:
                setBeauty();
                break;
            case R.id.fragment_anchor_prepare_tv_start:
                getPlayLiveData();
                break;
            case R.id.fragment_anchor_prepare_beauty_fl:
                beautyPanelClosed();
                break;
            case R.id.fragment_anchor_prepare_iv_cut:
                EventBus.getDefault().post(new BusCutCameraBean());
                break;
            case R.id.fragment_anchor_prepare_tv_barrage:
                setBarragePrice();
                break;
            case R.id.fragment_anchor_prepare_tv_set:
                if (mOnAnchorPrepareListener!=null){
                    mOnAnchorPrepareListener.setVideoConfig();
                }
                break;
            default:
                break;
        }
        // Runs after every click, including unmatched ids, so any tap closes the keyboard.
        if (mEditText != null) {
            WindowSoftUtil.hideSoftInput(mEditText);
        }
    }

    /**
     * 设置弹幕价格
     */
    private void setBarragePrice() {
        // Falls back to an empty price when no price bean has been stored yet.
        String barragePrice="";
        if (mViewModel.getBarragePriceBean()!=null){
            barragePrice= mViewModel.getBarragePriceBean().getBarragePrice();
        }
        if (mSetBarragePriceDialog==null){
            mSetBarragePriceDialog=new SetBarragePriceDialog(mActivity,barragePrice);
            mSetBarragePriceDialog.setOnSetBarrageListener(confirmedPrice -> {
                mBarragePrice=confirmedPrice;
            });
        }
        mSetBarragePriceDialog.show();
    }

    /**
     * 选择图片
     */
    private void selectImg() {
        // Request code 2; when the grant arrives, getPermissionSuccess re-enters this method and
        // takes the first branch. The camera is closed before the picker opens and reopened in
        // onActivityResult.
        if (PermissionManger.hasPermission(mActivity, 2)) {
            if (mOnAnchorPrepareListener!=null){
                mOnAnchorPrepareListener.closeCamera();
            }
            SelectPhotoUtils.SelectFromPhotoAlbum(AnchorPrepareFragment.this, 1, true, true);
        } else {
            PermissionManger.getPermission(this, 2);
        }
    }

    @Override
    protected void getPermissionSuccess(int code) {
        super.getPermissionSuccess(code);
        // The code argument is not checked, so any granted request leads back into selectImg.
        selectImg();
    }

    /**
     * 设置直播视频质量
     */
    public void setVideoQuality(){
        // Maps the stored dpi: DPI_STANDARD gives standard, DPI_SUPER_HIGH gives super high, and
        // every other value falls to high definition; the default's place in the middle does not
        // change matching. Public so the host can refresh the label after changing the config.
        int dpi = mViewModel.getPushConfigBean().getDpi();
        switch (dpi) {
            case PushConfigBean.DPI_STANDARD:
                mTvVideoSet.setText(GetResourceUtil.getString( R.string.video_set_standard_definition));
                break;
            default:
                mTvVideoSet.setText(GetResourceUtil.getString( R.string.video_set_high_definition));
                break;
            case PushConfigBean.DPI_SUPER_HIGH:
                mTvVideoSet.setText(GetResourceUtil.getString( R.string.video_set_super_high_definition));
                break;
        }
    }

    /**
     * 设置图片
     */
    private void setImgView(File file) {
        // A null file leaves the previously chosen cover in place.
        if (file==null){
            return;
        }
        mFile = file;
        ImageLoadUtil.loadLocalImage(this, file, SizeUtil.dip2px(8), mIvCover);
    }

    /**
     * 美颜
     */

    private void setBeauty() {
        mBeautyParentView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始直播按钮点击
     */
    private void getPlayLiveData() {
        String title = mEditText.getText().toString().trim();
        // The API takes the password flag as 1 or 0.
        int mIsHavePw = mIsHavePsw ? 1 : 0;
        // The loading dialog stays up until a failure branch below or the room-login result
        // dismisses it.
        showLoadingDialog();
        // mFile is null when no new cover was picked, and mBarragePrice is null unless the dialog
        // was confirmed.
        mViewModel.anchorStartLive(GetResourceUtil.getString(R.string.mars), title, mIsHavePw, mFile,mBarragePrice).observe(this, liveRoomBeanResource -> {
            if (liveRoomBeanResource == null || liveRoomBeanResource.status == Resource.LOADING) {
                return;
            }if (liveRoomBeanResource.status == Resource.SUCCESS && liveRoomBeanResource.data!=null) {
                // Only a status of exactly "1" goes on to the room login; null, empty or any other
                // status shows the message carried in the data.
                if (!TextUtils.isEmpty(liveRoomBeanResource.data.getStatus())&&(liveRoomBeanResource.data.getStatus().equals("1"))){
                    loginRoomService(liveRoomBeanResource.data);
                }else {
                    dismissLoadingDialog();
                    ToastUtil.showToast( liveRoomBeanResource.data.getMsg());
                }
            }else {
                dismissLoadingDialog();
                ToastUtil.showToast( liveRoomBeanResource.msg);
            }
        });
    }

    /**
     * 登陆房间
     *
     * @param liveRoomBean
     */
    private void loginRoomService(LiveRoomBean liveRoomBean) {
        // Without the sign bean there are no credentials for the room login, so the flow stops
        // here.
        if (liveRoomBean.getSignBean()==null){
            dismissLoadingDialog();
            ToastUtil.showToast(GetResourceUtil.getString( R.string.data_exception));
            return;
        }
        // The price bean from the start response replaces the one loaded by getLastMsg.
        mViewModel.setBarragePriceBean(liveRoomBean.getBarragePriceBean());

        LiveRoomBean.RoomServiceBean signBean = liveRoomBean.getSignBean();
        mViewModel.setRoomServiceBean(signBean);
        mViewModel.loginRoomService(signBean.getSdkAppId(), signBean.getAccType(),
                signBean.getUserId(), signBean.getUserSign()).observe(this, roomLoginBeanResource -> {
            if (roomLoginBeanResource == null || roomLoginBeanResource.status == Resource.LOADING) {
                return;
            }
            // Dismissed once for any final result, success or failure.
            dismissLoadingDialog();
            if (roomLoginBeanResource.status == Resource.SUCCESS) {
                // A success carrying null data ends silently, with no toast.
                if (roomLoginBeanResource.data != null) {
                    RoomLoginBean data = roomLoginBeanResource.data;
                    // Code 0 means the login worked; any other code shows the returned message.
                    if (data.getCode() == 0) {
                        //登陆直播房间服务成功
                        mViewModel.setRoomLoginBean(data);
                        //登陆成功将首页数据粗Vm存储
                        startSuccess(liveRoomBean);
                    } else {
                        ToastUtil.showToast(data.getMessage());
                    }
                }
            }else {
                ToastUtil.showToast( roomLoginBeanResource.msg);
            }
        });
    }

    /**
     * Stores the room bean in the shared ViewModel before calling the host, so the host can read
     * it while handling startLiveSuccess.
     */
    private void startSuccess(LiveRoomBean liveRoomBean) {
        //登陆成功将首页数据粗Vm存储
        mViewModel.setLiveRoomBean(liveRoomBean);
        if (mOnAnchorPrepareListener!=null){
            mOnAnchorPrepareListener.startLiveSuccess();
        }
    }

    /**
     * 美颜参数的界面隐藏
     */
    private void beautyPanelClosed() {
        // Hides the beauty frame and brings back the start and beauty buttons.
        mFlBeauty.setVisibility(View.GONE);
        mTvStart.setVisibility(View.VISIBLE);
        mTvBeauty.setVisibility(View.VISIBLE);
    }

    /**
     * 密码设置
     */
    private void setIsHavePsw() {
        // Each tap flips the flag and the label shows the new state, e.g. off then tap gives the
        // password-room text.
        mIsHavePsw = !mIsHavePsw;
        if (mIsHavePsw) {
            mTvPsw.setText(GetResourceUtil.getString( R.string.psw_room));
        } else {
            mTvPsw.setText(GetResourceUtil.getString( R.string.not_psw_room));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the picker's request code; only the first returned path is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 113) {
            if (data != null) {
                List<String> pathList = Matisse.obtainPathResult(data);
                setImgView(new File(pathList.get(0)) );
            }
        }
        // Reopens the camera after every result, including cancels and other request codes,
        // pairing with closeCamera in selectImg.
        if (mOnAnchorPrepareListener!=null){
            mOnAnchorPrepareListener.openCamera();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anchor_prepare;
    }


    ViewGroup mViewGroup;
    private View mView;

    private ConstraintLayout mBeautyParentView;
    private BeautyControlView mBeautyControlView;
    private View mCancelView;
    private FURenderer mFURenderer;
    private TextView mEditText;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Callbacks the host activity implements: start success after room login, the video config
     * screen, and camera close/reopen around the photo picker.
     */
    public interface OnAnchorPrepareListener {

        /**
         * 准备界面设置开始后的监听
         */
        void startLiveSuccess();

        /**
         * 配置参数
         */
        void setVideoConfig();

        /**
         * 开启摄像头
         */
        void openCamera();

        /**
         * 关闭摄像头
         */
        void closeCamera();
    }
}
