/*
 * Lets a user fill in and send a red packet from a live room. The form takes a count, an amount
 * and a packet type; anchors also set a minimum grade, a fans-only switch and an online time, and
 * every user sets a valid time. The fragment is the TextWatcher for both number fields, so every
 * edit runs onTextChanged, which clamps the count, caps the amount against the user's balance and
 * enables the send button. The type toggle switches between a random packet, where the amount is
 * the total, and a general one, where it is per packet. sendRedPacket turns the displayed labels
 * into request fields, hands them to the activity-scoped EditRedPacketViewModel and closes the
 * screen when the server returns status "1".
 */
package com.alrovo.fanjiaolive.ui.live;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alrovo.fanjiaolive.data.model.Resource;

import java.math.BigInteger;

import com.bravoto.lib_base.utils.SpannableStringUtil;
import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.ui.BaseFragment;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.utils.GlobalConfig;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

/**
 * @Description 直播间发送红包编辑界面
 */
public class EditRedPacketFragment extends BaseFragment<EditRedPacketViewModel> implements TextWatcher{
    /**
     * mTvGrade, mTvTime and mTvValidTime hold the labels whose text sendRedPacket trims into
     * request fields.
     */
    private TextView mTvGrade,mTvGradeExplain,mTvMoneyTiTle,mTvMoneyExplain,mTvFansExplain,mTvTime,mTvTimeExplain,
    mTvValidTime,mTvSend;
    private EditText mEdNumber,mEdMoney;
    private SwitchCompat mSwitchCompat;
    private View mViewGrade,mViewFans,mViewTime;
    /**
     * mRedPacketType starts at 0, so the form opens as a random packet; cutRedPacketType flips
     * between these two values.
     */
    private final int TYPE_RANDOM_RED_PACKET = 0;
    private final int TYPE_GENERAL_RED_PACKET = 1;
    private int mRedPacketType;
    /**
     * Upper limit taken from the config response in getMaxPrice; a negative config value is stored
     * as 0.
     */
    private int mMaxPrice = 50000;
    private String mAnchorId;
    private String mAnchorRoomNumber;
    /**
     * When false, the grade, fans-only and online-time rows are hidden and level, time and
     * fansOnlyFlag are sent empty.
     */
    private boolean mIsAnchor;

    public static EditRedPacketFragment newInstance(String anchorId,String anchorRoomNumber) {
        // Defaults isAnchor to true.
        return newInstance(anchorId,anchorRoomNumber,true);
    }

    public static EditRedPacketFragment newInstance(String anchorId,String anchorRoomNumber,boolean isAnchor) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAnchor",isAnchor);
        bundle.putString("anchorId",anchorId);
        bundle.putString("anchorRoomNumber",anchorRoomNumber);
        EditRedPacketFragment fragment = new EditRedPacketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            mIsAnchor = getArguments().getBoolean("isAnchor");
            mAnchorId = getArguments().getString("anchorId");
            mAnchorRoomNumber = getArguments().getString("anchorRoomNumber");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_red_packet;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.fragment_edit_red_packet_tv_cancel).setOnClickListener(this);
        mEdNumber = view.findViewById(R.id.fragment_edit_red_packet_ed_number);
        mEdMoney = view.findViewById(R.id.fragment_edit_red_packet_ed_money);
        mTvMoneyTiTle = view.findViewById(R.id.fragment_edit_red_packet_tv_money_title);
        mTvMoneyExplain = view.findViewById(R.id.fragment_edit_red_packet_tv_money_explain);
        mViewGrade = view.findViewById(R.id.fragment_edit_red_packet_ll_grade);
        mTvGrade = view.findViewById(R.id.fragment_edit_red_packet_tv_grade);
        mTvGradeExplain = view.findViewById(R.id.fragment_edit_red_packet_tv_grade_explain);
        mViewFans = view.findViewById(R.id.fragment_edit_red_packet_rl_fans);
        mSwitchCompat = view.findViewById(R.id.fragment_edit_red_packet_switch);
        mTvFansExplain = view.findViewById(R.id.fragment_edit_red_packet_tv_fans_explain);
        mViewTime = view.findViewById(R.id.fragment_edit_red_packet_rl_time);
        mTvTime = view.findViewById(R.id.fragment_edit_red_packet_tv_time);
        mTvTimeExplain = view.findViewById(R.id.fragment_edit_red_packet_tv_time_explain);
        View viewValidTime = view.findViewById(R.id.fragment_edit_red_packet_re_valid_time);
        mTvValidTime = view.findViewById(R.id.fragment_edit_red_packet_tv_valid_time);
        mTvSend = view.findViewById(R.id.fragment_edit_red_packet_tv_finish);
        // The root view and the cancel button have no case of their own in onClick, so both reach
        // its default branch and close the screen.
        view.setOnClickListener(this);
        mTvMoneyExplain.setOnClickListener(this);
        mViewGrade.setOnClickListener(this);
        mViewTime.setOnClickListener(this);
        viewValidTime.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        // Both fields share this watcher, and onTextChanged re-reads both of them whichever one
        // changed.
        mEdNumber.addTextChangedListener(this);
        mEdMoney.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The ViewModel comes from the activity's store, so it is shared with other fragments of
        // the same activity and outlives this one.
        mViewModel = ViewModelProviders.of(mActivity).get(EditRedPacketViewModel.class);
        if (!mIsAnchor) {
            mViewGrade.setVisibility(View.GONE);
            mTvGradeExplain.setVisibility(View.GONE);
            mViewFans.setVisibility(View.GONE);
            mTvFansExplain.setVisibility(View.GONE);
            mViewTime.setVisibility(View.GONE);
            mTvTimeExplain.setVisibility(View.GONE);
        }
        // Fills the type labels for the starting type and seeds grade and online time with default
        // labels, so that sendRedPacket has text to trim.
        setRedPacketType();
        setGrade(GetResourceUtil.getString(R.string.level_1));
        setOnlineTime(GetResourceUtil.getString(R.string.one_minute));
    }

    /**
     * Observes the config request and takes the red packet maximum from it; null and LOADING
     * emissions are skipped, and a response without data shows its message instead.
     * Integer.parseInt throws if the value is not a whole number.
     */
    private void getMaxPrice() {
        ((EditRedPacketViewModel) mViewModel).getConfigMsg().observe(this,configBeanResource -> {
            // -26: no network
            if (configBeanResource == null || configBeanResource.status == Resource.LOADING) return;
            if (null != configBeanResource.data){
                mMaxPrice = Integer.parseInt(configBeanResource.data.getRedPacketMaxPrice());
                if (mMaxPrice < 0) {
                    mMaxPrice = 0;
                }
            } else {
                ToastUtil.showToast(configBeanResource.msg);
            }
        });
    }

    /**
     * Rewrites the amount title and the explanation line for the current type; the explanation
     * names the current type, colours the option to switch and appends the balance together with
     * the coin name from GlobalConfig.
     */
    private void setRedPacketType() {
        SpannableStringBuilder builder;
        Drawable drawable = null;
        if (mRedPacketType == TYPE_GENERAL_RED_PACKET) {
            mTvMoneyTiTle.setText(GetResourceUtil.getString(R.string.a_single_amount));
            builder = SpannableStringUtil.getBuilder(GetResourceUtil.getString(R.string.current_ordinary_red_packet)).append(",")
                    .append(GetResourceUtil.getString(R.string.changed_to_random_packet))
                    .setForegroundColor(GetResourceUtil.getColor(R.color.colorFF9F43)).append(",")
                    .append(GetResourceUtil.getString(R.string.how_much_money_usable,GlobalConfig.COIN_VALUE_NAME,UserManager.getInstance().getUserBean().getBalance())).create();
        } else {
            mTvMoneyTiTle.setText(GetResourceUtil.getString(R.string.total_money));
            drawable = GetResourceUtil.getDrawable(R.drawable.icon_spell_red_packet);
            // setCompoundDrawables needs bounds on the drawable, so they are set to its minimum
            // size; the general branch leaves drawable null, which removes the icon.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            builder = SpannableStringUtil.getBuilder(GetResourceUtil.getString(R.string.current_is_a_random_red_packet)).append(",")
                    .append(GetResourceUtil.getString(R.string.changed_to_ordinary_red_packet))
                    .setForegroundColor(GetResourceUtil.getColor(R.color.colorFF9F43)).append(",")
                    .append(GetResourceUtil.getString(R.string.how_much_money_usable,GlobalConfig.COIN_VALUE_NAME,UserManager.getInstance().getUserBean().getBalance())).create();
        }
        mTvMoneyExplain.setText(builder);
        mTvMoneyTiTle.setCompoundDrawables(drawable,null,null,null);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fragment_edit_red_packet_tv_finish:
                sendRedPacket();
                break;
            // The explanation text also serves as the type switch.
            case R.id.fragment_edit_red_packet_tv_money_explain:
                cutRedPacketType();
                break;
            case R.id.fragment_edit_red_packet_ll_grade:
                selectGrade();
                break;
            case R.id.fragment_edit_red_packet_rl_time:
                selectOnlineTime();
                break;
            case R.id.fragment_edit_red_packet_re_valid_time:
                selectValidTime();
                break;
            // Any other id, including the cancel button and the root view, pops the activity's
            // back stack.
            default:
                mActivity.getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void sendRedPacket() {
        String number = mEdNumber.getText().toString().trim();
        String userMoney = mEdMoney.getText().toString().trim();
        // Both values are required; onTextChanged also keeps the send button disabled while either
        // field is empty.
        if (TextUtils.isEmpty(number)||TextUtils.isEmpty(userMoney)) {
            ToastUtil.showToast(GetResourceUtil.getString(R.string.msg_can_not_empty));
            return;
        }
        String tempGrade = mTvGrade.getText().toString();
        String fansOnly = "0";
        // fansOnly is "1" when the fans-only switch is checked and "0" otherwise; it is sent as
        // fansOnlyFlag, and only for anchors.
        if (mSwitchCompat.isChecked()) {
            fansOnly = "1";
        }
        String tempTime = mTvTime.getText().toString();
        String laterTime = mTvValidTime.getText().toString();
        String money = userMoney;
        String num = number;
        String time = "";
        String level = "";
        String fansOnlyFlag = "";
        if (mIsAnchor) {
            // level is the grade label without its last character, and time is the online-time
            // label without its last two characters; the valid-time label below loses its last two
            // characters for every user.
            level = tempGrade.substring(0,tempGrade.length()-1);
            fansOnlyFlag = fansOnly;
            time = tempTime.substring(0,tempTime.length()-2);
        }
        laterTime = laterTime.substring(0,laterTime.length()-2);
        // followType is "1" for anchors and "2" otherwise; moneyType below is "1" for a random
        // packet and "2" for a general one.
        String followType = "2";
        if (mIsAnchor) {
            followType = "1";
        }
        String moneyType = "1";
        if (mRedPacketType == TYPE_GENERAL_RED_PACKET) {
            moneyType = "2";
        }
        String anchorId = mAnchorId;
        String roomNumber = mAnchorRoomNumber;
        ((EditRedPacketViewModel) mViewModel).sendRedPacket(money,num,time,fansOnlyFlag,level,laterTime,moneyType,followType,anchorId,roomNumber).observe(this,dataStatusBeanResource -> {
            // -26: no network
            if (dataStatusBeanResource == null || dataStatusBeanResource.status == Resource.LOADING) return;
            // Status "1" closes the form; the server message is shown in both cases, and a
            // response without data shows the resource message instead.
            if (null != dataStatusBeanResource.data) {
                if (!TextUtils.isEmpty(dataStatusBeanResource.data.getStatus()) && dataStatusBeanResource.data.getStatus().equals("1")) {
                    mActivity.getSupportFragmentManager().popBackStack();
                }
                ToastUtil.showToast(dataStatusBeanResource.data.getMsg());
            } else {
                ToastUtil.showToast(dataStatusBeanResource.msg);
            }

        });
    }

    private void selectValidTime() {
        // Each picker lists a string-array resource and writes the chosen entry back as the label
        // text that sendRedPacket later trims.
        final String[] validTime = GetResourceUtil.getStringArray(R.array.redPacketValidTime);
        new android.support.v7.app.AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.select_valid_time))
                .setItems(validTime, (dialog, which) -> {
                    setValidTime(validTime[which]);
                }).create().show();
    }

    private void setValidTime(String time) {
        mTvValidTime.setText(time);
    }

    private void selectOnlineTime() {
        final String[] onlineTime = GetResourceUtil.getStringArray(R.array.redPacketOnlineTime);
        new android.support.v7.app.AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.select_online_time))
                .setItems(onlineTime, (dialog, which) -> {
                    setOnlineTime(onlineTime[which]);
                }).create().show();
    }



    private void setOnlineTime(String selectOnlineTime) {
        mTvTime.setText(selectOnlineTime);
        // The explanation line repeats the chosen label inside a resource sentence.
        mTvTimeExplain.setText(GetResourceUtil.getString(R.string.how_long_is_the_online_can_receive_red_packet,selectOnlineTime));
    }

    private void selectGrade() {
        final String[] redPacketUserGrade = GetResourceUtil.getStringArray(R.array.redPacketUserGrade);
        new android.support.v7.app.AlertDialog.Builder(mActivity)
                .setTitle(GetResourceUtil.getString(R.string.select_user_grade))
                .setItems(redPacketUserGrade, (dialog, which) -> {
                    setGrade(redPacketUserGrade[which]);
                }).create().show();
    }

    private void setGrade(String selectGrade) {
        mTvGrade.setText(selectGrade);
        mTvGradeExplain.setText(GetResourceUtil.getString(R.string.how_many_grade_can_receive_red_packet,selectGrade));
    }

    private void cutRedPacketType() {
        if (mRedPacketType == TYPE_GENERAL_RED_PACKET) {
            mRedPacketType = TYPE_RANDOM_RED_PACKET;
        } else {
            mRedPacketType = TYPE_GENERAL_RED_PACKET;
        }
        // The amount limit depends on the type, so after relabelling, the fields are re-checked by
        // calling onTextChanged directly; its arguments are not read.
        setRedPacketType();
        onTextChanged("",0,0,0);
    }

    /**
     * The other two TextWatcher callbacks are empty, and all checks run in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // number stays 0 while the count field is empty; the general-packet total below then stays
        // 0 as well.
        int number = 0;
        int maxNumber = 100;
        String tempNumberString = mEdNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(tempNumberString)) {
            // BigInteger parses digit strings of any length without overflow and clamps them to
            // 0..101 before intValue, so any count above 100 becomes 101. Example: "99999999999"
            // gives 101 and is reset to 100, while "0" gives 0 and is cleared.
            number = new BigInteger(tempNumberString).max(BigInteger.ZERO).min(BigInteger.valueOf(maxNumber + 1)).intValue();
            if (number > maxNumber) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.red_number_can_not_over_100));
                // setText re-enters this watcher at once, so the nested pass checks the amount
                // with the corrected count, and returning stops this pass from going on with the
                // old text. The caret goes to index 3, the end of "100".
                mEdNumber.setText(String.valueOf(maxNumber));
                mEdNumber.setSelection(3);
                return;
            }
            if (number <= 0) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.red_packet_number_must_over_0));
                mEdNumber.setText("");
            }
        }
        String tempMoneyString = mEdMoney.getText().toString().trim();
        if (!TextUtils.isEmpty(tempMoneyString)) {
            double amount;
            try {
                amount = Double.parseDouble(tempMoneyString);
            } catch (NumberFormatException e) {
                // A lone "." is not a number yet; the check runs again on the next keystroke.
                return;
            }
            // A zero or negative amount is cleared; the nested pass run by setText then finds the
            // field empty and disables sending before this pass returns.
            if (amount <= 0) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.red_packet_money_must_over_0));
                mEdMoney.setText("");
                return;
            }
            // The balance is read as a string from the cached user bean; with a balance of 0 or
            // less, every amount is rejected and cleared.
            double mMoneyBalance = Double.parseDouble(UserManager.getInstance().getUserBean().getBalance());
            if (mMoneyBalance <= 0) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.input_money_can_not_over_balance));
                mEdMoney.setText("");
                return;
            }
            // cappedAmount is the replacement amount when the input exceeds the balance: the whole
            // balance for a random packet, or the balance split over the count for a general one.
            // Example: balance 250, count 3, 100 each totals 300, so the field becomes 83 (250 / 3
            // truncated).
            int cappedAmount = (int) mMoneyBalance;
            double mMoneyNumber ;
            // A general packet checks amount times count against the balance, and a random packet
            // checks the amount alone. Example: random, balance 250, input 300 sets the field to
            // 250.
            if (mRedPacketType == TYPE_GENERAL_RED_PACKET) {
                mMoneyNumber = Double.parseDouble(tempMoneyString);
                mMoneyNumber *= number;
                // With a count of 0 the total stays 0 and cappedAmount keeps the whole balance.
                if (number != 0) {
                    cappedAmount = (int)((mMoneyBalance)/number);
                }
            } else {
                mMoneyNumber = Double.parseDouble(tempMoneyString);
            }
            if (mMoneyNumber > mMoneyBalance) {
                ToastUtil.showToast(GetResourceUtil.getString(R.string.input_money_can_not_over_balance));
                mEdMoney.setText(String.valueOf(cappedAmount));
                mEdMoney.setSelection(String.valueOf(cappedAmount).length());
            }
        }
        // The button state uses the texts read at the start of this pass: full opacity and enabled
        // when both held text, half opacity and disabled otherwise.
        if (!TextUtils.isEmpty(tempNumberString) && !TextUtils.isEmpty(tempMoneyString)) {
            mTvSend.setAlpha(1.0f);
            mTvSend.setEnabled(true);
        } else {
            mTvSend.setAlpha(0.5f);
            mTvSend.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
