/*
 * Screen for writing a post of text plus either up to nine images or exactly one video. The nine
 * grid slots act as both add and delete buttons: picking media fills mFiles through
 * onActivityResult, and the slot views are redrawn from that list. Publishing images hands the
 * files to the view model directly. Publishing a video first fetches storage configuration if none
 * is cached, uploads the file with a progress dialog, then posts the text with the uploaded name.
 * A successful publish broadcasts a refresh event and closes the screen.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ExecutorsUtil;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.LogUtil;
import com.bravoto.lib_base.utils.PermissionManger;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.busdata.BusDynamicRefreshBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.SelectPhotoUtils;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class IssueDynamicActivity extends BaseActivity<IssueDynamicViewModel> implements ToolBar.OnToolBarClickListener {
    private static final String TAG = "IssueDynamicActivity";
    private EditText mEditText;
    private int mRadius;
    private GridLayout mGridLayout;
    /**
     * Chosen media in slot order. It is null until the first add tap, then holds images or a
     * single video but never both, because selectRes stops offering picks once mIsHaveVideo is
     * set.
     */
    private List<File> mFiles;
    /**
     * Set once a video pick returns. It switches onClickRight to the upload path and blocks
     * further picking until the video is deleted.
     */
    private boolean mIsHaveVideo;
    private AlertDialog mAlertDialog;
    /**
     * Zero-based index waiting for delete confirmation. It is kept in a field because the confirm
     * dialog is built once and its listener reads the latest value.
     */
    private int mIndex;
    /**
     * Storage credentials and bucket, filled by getConfig. An empty mOssId means the configuration
     * has not been fetched yet.
     */
    private String mOssId;
    private String mOssName;
    private String mOssKey;
    private String mEndpoint;
    /**
     * Object name built in uploadVideo and sent by issueVideo after the upload succeeds.
     */
    private String mUploadVideoName;


    public static void startActivity(Activity from) {
        from.startActivity(new Intent(from, IssueDynamicActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_issue_dynamic;
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar toolBar = findViewById(R.id.activity_issue_dynamic_bar);
        mEditText = findViewById(R.id.activity_issue_dynamic_ed);
        mRadius = SizeUtil.dip2px(this, 8f);
        mGridLayout = findViewById(R.id.activity_issue_dynamic_ll);
        // Each of the nine slots gets a one-based tag so onClick can tell the add slot from filled
        // ones. The layout must have at least nine children.
        for (int i = 0; i < 9; i++) {
            mGridLayout.getChildAt(i).setOnClickListener(this);
            mGridLayout.getChildAt(i).setTag(i + 1);
        }
        toolBar.setOnToolBarClickListener(this);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(IssueDynamicViewModel.class);
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // A video needs the configuration before uploading, so the first tap fetches it and
        // getConfig continues into uploadVideo. Later taps reuse the cached values.
        if (mIsHaveVideo) {
            if (TextUtils.isEmpty(mOssId)) {
                getConfig();
            } else {
                uploadVideo();
            }
        } else {
            issueImage();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tags are one-based. With three files, tag 4 is the visible add slot and 4 > 3 starts a
        // pick, while tag 2 deletes the file at index 1.
        int position = (int) view.getTag();
        if (mFiles == null || position > mFiles.size()) {
            //执行添加
            selectRes();
        } else {
            //执行删除
            delImg(position);
        }
    }


    private void issueImage() {
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            return;
        }
        if (mFiles == null || mFiles.isEmpty()) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_select_picture_or_video));
            return;
        }
        showLoadingDialog();
        mViewModel.issueDynamic(text, mFiles).observe(this, dataStatusBeanResource -> {
            // LOADING and null emissions are skipped, so the dialog stays up until a final result
            // arrives.
            if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (dataStatusBeanResource.status == Resource.SUCCESS && dataStatusBeanResource.data != null) {
                // Only status "1" counts as published: it triggers a feed refresh event and closes
                // the screen. The server message is shown in every success case.
                if ("1".equals(dataStatusBeanResource.data.getStatus())) {
                    EventBus.getDefault().post(new BusDynamicRefreshBean());
                    finish();
                }
                ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
            } else {
                ToastUtil.showToast(dataStatusBeanResource.msg);
            }
        });

    }

    private void getConfig() {
        mViewModel.getConfigMsg().observe(this, configBeanResource -> {
            if (configBeanResource == null || configBeanResource.status == Resource.LOADING) {
                return;
            }
            // Missing data shows the resource message and leaves mOssId empty, so the next tap
            // fetches again.
            if (configBeanResource.data != null) {
                mOssId = configBeanResource.data.getOssAccessId();
                mOssName = configBeanResource.data.getOssName();
                mOssKey = configBeanResource.data.getOssAccessKey();
                mEndpoint = configBeanResource.data.getOssDomain();
                uploadVideo();
            } else {
                ToastUtil.showToast(configBeanResource.msg);
            }
        });
    }


    private void uploadVideo() {
        // Checked before the upload so no file is sent for a post that issueVideo would then
        // reject.
        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            return;
        }
        if (mFiles == null) {
            return;
        }
        // The video path handles exactly one file; any other count returns without a message.
        if (mFiles.size() != 1) {
            return;
        }
        File file = mFiles.get(0);
        // The limit is 1024 * 1024 * 100 = 104,857,600 bytes. A larger file is rejected before any
        // dialog or client is created.
        if (file.length() > 1024 * 1024 * 100) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.video_not_exceed_100M));
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot leave the dialog while the upload runs. It is
        // dismissed only from the completion callbacks.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(GetResourceUtil.getString(R.string.uploading_please_wait));
        progressDialog.setTitle(GetResourceUtil.getString(R.string.warm_prompt));
        progressDialog.setMax(100);
        progressDialog.show();
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(mOssId, mOssKey);
        OSS oss = new OSSClient(this, mEndpoint, credentialProvider);
        mUploadVideoName = file.getName();
        try {
            // The name is "qitu_" plus the user id, the current time in milliseconds and the
            // original extension. For example, user 42 uploading clip.mp4 gives qitu_42, then the
            // millisecond count, then .mp4. A file name without a dot makes substring start at -1
            // and throw, and a failed user lookup throws too. Both fall back to a random UUID
            // joined with the original name.
            mUploadVideoName = String.valueOf(UserManager.getInstance().getUserBean().getUserId())
                    + System.currentTimeMillis() + mUploadVideoName.substring(mUploadVideoName.lastIndexOf("."), mUploadVideoName.length());
            mUploadVideoName = "qitu_" + mUploadVideoName;
        } catch (Exception e) {
            e.printStackTrace();
            mUploadVideoName = "qitu_" + UUID.randomUUID().toString() + "_" + file.getName();
        }
        LogUtil.debugInfo(TAG, "static_data/uploaddata/photo/" + mUploadVideoName);
        // The object key adds the fixed folder prefix to the generated name; issueVideo later
        // sends only the bare name.
        PutObjectRequest put = new PutObjectRequest(mOssName, "static_data/uploaddata/photo/" + mUploadVideoName, file.getAbsolutePath());
        put.setProgressCallback((PutObjectRequest request, long currentSize, long totalSize) -> {
            // Float division before scaling keeps the fraction, so 25 MB of 100 MB gives 25.
            // Integer division would stay at 0 until the end.
            progressDialog.setProgress((int) ((float) currentSize / totalSize * 100));
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                progressDialog.dismiss();
                // Publishing is posted to the main thread because it observes LiveData and updates
                // views, which must happen there.
                ExecutorsUtil.mainThread.execute(() -> {
                    issueVideo();
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // On failure the generated name and the cached configuration stay set, so another
                // right-bar tap goes straight back to uploadVideo.
                progressDialog.dismiss();
                // 请求异常。
                if (clientException != null) {
                    // 本地异常如网络异常等。
                    LogUtil.errorInfo(TAG, clientException.toString()+":"+clientException);
                    progressDialog.dismiss();
                    ToastUtil.showToast(clientException.toString());
                }
                if (serviceException != null) {
                    // 服务异常。
                    LogUtil.errorInfo(TAG, "ErrorCode:" + serviceException.getErrorCode());
                    LogUtil.errorInfo(TAG, "RequestId:" + serviceException.getRequestId());
                    LogUtil.errorInfo(TAG, "HostId:" + serviceException.getHostId());
                    LogUtil.errorInfo(TAG, "RawMessage:" + serviceException.getRawMessage());
                    ToastUtil.showToast(serviceException.getErrorCode());
                }
            }
        });
    }


    private void issueVideo() {
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            return;
        }
        // mUploadVideoName is set only by uploadVideo, so an empty value here means no upload was
        // prepared.
        if (mFiles == null || mFiles.isEmpty() || TextUtils.isEmpty(mUploadVideoName)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_select_picture_or_video));
        } else {
            showLoadingDialog();
            // Uses the String overload, so the server receives the uploaded object name rather
            // than the file.
            mViewModel.issueDynamic(text, mUploadVideoName).observe(this, dataStatusBeanResource -> {
                if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (dataStatusBeanResource.status == Resource.SUCCESS && dataStatusBeanResource.data != null) {
                    if ("1".equals(dataStatusBeanResource.data.getStatus())) {
                        EventBus.getDefault().post(new BusDynamicRefreshBean());
                        finish();
                    }
                    ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
                } else {
                    ToastUtil.showToast(dataStatusBeanResource.msg);
                }
            });

        }
    }


    /**
     * Redraws the slots from mFiles. Slots with a file show it cropped with a delete icon; the
     * rest are hidden and reset to the add placeholder. Each slot must be a ViewGroup with the
     * image at child 0 and the delete icon at child 1.
     */
    private void setImgView() {
        if (mFiles == null) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            ViewGroup viewGroup = (ViewGroup) this.mGridLayout.getChildAt(i);
            ImageView imageView = (ImageView) viewGroup.getChildAt(0);
            ImageView delView = (ImageView) viewGroup.getChildAt(1);
            if (i < mFiles.size()) {
                viewGroup.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadLocalImage(this, mFiles.get(i), mRadius, imageView);
                delView.setVisibility(View.VISIBLE);
            } else {
                viewGroup.setVisibility(View.GONE);
                delView.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(GetResourceUtil.getDrawable(this, R.drawable.bg_self_add_img));
            }
        }
        // With fewer than nine files, the first empty slot is shown again as the add button, so
        // two files reveal slot index 2. With nine files, no add slot remains.
        if (mFiles.size() < 9) {
            mGridLayout.getChildAt(mFiles.size()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same redraw as setImgView but without revealing an add slot, so while a video is chosen only
     * its own slot is visible.
     */
    private void setVideoView() {
        if (mFiles == null) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            ViewGroup viewGroup = (ViewGroup) this.mGridLayout.getChildAt(i);
            ImageView imageView = (ImageView) viewGroup.getChildAt(0);
            ImageView delView = (ImageView) viewGroup.getChildAt(1);
            if (i < mFiles.size()) {
                viewGroup.setVisibility(View.VISIBLE);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadLocalImage(this, mFiles.get(i), mRadius, imageView);
                delView.setVisibility(View.VISIBLE);
            } else {
                viewGroup.setVisibility(View.GONE);
                delView.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(GetResourceUtil.getDrawable(this, R.drawable.bg_self_add_img));
            }
        }
    }

    private void selectRes() {
        // Without the permission this requests it, and getPermissionSuccess comes back here once
        // it is granted.
        if (PermissionManger.hasPermission(this, 2)) {
            // While a video is chosen, taps on the add slot do nothing.
            if (!mIsHaveVideo) {
                if (mFiles == null) {
                    mFiles = new ArrayList<>();
                }
                // The image-or-video choice is offered only for an empty list. Once images exist,
                // only more images can be added.
                if (mFiles.isEmpty()) {
                    AlertDialog alert = new AlertDialog.Builder(this)
                            .setItems(new String[]{GetResourceUtil.getString(R.string.image), GetResourceUtil.getString(R.string.video)}, (DialogInterface dialog, int which) -> {
                                if (which == 0) {
                                    selectImg();
                                } else {
                                    selectVideo();
                                }
                            }).create();
                    alert.show();
                } else {
                    selectImg();
                }
            }
        } else {
            PermissionManger.getPermission(this, 2);
        }
    }

    private void selectImg() {
        // Caps the pick at the free slots: four chosen files leave room for 5.
        SelectPhotoUtils.SelectFromPhotoAlbum(this, 9 - mFiles.size(), false, true);
    }

    private void selectVideo() {
        SelectPhotoUtils.SelectFromVideoAlbum(this, 1);
    }

    private void delImg(int position) {
        // Converts the one-based tag to the list index.
        mIndex = position - 1;
        String title;
        if (mIsHaveVideo) {
            title = GetResourceUtil.getString(R.string.is_sure_to_delete_video);
        } else {
            title = GetResourceUtil.getString(R.string.is_sure_to_delete_picture);
        }
        // The dialog is built once and reused; only the title changes between image and video.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                    .setNegativeButton(GetResourceUtil.getString(R.string.cancel), null)
                    .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> {
                        mFiles.remove(mIndex);
                        setImgView();
                        // Clearing the flag after any delete works because a video is always the
                        // only file. Removing it leaves an empty list, and setImgView then shows
                        // slot 0 as the add button.
                        mIsHaveVideo = false;
                    }).create();
        }
        mAlertDialog.setTitle(title);
        mAlertDialog.show();
    }

    @Override
    protected void getPermissionSuccess(int requestCode) {
        super.getPermissionSuccess(requestCode);
        selectRes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Results for request code 113 are treated as images and 114 as a video. mFiles is
            // non-null here because selectRes created it before opening either picker.
            if (requestCode == 113 && data != null) {
                List<String> list = Matisse.obtainPathResult(data);
                for (int i = 0; i < list.size(); i++) {
                    mFiles.add(new File(list.get(i)));
                }
                setImgView();
            } else if (requestCode == 114 && data != null) {
                List<String> list = Matisse.obtainPathResult(data);
                for (int i = 0; i < list.size(); i++) {
                    mFiles.add(new File(list.get(i)));
                }
                setVideoView();
                // The flag is set after the redraw; it governs taps and publishing, not the
                // drawing itself.
                mIsHaveVideo = true;
            }
        }
    }
}
