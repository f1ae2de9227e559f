/*
 * Keeps the fields of a pending order (amount, type, item id and label, pay-way list) and turns
 * them into user repository calls. A screen fills the fields through the setters and calls
 * submitOrder to create the order. It then passes an order id and the chosen pay way to one of the
 * pay methods. Each call returns the LiveData the repository gives back; this class only forwards
 * the values.
 */
package com.alrovo.fanjiaolive.ui.pay;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.PayWayBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusObjectBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;
import com.alrovo.fanjiaolive.data.model.hui.HuiH5PayBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WxPayBean;
import com.alrovo.fanjiaolive.utils.UserManager;

import java.util.List;

public class PayViewModel extends BaseViewModel {

    private String mTypeId;
    private String mOrderId;
    private String mMoney;
    private int    mType;
    private String mTypeString;
    private List<PayWayBean> mList;

    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String mTypeId) {
        this.mTypeId = mTypeId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getMoney() {
        return mMoney;
    }

    public void setMoney(String mMoney) {
        this.mMoney = mMoney;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getTypeString() {
        return mTypeString;
    }

    public void setTypeString(String mTypeString) {
        this.mTypeString = mTypeString;
    }

    public List<PayWayBean> getList() {
        return mList;
    }

    public void setList(List<PayWayBean> mList) {
        this.mList = mList;
    }

    public LiveData<Resource<DataStatusListBean<PayWayBean>>> getPayWay(){
        return UserRepository.getInstance().getPayWay();
    }

    /**
     * Any type other than PayActivity.TYPE_PAY is sent as a nobility purchase, including the
     * default 0 of an unset type unless TYPE_PAY itself is 0.
     */
    public LiveData<Resource<DataStringBean>> submitOrder(){
        if(mType==PayActivity.TYPE_PAY)
            return submitPayOrder();
        else
            return submitBuyNobilityOrder();
    }

    /**
     * Reads the room number from the current user at call time and sends it with the stored
     * amount, so setMoney must run first.
     */
    public LiveData<Resource<DataStringBean>> submitPayOrder(){
        return UserRepository.getInstance().submitPayOrder(UserManager.getInstance().getUserBean().getRoomNumber(),mMoney);
    }

    /**
     * Sends the stored item id and label, which come from setTypeId and setTypeString.
     */
    public LiveData<Resource<DataStringBean>> submitBuyNobilityOrder(){
        return UserRepository.getInstance().submitBuyNobilityOrder(UserManager.getInstance().getUserBean().getRoomNumber(),mTypeId,mTypeString);
    }

    /**
     * pay, objectPay and huiPay all take the order id first and the pay way second.
     */
    public LiveData<Resource<DataStringBean>> pay(String orderId, String payWay){
        return UserRepository.getInstance().pay(orderId,payWay);
    }

    /**
     * Takes the same arguments as pay, but the reply carries a WxPayBean object instead of a
     * string.
     */
    public LiveData<Resource<DataStatusObjectBean<WxPayBean>>> objectPay(String orderId, String payWay){
        return UserRepository.getInstance().objectPay(orderId,payWay);
    }

    /**
     * Takes the charge amount as an argument rather than reading the stored amount.
     */
    public LiveData<Resource<HuiH5PayBean>> huiPay(String orderId, String payWay, String chargeAmount){
        return UserRepository.getInstance().huiPay(orderId,payWay,chargeAmount);
    }
}
