/*
 * Lets the signed-in user edit the profile cached in UserManager's user bean and manage up to
 * three "show" images. Each text field opens a lazily created dialog whose result goes through
 * updateMsg, which sends a server field key and value to the view model and, on success, writes
 * the value back into the cached bean and its TextView. The head image and show images go through
 * a photo picker: mSelectMode records which flow started, so a permission grant can resume it and
 * onActivityResult can route the picked files to the matching upload. Any finished request sets
 * mIsRefreshUserMsg, and onDestroy then posts a refresh event and asks UserManager to update the
 * user.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoto.customview.ToolBar;
import com.bravoto.lib_base.utils.CalendarUtils;
import com.bravoto.lib_base.utils.ImageLoadUtil;
import com.bravoto.lib_base.utils.PermissionManger;
import com.bravoto.lib_base.utils.SizeUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.LocationBean;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UploadHeadImgStatusBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.busdata.BusRefreshUserBean;
import com.alrovo.fanjiaolive.ui.BaseActivity;
import com.alrovo.fanjiaolive.ui.dialog.InputDialog;
import com.alrovo.fanjiaolive.ui.dialog.LocationDialog;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.SelectPhotoUtils;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * BaseActivity's type parameter fixes the type of mViewModel, which initData assigns before any
 * request method can run.
 */
public class EditPersonalMsgActivity extends BaseActivity<EditPersonalMsgViewModel> {

    private ImageView mIvPhoto;
    /**
     * Labels filled from the cached user bean in showUserMsg and updated one at a time by
     * updateMsg after a successful edit.
     */
    private TextView mTvName, mTvGender, mTvNumber, mTvSign, mTvBirthday, mTvEmotion, mTvLocation, mTvJob;
    /**
     * Input dialogs are built on first use and then reused, so the preset text each one shows is
     * the value read when it was first created.
     */
    private InputDialog mNameDialog, mSignDialog, mJobDialog;
    private AlertDialog mEmotionDialog, mGenderDialog, mDelDialog;
    private LocationDialog mLocationDialog;
    private DatePickerDialog mDatePickerDialog;
    private LinearLayout mLinearLayout;
    /**
     * Last province and city picked in the location dialog, kept so updateMsg can show their names
     * once the server accepts their ids.
     */
    private LocationBean mProvince, mCity;

    /**
     * Server field keys passed to updateMyMsg; updateMsg also switches on them to decide which
     * local field and view to update.
     */
    private static final String NAME = "nickname";
    private static final String SIGN = "gxqm";
    private static final String LOCATION = "province";
    private static final String EMOTION = "emotion";
    private static final String JOB = "job";
    private static final String BIRTHDAY = "birthday";
    private static final String GENDER = "gender";

    /**
     * Show images passed in by the caller; setImgView lays out at most the first three, and the
     * list's size decides whether a slot tap deletes or adds.
     */
    private List<PersonalHomePageBean.showListBean> mShowListBeans;
    /**
     * mEmotion holds the chosen emotion text, which is the value sent; mUpdateGender holds "0" or
     * "1", matching the checked index in the gender dialog.
     */
    private String mEmotion, mUpdateGender;
    /**
     * mSelectMode is 1 for the head image and 2 for show images; mIndex is the zero-based list
     * index of the show image awaiting delete confirmation.
     */
    private int mRadius, mSelectMode, mIndex;
    /**
     * Set when any upload, update or delete reaches a final state with a change, so onDestroy
     * knows to broadcast a user refresh.
     */
    private boolean mIsRefreshUserMsg;

    /**
     * The extra key "showBean" must match the one read in getIntentData.
     */
    public static void startActivity(Activity activity, ArrayList<PersonalHomePageBean.showListBean> listBeans) {
        Intent intent = new Intent(activity, EditPersonalMsgActivity.class);
        intent.putParcelableArrayListExtra("showBean", listBeans);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Corner radius used by setImgView when drawing the show images.
        mRadius = SizeUtil.dip2px(this, 8);
        if (getIntent() != null) {
            // Left null when the caller sent no list; setImgView and onClick both treat null as
            // having no show images.
            mShowListBeans = getIntent().getParcelableArrayListExtra("showBean");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ToolBar bar = findViewById(R.id.activity_edit_personal_bar);
        mIvPhoto = findViewById(R.id.activity_edit_personal_iv_photo);
        mTvName = findViewById(R.id.activity_edit_personal_tv_name);
        mTvGender = findViewById(R.id.activity_edit_personal_tv_gender);
        mTvSign = findViewById(R.id.activity_edit_personal_tv_sign);
        mTvNumber = findViewById(R.id.activity_edit_personal_tv_number);
        mTvBirthday = findViewById(R.id.activity_edit_personal_tv_bir);
        mTvLocation = findViewById(R.id.activity_edit_personal_tv_location);
        mTvEmotion = findViewById(R.id.activity_edit_personal_tv_emotion);
        mTvJob = findViewById(R.id.activity_edit_personal_tv_job);
        mLinearLayout = findViewById(R.id.activity_edit_personal_ll);

        // Every other tappable row is routed through onClick, which tells them apart by view id.
        bar.setOnLeftClickListener(this::finish);
        findViewById(R.id.activity_edit_personal_ll_photo).setOnClickListener(this);
        findViewById(R.id.activity_edit_personal_ll_name).setOnClickListener(this);
        findViewById(R.id.activity_edit_personal_ll_sign).setOnClickListener(this);
        findViewById(R.id.activity_edit_personal_ll_gender).setOnClickListener(this);
        findViewById(R.id.activity_edit_personal_ll_bir).setOnClickListener(this);
        findViewById(R.id.activity_edit_personal_ll_location).setOnClickListener(this);
        findViewById(R.id.activity_edit_personal_ll_emotion).setOnClickListener(this);
        findViewById(R.id.activity_edit_personal_ll_job).setOnClickListener(this);

        // The first three children of mLinearLayout are the image slots. They have no id case in
        // onClick, so the one-based tag (1 to 3) set here is what the default branch uses to tell
        // them apart.
        for (int i = 0; i < 3; i++) {
            mLinearLayout.getChildAt(i).setOnClickListener(this);
            mLinearLayout.getChildAt(i).setTag(i + 1);
        }

        TextView tvNumberName = findViewById(R.id.activity_edit_personal_tv_number_name);
        // The label for the number row comes from GlobalConfig rather than the layout.
        tvNumberName.setText(GlobalConfig.USERNUMBER_NAME);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(EditPersonalMsgViewModel.class);
        showUserMsg();
    }

    private void showUserMsg() {
        // With no cached user nothing is filled in, and the image slots keep their layout state.
        if (UserManager.getInstance().getUserBean() == null) {
            return;
        }
        PersonalBean bean = UserManager.getInstance().getUserBean();
        ImageLoadUtil.loadImage(this, bean.getHeadImg(), mIvPhoto);
        mTvName.setText(bean.getName());
        mTvGender.setText(bean.getGenderString());
        mTvSign.setText(bean.getSign());
        mTvNumber.setText(bean.getRoomNumber());
        mTvLocation.setText(bean.getLocation());
        mTvEmotion.setText(bean.getEmotion());
        mTvJob.setText(bean.getJob());
        mTvBirthday.setText(bean.getBirthday());
        // Without a show list the slots are left as the layout defines them.
        if (mShowListBeans == null) {
            return;
        }
        setImgView();
    }

    /**
     * Lays out the three slots. A slot whose index is below the list size is shown with its
     * rounded picture and a delete icon. Every other slot is hidden and reset to the add
     * placeholder, and then the first empty slot is made visible again as the add button. For
     * example, two images fill slots 0 and 1 and show slot 2 as "add"; three images leave no add
     * slot. Each slot must be a ViewGroup with the picture at child 0 and the delete icon at child
     * 1.
     */
    private void setImgView() {
        if (mShowListBeans == null) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            ViewGroup vg = (ViewGroup) mLinearLayout.getChildAt(i);
            ImageView ivShow = (ImageView) vg.getChildAt(0);
            ImageView ivDel = (ImageView) vg.getChildAt(1);
            if (i < mShowListBeans.size()) {
                vg.setVisibility(View.VISIBLE);
                ivShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadRoundImageCenterCrop(this, mShowListBeans.get(i).getPath(), mRadius, ivShow, GetResourceUtil.getRandomColorLump(this));
                ivDel.setVisibility(View.VISIBLE);
            } else {
                vg.setVisibility(View.GONE);
                ivDel.setVisibility(View.GONE);
                ivShow.setScaleType(ImageView.ScaleType.FIT_XY);
                ivShow.setImageDrawable(GetResourceUtil.getDrawable(this, R.drawable.bg_self_add_img));
            }

        }
        // Only when fewer than three images exist is there a free slot, and its index equals the
        // list size.
        if (mShowListBeans.size() < 3) {
            mLinearLayout.getChildAt(mShowListBeans.size()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_edit_personal_ll_photo: //头像
                selectPhotoImg();
                break;
            case R.id.activity_edit_personal_ll_name: //姓名
                updateName();
                break;
            case R.id.activity_edit_personal_ll_sign: //个性签名
                updateSign();
                break;
            case R.id.activity_edit_personal_ll_gender: //性别
                updateGender();
                break;
            case R.id.activity_edit_personal_ll_bir: //生日
                updateBirthday();
                break;
            case R.id.activity_edit_personal_ll_location: //地区
                selectLocation();
                break;
            case R.id.activity_edit_personal_ll_emotion:
                updateEmotion();
                break;
            case R.id.activity_edit_personal_ll_job:
                updateJob();
                break;
            default:
                // Only the three image slots reach here among the views this class registers. A
                // tag no larger than the list size means the slot holds an image, so it is offered
                // for deletion; otherwise it is the add slot. For example, with two images, a tap
                // on tag 3 opens the picker, and with a null list every slot tap opens the picker.
                int position = (int) v.getTag();
                if (mShowListBeans != null && position <= mShowListBeans.size()) {
                    showDelImgDialog(position);
                } else {
                    selectShowImg();
                }
                break;
        }
    }

    private void selectPhotoImg() {
        // The mode is recorded before the permission check so getPermissionSuccess can restart
        // this same picker after the grant.
        mSelectMode = 1;
        if (PermissionManger.hasPermission(this, 2)) {
            SelectPhotoUtils.SelectFromPhotoAlbum(this, 1, true, true,mSelectMode);
        } else {
            PermissionManger.getPermission(this, 2);
        }
    }

    /**
     * A LOADING state is ignored so the loading dialog stays up until a final state arrives. A
     * success without a non-empty URL falls through to the failure toast, yet it still marks the
     * user for refresh.
     */
    private void uploadHeadImg(File file) {
        if (file == null) {
            return;
        }
        showLoadingDialog();
        mViewModel.uploadHeadImg(file).observe(this, data -> {
            if (data == null || data.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (data.status == Resource.SUCCESS) {
                mIsRefreshUserMsg = true;
                if (data.data != null && !TextUtils.isEmpty(data.data.getImgUrl())) {
                    ToastUtil.showToast(GetResourceUtil.getString(R.string.upload_success));
                    ImageLoadUtil.loadImage(this, data.data.getImgUrl(), mIvPhoto);
                    // Updating the cached bean lets other screens see the new head image without a
                    // reload.
                    UserManager.getInstance().getUserBean().setHeadImg(data.data.getImgUrl());
                    return;
                }
            }
            ToastUtil.showToast(GetResourceUtil.getString(R.string.upload_failed));
        });
    }

    /**
     * Names are capped at 12 characters. Empty input shows a toast and leaves the dialog open, and
     * a name equal to the cached one closes the dialog without a request.
     */
    private void updateName() {
        if (mNameDialog == null) {
            mNameDialog = new InputDialog(this);
            mNameDialog.setMaxLength(12);
            mNameDialog.setOnInputListener(new InputDialog.OnInputListener() {
                @Override
                public void onSureInput(String msg, EditText editText) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
                    } else {
                        mNameDialog.cancel();
                        if (!msg.equals(UserManager.getInstance().getUserBean().getName())) {
                            updateMsg(NAME, msg);
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            mNameDialog.setContent(UserManager.getInstance().getUserBean().getName());
        }
        mNameDialog.show();
    }

    private void updateGender() {
        if (mGenderDialog == null) {
            // The choice items are ordered girl then boy, so the gender code doubles as the
            // checked index: "1" checks boy, and anything else is treated as "0" and checks girl.
            // Tapping an item stores its index back as the code.
            if ("1".equals(UserManager.getInstance().getUserBean().getGender())) {
                mUpdateGender = "1";
            } else {
                mUpdateGender = "0";
            }
            mGenderDialog = new AlertDialog.Builder(this)
                    .setTitle(GetResourceUtil.getString(R.string.gender))
                    .setSingleChoiceItems(new String[]{GetResourceUtil.getString(R.string.girl),
                            GetResourceUtil.getString(R.string.boy)}, Integer.parseInt(mUpdateGender), (dialog, which) -> mUpdateGender = String.valueOf(which)).setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> {
                        // A request is sent only when the confirmed code differs from the cached
                        // gender.
                        if (!mUpdateGender.equals(UserManager.getInstance().getUserBean().getGender())) {
                            updateMsg(GENDER, mUpdateGender);
                        }
                    })
                    .setNegativeButton(GetResourceUtil.getString(R.string.cancel), null)
                    .create();

        }
        mGenderDialog.show();
    }

    /**
     * Signatures are capped at 50 characters. The unchanged check applies only when a real
     * signature is stored, so with none stored any non-empty text is sent.
     */
    private void updateSign() {
        if (mSignDialog == null) {
            mSignDialog = new InputDialog(this);
            mSignDialog.setMaxLength(50);
            mSignDialog.setOnInputListener(new InputDialog.OnInputListener() {
                @Override
                public void onSureInput(String msg, EditText editText) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
                    } else {
                        mSignDialog.cancel();
                        if (!TextUtils.isEmpty(UserManager.getInstance().getUserBean().getRealSign())) {
                            if (msg.equals(UserManager.getInstance().getUserBean().getRealSign())) {
                                return;
                            }
                        }
                        updateMsg(SIGN, msg);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            mSignDialog.setContent(UserManager.getInstance().getUserBean().getRealSign());
        }
        mSignDialog.show();
    }

    private void updateBirthday() {
        if (mDatePickerDialog == null) {
            // Builds a yyyy-MM-dd string with zero padding. The picker's month is zero-based,
            // hence the +1: year 2000, month 0 and day 5 become "2000-01-05". That string is
            // compared with the stored real birthday to skip unchanged picks.
            mDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
                String dataTime = year + "-";
                if (monthOfYear + 1 < 10) {
                    dataTime += "0" + (monthOfYear + 1) + "-";
                } else {
                    dataTime += (monthOfYear + 1) + "-";
                }
                if (dayOfMonth < 10) {
                    dataTime += "0" + dayOfMonth;
                } else {
                    dataTime += "" + dayOfMonth;
                }
                if (!TextUtils.isEmpty(UserManager.getInstance().getUserBean().getRealBirthday())) {
                    if (dataTime.equals(UserManager.getInstance().getUserBean().getRealBirthday())) {
                        return;
                    }
                }
                // The converted time is divided by 1000 and sent as text; updateMsg's birthday
                // case hands the same value to secondLongToString to rebuild the displayed date.
                Long longDate = CalendarUtils.convertTimeToLong(dataTime) / 1000;
                updateMsg(BIRTHDAY, String.valueOf(longDate));
            }, 2000, 0, 1);
            // Dates later than now cannot be picked.
            mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        mDatePickerDialog.show();
    }

    private void selectLocation() {
        if (mLocationDialog == null) {
            mLocationDialog = LocationDialog.newInstance();
            // The province and city ids are joined with a comma, for example ids 11 and 1101 give
            // "11,1101". The beans are kept so their names can be shown after success.
            mLocationDialog.setOnSelectLocationListener((province, city) -> {
                mProvince = province;
                mCity = city;
                updateMsg(LOCATION, mProvince.getLocationId() + "," + mCity.getLocationId());
            });
        }
        mLocationDialog.showDialog(this);
    }

    /**
     * Offers three emotion strings and sends the chosen display text itself as the value. With no
     * stored real emotion any confirmation sends a request; otherwise only a different choice
     * does.
     */
    private void updateEmotion() {
        if (mEmotionDialog == null) {
            mEmotionDialog = new AlertDialog.Builder(this).setTitle(GetResourceUtil.getString(R.string.emotion_condition))
                    .setSingleChoiceItems(new String[]{GetResourceUtil.getString(R.string.secrecy),
                            GetResourceUtil.getString(R.string.secret_love),
                            GetResourceUtil.getString(R.string.single_noble)
                    }, 0, (dialog, which) -> {
                        switch (which) {
                            case 0:
                                mEmotion = GetResourceUtil.getString(R.string.secrecy);
                                break;
                            case 1:
                                mEmotion = GetResourceUtil.getString(R.string.secret_love);
                                break;
                            case 2:
                                mEmotion = GetResourceUtil.getString(R.string.single_noble);
                                break;
                            default:
                                break;
                        }
                    }).setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> {
                        if (TextUtils.isEmpty(UserManager.getInstance().getUserBean().getRealEmotion())) {
                            updateMsg(EMOTION, mEmotion);
                        } else {
                            if (!mEmotion.equals(UserManager.getInstance().getUserBean().getRealEmotion())) {
                                updateMsg(EMOTION, mEmotion);
                            }
                        }
                    }).setNegativeButton(GetResourceUtil.getString(R.string.cancel), null).create();
            // mEmotion is seeded only when the dialog is built, so it matches the item checked by
            // default at index 0.
            mEmotion = GetResourceUtil.getString(R.string.secrecy);
        }
        mEmotionDialog.show();
    }

    /**
     * Job text is capped at 10 characters and follows the same empty and unchanged rules as the
     * signature, comparing against the stored real job.
     */
    private void updateJob() {
        if (mJobDialog == null) {
            mJobDialog = new InputDialog(this);
            mJobDialog.setMaxLength(10);
            mJobDialog.setOnInputListener(new InputDialog.OnInputListener() {
                @Override
                public void onSureInput(String msg, EditText editText) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
                    } else {
                        mJobDialog.cancel();
                        if (TextUtils.isEmpty(UserManager.getInstance().getUserBean().getRealJob())) {
                            updateMsg(JOB, msg);
                        } else {
                            if (!msg.equals(UserManager.getInstance().getUserBean().getRealJob())) {
                                updateMsg(JOB, msg);
                            }
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            mJobDialog.setContent(UserManager.getInstance().getUserBean().getRealJob());
        }
        mJobDialog.show();
    }

    /**
     * Sends one field update and, on success, maps the key to an index and then the index to the
     * local update, so each key needs a case in both switches. A failure shows the server message,
     * and nothing is written locally.
     */
    private void updateMsg(String key, String value) {
        showLoadingDialog();
        mViewModel.updateMyMsg(key, value).observe(this, data -> {
            if (data == null || data.status == Resource.LOADING) {
                return;
            }
            dismissLoadingDialog();
            if (data.status == Resource.SUCCESS) {
                mIsRefreshUserMsg = true;
                ToastUtil.showToast(GetResourceUtil.getString(R.string.update_success));
                int i = -1;

                switch (key) {
                    case NAME:
                        i = 0;
                        break;
                    case GENDER:
                        i = 1;
                        break;
                    case SIGN:
                        i = 2;
                        break;
                    case BIRTHDAY:
                        i = 3;
                        break;
                    case EMOTION:
                        i = 4;
                        break;
                    case JOB:
                        i = 5;
                        break;
                    case LOCATION:
                        i = 6;
                        break;
                    default:
                        break;
                }
                switch (i) {
                    case 0:
                        UserManager.getInstance().getUserBean().setName(value);
                        mTvName.setText(value);
                        break;
                    case 1:
                        UserManager.getInstance().getUserBean().setGender(value);
                        // Mirrors the dialog's coding: "1" displays boy, any other value displays
                        // girl.
                        if (value.equals("1")) {
                            mTvGender.setText(GetResourceUtil.getString(R.string.boy));
                        } else {
                            mTvGender.setText(GetResourceUtil.getString(R.string.girl));
                        }
                        break;
                    case 2:
                        UserManager.getInstance().getUserBean().setSign(value);
                        mTvSign.setText(value);
                        break;
                    case 3:
                        // The value is the second count sent by updateBirthday. The age is the
                        // current year minus the parsed birth year. A parse failure skips only the
                        // age, and the birthday text is still stored.
                        String birStr = CalendarUtils.secondLongToString(value, "yyyy-MM-dd");
                        String birthYear = CalendarUtils.secondLongToString(value, "yyyy");
                        try {
                            int age = CalendarUtils.getCurrentYear() - Integer.parseInt(birthYear);
                            UserManager.getInstance().getUserBean().setAge(String.valueOf(age));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UserManager.getInstance().getUserBean().setBirthday(birStr);
                        mTvBirthday.setText(birStr);
                        break;
                    case 4:
                        UserManager.getInstance().getUserBean().setEmotion(value);
                        mTvEmotion.setText(value);
                        break;
                    case 5:
                        UserManager.getInstance().getUserBean().setJob(value);
                        mTvJob.setText(value);
                        break;
                    case 6:
                        // The names come from the most recent location pick, which is the one
                        // whose ids were just sent.
                        if (mProvince != null && mCity != null) {
                            UserManager.getInstance().getUserBean().setLocation(mProvince.getNameChs() + "," + mCity.getNameChs());
                            mTvLocation.setText(mProvince.getNameChs() + "," + mCity.getNameChs());
                        }
                        break;
                    default:
                        break;
                }
            } else {
                ToastUtil.showToast(data.msg);
            }
        });
    }

    /**
     * Creates an empty list when none was passed, so the size is defined. The picker is then
     * allowed 3 minus the current count, for example up to two more when one image exists.
     */
    private void selectShowImg() {
        mSelectMode = 2;
        if (PermissionManger.hasPermission(this, 2)) {
            if (mShowListBeans == null) {
                mShowListBeans = new ArrayList<>();
            }
            SelectPhotoUtils.SelectFromPhotoAlbum(this, (3 - mShowListBeans.size()), false, true, mSelectMode);
        } else {
            PermissionManger.getPermission(this, 2);
        }
    }

    /**
     * Converts the one-based slot tag to a list index. The dialog is built once, but its confirm
     * button calls delShowImg, which reads mIndex at click time, so reuse works for any slot.
     */
    private void showDelImgDialog(int position) {
        mIndex = position - 1;
        if (mDelDialog == null) {
            mDelDialog = new AlertDialog.Builder(this).setTitle(GetResourceUtil.getString(R.string.warm_prompt))
                    .setMessage(GetResourceUtil.getString(R.string.is_sure_to_delete_picture))
                    .setNegativeButton(GetResourceUtil.getString(R.string.cancel), null)
                    .setPositiveButton(GetResourceUtil.getString(R.string.confirm), (dialog, which) -> delShowImg()).create();
        }
        mDelDialog.show();
    }

    /**
     * Deletes the show image at mIndex on the server. On success it removes the item from the
     * local list and redraws the slots, so the list stays aligned with what is displayed.
     */
    private void delShowImg() {
        showLoadingDialog();
        mViewModel.delShowImgId(mShowListBeans.get(mIndex).getId()).observe(this, data -> {
            if (data == null || data.status == Resource.LOADING) {
                return;
            }
            mIsRefreshUserMsg = true;
            dismissLoadingDialog();
            if (data.status == Resource.SUCCESS) {
                if (data.data != null) {
                    ToastUtil.showToast(data.data.getMsg());
                }
                mShowListBeans.remove(mIndex);
                setImgView();
            }
            ToastUtil.showToast(data.msg);
        });
    }

    /**
     * Uploads the picked files and appends the returned items to the local list, then redraws. The
     * list is created here too in case no list was passed in.
     */
    private void uploadShowImg(List<File> list) {
        showLoadingDialog();
        mViewModel.uploadShowImg(list).observe(this, data -> {
            if (data == null || data.status == Resource.LOADING) {
                return;
            }
            mIsRefreshUserMsg = true;
            dismissLoadingDialog();
            if (data.status == Resource.SUCCESS) {
                if (mShowListBeans == null) {
                    mShowListBeans = new ArrayList<>();
                }
                mShowListBeans.addAll(data.data.getList());
                setImgView();
            }
            ToastUtil.showToast(data.msg);
        });
    }

    /**
     * Resumes whichever picker asked for the permission. While mSelectMode is still 0 the grant
     * triggers nothing.
     */
    @Override
    protected void getPermissionSuccess(int requestCode) {
        super.getPermissionSuccess(requestCode);
        if (mSelectMode == 1) {
            selectPhotoImg();
        } else if (mSelectMode == 2) {
            selectShowImg();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // request code matches the select mode passed to SelectPhotoUtils
        if (requestCode == 1) {
            // Only the first picked path is used for the head image.
            List<String> mSelected = Matisse.obtainPathResult(data);
            uploadHeadImg(new File(mSelected.get(0)));

        } else if (requestCode == 2) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            // Every picked path becomes a File, and they all go up in a single upload request.
            List<File> files = new ArrayList<>();
            for (int i = 0; i < mSelected.size(); i++) {
                files.add(new File(mSelected.get(i)));
            }
            uploadShowImg(files);
        }
    }

    @Override
    protected void onDestroy() {
        // The event and the user refresh are sent only if something changed during this screen's
        // lifetime, and before super.onDestroy runs.
        if (mIsRefreshUserMsg) {
            EventBus.getDefault().post(new BusRefreshUserBean());
            UserManager.getInstance().updateUserMsg();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_personal;
    }
}
