/*
 * Collects an anchor's real name, ID number, Alipay account, phone, SMS code and two document
 * photos, validates them and submits them through AnchorAuthenticationViewModel. An SMS code is
 * requested in two steps: ImageVerificationDialog first returns an image code, then getCode asks
 * for the SMS, and on success it starts a shared CodeCountDownTimerUtils and sets the view model's
 * countdown flag. If a shared timer instance already exists when the screen opens, it is
 * reattached to this screen. The two photo slots share mSelectIndex, which selectImg, the delete
 * dialog, the permission callback and onActivityResult all read, so it is set before any picker or
 * dialog opens. A successful submission marks the user's identity authentication as "2", saves the
 * user, posts BusRefreshAnchorIdentityBean and closes the screen.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.alrovo.fanjiaolive.data.model.Resource;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.PermissionManger;
import com.bravoto.lib_base.utils.RegularExpressions;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshAnchorIdentityBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.dialog.ImageVerificationDialog;
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.SelectPhotoUtils;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主播认证
 */
public class AnchorAuthenticationActivity extends BaseActivity<AnchorAuthenticationViewModel> implements View.OnClickListener,TextWatcher, CodeCountDownTimerUtils.OnDownTimeListener {

    private EditText mEdName;
    private EditText mEdId;
    private EditText mEdAli;
    private EditText mEdPhone;
    private EditText mEdCode;
    private TextView mTvCode;
    private TextView mTvSure;
    private ImageView mIvOne;
    private ImageView mIvTwo;
    private ImageView mIvOneClose;
    private ImageView mIvTwoClose;

    /**
     * Set in initData to 8dp converted to pixels, and passed to ImageLoadUtil whenever a chosen
     * photo is previewed.
     */
    private int mRadius;
    /**
     * Photo slot that the next pick or delete applies to: 1 means the first image and any other
     * value means the second. It stays -1 until a slot is tapped.
     */
    private int mSelectIndex=-1;
    /**
     * The delete confirmation is built once and then reused. Its confirm handler reads
     * mSelectIndex at click time, so a reused dialog still acts on the slot tapped last.
     */
    private AlertDialog mAlertDialog;
    /**
     * The chosen photo files. go() refuses to submit unless both are non-null, and delImage sets
     * them back to null.
     */
    private File mFileOne;
    private File mFileTwo;

    private CodeCountDownTimerUtils mCountDownTimerUtils;
    /**
     * Image code returned by ImageVerificationDialog, sent together with the phone when the SMS
     * code is requested.
     */
    private String mImageCode;

    public static void startActivity(Activity activity){
        Intent intent=new Intent(activity,AnchorAuthenticationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_authentication;
    }

    @Override
    protected void initView() {
        super.initView();
        mEdName=findViewById(R.id.activity_anchor_authentication_ed_name);
        mEdId=findViewById(R.id.activity_anchor_authentication_ed_id);
        mEdAli=findViewById(R.id.activity_anchor_authentication_ed_alipay);
        mEdPhone=findViewById(R.id.activity_anchor_authentication_ed_phone);
        mEdCode=findViewById(R.id.activity_anchor_authentication_ed_code);
        mTvCode=findViewById(R.id.activity_anchor_authentication_tv_code);
        mTvSure=findViewById(R.id.activity_anchor_authentication_tv_submit);
        mIvOne=findViewById(R.id.activity_anchor_authentication_iv_one);
        mIvTwo=findViewById(R.id.activity_anchor_authentication_iv_two);
        mIvOneClose=findViewById(R.id.activity_anchor_authentication_iv_one_close);
        mIvTwoClose=findViewById(R.id.activity_anchor_authentication_iv_two_close);

        ToolBar toolBar=findViewById(R.id.activity_anchor_authentication_bar);
        toolBar.setOnLeftClickListener(this::finish);

        mTvSure.setOnClickListener(this);
        mIvOne.setOnClickListener(this);
        mIvTwo.setOnClickListener(this);
        mIvOneClose.setOnClickListener(this);
        mIvTwoClose.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
        mEdPhone.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel= ViewModelProviders.of(this).get(AnchorAuthenticationViewModel.class);

        mRadius= SizeUtil.dip2px(this,8);

        // An existing shared timer is taken over: it is rebound to this screen's label and
        // listener, and the phone it was started for is restored. The flag is set first so
        // setCanGetCode leaves the countdown text alone.
        if (CodeCountDownTimerUtils.getInstance()!=null){
            mViewModel.setCountDown(true);
            mCountDownTimerUtils= CodeCountDownTimerUtils.getInstance();
            mCountDownTimerUtils.setTextView(mTvCode);
            mCountDownTimerUtils.setOnDownTimeListener(this);
            mEdPhone.setText(mCountDownTimerUtils.getPhone());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.activity_anchor_authentication_iv_one:
                selectImg(1);
                break;
            case R.id.activity_anchor_authentication_iv_two:
                selectImg(2);
                break;
            case R.id.activity_anchor_authentication_iv_one_close:
                showDelImgDialog(1);
                break;
            case R.id.activity_anchor_authentication_iv_two_close:
                showDelImgDialog(2);
                break;
            case R.id.activity_anchor_authentication_tv_code:
                getImageCode();
                break;
            case R.id.activity_anchor_authentication_tv_submit:
                go();
                break;
            default:break;
        }
    }

    // 获取验证码
    private void getImageCode() {
        // Phone emptiness and format are checked before the dialog opens. When the dialog
        // confirms, the image code is stored, getCode requests the SMS, and then the dialog is
        // dismissed.
        String phone=mEdPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }

        ImageVerificationDialog dialog=ImageVerificationDialog.newInstance(phone);
        dialog.setOnImageVerificationListener(imageCode -> {
            this.mImageCode=imageCode;
            getCode();
            dialog.dismissDialog();
        });
        dialog.showDialog(this);
    }

    // 选择图片
    private void selectImg(int index){
        mSelectIndex=index;
        // If permission type 2 is missing, it is requested instead of opening the album.
        // getPermissionSuccess later repeats selectImg with the stored slot, which is why
        // mSelectIndex is saved first.
        if (PermissionManger.hasPermission(this,2)){
            SelectPhotoUtils.SelectFromPhotoAlbum(this,1,false,true);
        }else PermissionManger.getPermission(this,2);
    }

    // 删除图片弹窗
    private void showDelImgDialog(int index){
        // The slot is stored before the dialog shows, so the shared confirm handler deletes the
        // right image.
        mSelectIndex=index;

        if (mAlertDialog==null){
            mAlertDialog=new AlertDialog.Builder(this)
                    .setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                    .setMessage(GetResourceUtil.getString(R.string.is_sure_to_delete_picture))
                    .setNegativeButton(GetResourceUtil.getString(R.string.cancel),null)
                    .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> {
                        delImage();
                    })
                    .create();
        }
        mAlertDialog.show();
    }

    // 删除图片
    private void delImage() {
        // Slot 1 resets the first image and any other value resets the second: the file is
        // cleared, the add placeholder comes back and the close icon is hidden.
        if (mSelectIndex==1){
            mFileOne=null;
            mIvOne.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_self_add_img));
            mIvOneClose.setVisibility(View.GONE);
        }else {
            mIvTwo.setImageDrawable(GetResourceUtil.getDrawable(R.drawable.bg_self_add_img));
            mFileTwo=null;
            mIvTwoClose.setVisibility(View.GONE);
        }
    }

    // 为图片控件设置显示
    private void setImgView(File file) {
        // A null file leaves both slots unchanged. Otherwise the file is kept for go(), previewed
        // with mRadius, and its close icon is shown.
        if (file==null)return;
        if (mSelectIndex==1){
            mFileOne=file;
            ImageLoadUtil.loadLocalImage(this, file, mRadius,mIvOne);
            mIvOneClose.setVisibility(View.VISIBLE);
        }else {
            mFileTwo=file;
            ImageLoadUtil.loadLocalImage(this, file, mRadius,mIvTwo);
            mIvTwoClose.setVisibility(View.VISIBLE);
        }
    }

    // 获取验证码
    private void getCode() {
        String phone=mEdPhone.getText().toString().trim();

        // Image code and phone are checked again here, because the phone field can change while
        // the image dialog is open.
        if (TextUtils.isEmpty(mImageCode)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_image_code));
            return;
        }

        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_input_phone_number));
            return;
        }
        if (!RegularExpressions.isPhone(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }

        showLoadingDialog();
        // Null and LOADING emissions are skipped, so the loading dialog stays up until a final
        // SUCCESS or failure arrives.
        mViewModel.getMsgCode(phone,mImageCode).observe(this, resource -> {
            if (resource==null)return;
            if (resource.status==Resource.LOADING)return;
            dismissLoadingDialog();
            if (resource.status==Resource.SUCCESS){
                ToastUtil.showToast(GetResourceUtil.getString(R.string.send_success));

                // A new shared timer is created for mTvCode and this phone with 60*1000 and 1000,
                // then started. The stored phone is what initData restores if the screen is
                // reopened while the timer still exists.
                mCountDownTimerUtils=CodeCountDownTimerUtils.createInstance(mTvCode,phone,60*1000,1000);
                mCountDownTimerUtils.setOnDownTimeListener(this);
                mCountDownTimerUtils.start();

                // This flag stops setCanGetCode from overwriting the label while the countdown
                // runs.
                mViewModel.setCountDown(true);
            }else ToastUtil.showToast(resource.msg);
        });
    }

    @Override
    public void onFinish() {
        mViewModel.setCountDown(false);
        mCountDownTimerUtils=null;
        setCanGetCode();
    }

    private void setCanGetCode(){
        // The label is grey when the phone is empty or shorter than 11 characters, and blue
        // otherwise. For example, 10 characters gives colorC and 11 gives color54A0FF.
        if (mViewModel.isCountDown())return;
        String phone=mEdPhone.getText().toString().trim();

        mTvCode.setText(GetResourceUtil.getString(R.string.get_verification_code));
                if (TextUtils.isEmpty(phone) || phone.length()<11){
                    mTvCode.setTextColor(GetResourceUtil.getColor(R.color.colorC));
                }else mTvCode.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
    }

    // 提交审核
    private void go() {
        // Checks run in this order: any empty field, ID format, phone format, then both photos.
        // The first failure shows its toast and stops the submission.
        String name=mEdName.getText().toString().trim();
        String idNumber=mEdId.getText().toString().trim();
        String alipay=mEdAli.getText().toString().trim();
        String phone=mEdPhone.getText().toString().trim();
        String code=mEdCode.getText().toString().trim();

        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(idNumber)
                || TextUtils.isEmpty(alipay)
                || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(code)
        ){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            return;
        }
        if (!RegularExpressions.isIdNum(idNumber)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.id_number_format_not_true));
            return;
        }
        if (!RegularExpressions.isPhone(phone)){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.phone_format_not_true));
            return;
        }

        if (mFileOne==null || mFileTwo==null){
            ToastUtil.showToast(GetResourceUtil.getString(R.string.please_upload_papers));
            return;
        }

        // Files are sent in slot order: the first image, then the second.
        List<File> files=new ArrayList<>();
        files.add(mFileOne);
        files.add(mFileTwo);

        showLoadingDialog();
        mViewModel.anchorAuthentication(name, idNumber, alipay, phone, code, files).observe(this, resource -> {
            if (resource==null)return;
            if (resource.status==Resource.LOADING)return;
            dismissLoadingDialog();
            // Only data with status "1" updates the stored user, notifies listeners and closes the
            // screen. The server's message is toasted for any returned data, and a failed request
            // toasts resource.msg.
            if (resource.status==Resource.SUCCESS && resource.data!=null){
                if ("1".equals(resource.data.getStatus())){
                    UserManager.getInstance().getUserBean().setIdentityAuthentication("2");
                    UserManager.getInstance().updateUserMsg();
                    EventBus.getDefault().post(new BusRefreshAnchorIdentityBean());
                    finish();
                }
                ToastUtil.showToast(resource.data.getMsg());
            }else ToastUtil.showToast(resource.msg);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only a phone of exactly 11 characters turns the code label blue, so 12 or more stays
        // grey. This only changes the colour and runs even during a countdown.
        if (editable.length()==11){
            mTvCode.setTextColor(GetResourceUtil.getColor(R.color.color54A0FF));
        }else mTvCode.setTextColor(GetResourceUtil.getColor(R.color.colorC));
    }

    // 获取权限成功后重新选择图片
    @Override
    protected void getPermissionSuccess(int type) {
        super.getPermissionSuccess(type);
        // Repeats the pick for the slot that was remembered before the permission request.
        selectImg(mSelectIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 113 and non-null data is used. The first path
        // returned by Matisse becomes the image for the current slot.
        if (resultCode == Activity.RESULT_OK && requestCode==113 && data!=null){
            List<String> strings=Matisse.obtainPathResult(data);
            setImgView(new File(strings.get(0)));
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is only held here until onFinish clears it, so only a still-held timer
        // receives onDestroy.
        if (mCountDownTimerUtils!=null)mCountDownTimerUtils.onDestroy();
        super.onDestroy();
    }
}
