/*
 * Gates an audience member's entry into a live room. initData takes the view model shared with the
 * host activity and asks it for the live status. A room that is not live is reported to the
 * listener. A room with a password shows a four-box code entry. Any other live room loads anchor
 * data at once with an empty password. Typing fills the boxes, and confirming reloads the anchor
 * data with the typed password. On success the anchor is stored in the view model, up to two other
 * anchors are picked for switching, and the host is told through OnPrepareListener.
 */
package com.alrovo.fanjiaolive.ui.live.audience;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravoto.lib_base.utils.ToastUtil;
import com.bravoto.lib_base.utils.WindowSoftUtil;
import com.alrovo.fanjiaolive.data.model.AnchorMsgBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.UserBean;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.livebroadcast.qitulive.R;

import java.util.ArrayList;
import java.util.List;

public class UserPrepareFragment extends BaseFragment<WatchLiveViewModel> implements TextWatcher {

    /**
     * Four code boxes in layout order; afterTextChanged puts the typed character at each index
     * into the box with that index.
     */
    private List<TextView> mTextViews;
    private EditText mEditText;
    private TextView mInRoom;
    private Group mGroup;

    public static UserPrepareFragment newInstance() {
        return new UserPrepareFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prepare;
    }

    /**
     * Set from the host context in onAttach and stays null if the host does not implement the
     * interface, so every callback is null-checked.
     */
    private OnPrepareListener mOnPrepareListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnPrepareListener = (OnPrepareListener) context;
        } catch (ClassCastException e) {
            // A failed cast is only printed, so the fragment keeps working but sends no callbacks.
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTextViews = new ArrayList<>();
        mGroup = view.findViewById(R.id.fragment_prepare_group);
        mTextViews.add(view.findViewById(R.id.fragment_prepare_tv_one));
        mTextViews.add(view.findViewById(R.id.fragment_prepare_tv_two));
        mTextViews.add(view.findViewById(R.id.fragment_prepare_tv_three));
        mTextViews.add(view.findViewById(R.id.fragment_prepare_tv_four));
        mEditText = view.findViewById(R.id.fragment_prepare_ed);
        mEditText.addTextChangedListener(this);
        view.findViewById(R.id.fragment_prepare_tv_cancel).setOnClickListener(this);
        mInRoom = view.findViewById(R.id.fragment_prepare_tv_ok);
        mInRoom.setOnClickListener(this);
        //当密码输入框获取焦点弹出软键盘
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity get this instance and
        // the anchors stored in it.
        mViewModel = ViewModelProviders.of(mActivity).get(WatchLiveViewModel.class);
        getData();
    }

    private void getData() {
        // The dialog stays up until a non-loading result arrives; on the no-password path it is
        // left for getAnchorAndRoomMsg to dismiss.
        showLoadingDialog();
        mViewModel.checkLiveStatus().observe(this, resource -> {
            if (resource != null) {
                if (resource.status == Resource.LOADING) {
                    return;
                }
                if (resource.status == Resource.SUCCESS && resource.data != null) {
                    if (resource.data.isLiving()) {
                        if (resource.data.isHavePsw()) {
                            showPswView();
                        } else {
                            // Returning skips the dismiss and toast below, because the second
                            // request dismisses the dialog and shows its own message.
                            getAnchorAndRoomMsg("");
                            return;
                        }
                    } else {
                        isNotLiving();
                    }
                }
                // Reached for failures, the password case and the not-live case, each of which
                // ends loading and shows the returned message.
                dismissLoadingDialog();
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    private void getAnchorAndRoomMsg(String password) {
        mViewModel.getAnchorMsg(password).observe(this, resource -> {
            if (resource != null) {
                if (resource.status == Resource.LOADING) {
                    return;
                }
                dismissLoadingDialog();
                if (resource.status == Resource.SUCCESS && resource.data != null
                        && resource.data.getAnchorMsgBean() != null) {
                    intoRoom(resource.data.getAnchorMsgBean());
                    // Runs after intoRoom, so the listener hears which anchors can be switched to
                    // only after being told to enter.
                    setCanCutAnchor(resource.data.getAnchorBeans());
                }
                ToastUtil.showToast(resource.msg);
            }
        });
    }

    private void intoRoom(AnchorMsgBean anchorMsgBean) {
        if (anchorMsgBean == null) {
            isNotLiving();
            return;
        }
        mViewModel.setAnchorMsgBean(anchorMsgBean);
        if (mOnPrepareListener != null) {
            mOnPrepareListener.intoRoom(this);
        }
    }

    private void setCanCutAnchor(List<UserBean> anchorBeans) {
        // Skips null entries and any anchor whose id equals the view model's user id. The first
        // remaining anchor becomes the up anchor, the second the down anchor, and then the loop
        // stops. With [self, A, B, C], A is up, B is down, C is never read, and the listener gets
        // (true, true); with [self, A] it gets (true, false).
        boolean isUp = false, isDown = false;
        if (anchorBeans != null) {
            for (int i = 0; i < anchorBeans.size(); i++) {
                UserBean anchorBean = anchorBeans.get(i);
                if (anchorBean == null || anchorBean.getUserId().equals(mViewModel.getUserId()))
                    continue;
                if (isUp) {
                    mViewModel.setDownAnchor(anchorBean);
                    isDown = true;
                    break;
                } else {
                    mViewModel.setUpAnchor(anchorBean);
                    isUp = true;
                }
            }
        }
        if (mOnPrepareListener != null) {
            mOnPrepareListener.isCanCutAnchor(isUp, isDown);
        }
    }

    private void showPswView() {
        mGroup.setVisibility(View.VISIBLE);
        // The first box is marked as the cursor before anything is typed.
        mTextViews.get(0).setSelected(true);
        // Focus is requested 200 ms later rather than at once; gaining focus then opens the soft
        // keyboard through the listener set in initView.
        mEditText.postDelayed(() -> mEditText.requestFocus(), 200);
    }


    private void isNotLiving() {
        if (mOnPrepareListener != null) {
            mOnPrepareListener.anchorNotLiving();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.fragment_prepare_tv_cancel) {
            mActivity.finish();
        } else if (id == R.id.fragment_prepare_tv_ok) {
            String password = mEditText.getText().toString().trim();
            // An empty or whitespace-only entry sends no request.
            if (TextUtils.isEmpty(password)) return;
            getAnchorAndRoomMsg(password);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The entered length is also the index of the next box to fill.
        int i = s.length();
        for (int index = 0; index < mTextViews.size(); index++) {
            TextView textView = mTextViews.get(index);
            textView.setSelected(false);
            // Boxes past the length are blank, the box at the length is blank and selected as the
            // cursor, and earlier boxes show their character. With "12" typed, boxes 0 and 1 show
            // 1 and 2, box 2 is selected, and box 3 is blank.
            if (i < index) {
                textView.setText("");
            } else if (i == index) {
                textView.setText("");
                textView.setSelected(true);
            } else {
                textView.setText(String.valueOf(s.charAt(index)));
            }
        }
        if (i < 4) {
            mInRoom.setSelected(false);
            mInRoom.setEnabled(false);
        }
        // At four characters there is no box at index 4 to hold the cursor, so the last box stays
        // selected and the confirm button is turned on. A longer text changes neither branch, so
        // the button keeps its last state.
        if (i == 4) {
            mInRoom.setSelected(true);
            mInRoom.setEnabled(true);
            mTextViews.get(3).setSelected(true);
        }

    }

    @Override
    public void onDestroy() {
        if (mOnPrepareListener != null) {
            mOnPrepareListener = null;
        }
        // Closes the soft keyboard that gaining focus may have opened.
        WindowSoftUtil.close(mActivity);
        super.onDestroy();
    }

    /**
     * Implemented by the host activity: anchorNotLiving for a room that is not live, intoRoom once
     * an anchor is stored in the view model, and isCanCutAnchor with whether an up and a down
     * anchor were found.
     */
    public interface OnPrepareListener {

        void anchorNotLiving();

        void intoRoom(BaseFragment baseFragment);

        void isCanCutAnchor(boolean up, boolean down);

    }
}
