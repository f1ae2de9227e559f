/*
 * Supplies the top-up screen's server calls as LiveData of Resource states, each passed straight
 * through to the CommonRepository or UserRepository singleton. submitOrder reads the room number
 * from the current user bean and sends it with the amount, and pay sends an order id and a pay
 * type. mGoldListBean is a plain holder set and read by callers, and nothing in this class fills
 * it.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.GoldListBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.WebUrlBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;
import com.alrovo.fanjiaolive.utils.UserManager;

public class AccountBalanceViewModel extends BaseViewModel {

    private GoldListBean mGoldListBean;

    public AccountBalanceViewModel() {

    }

    public GoldListBean getGoldListBean() {
        return mGoldListBean;
    }

    public void setGoldListBean(GoldListBean goldListBean) {
        mGoldListBean = goldListBean;
    }

    public LiveData<Resource<GoldListBean>> getGoldList() {
        return CommonRepository.getInstance().getGoldList();
    }

    public LiveData<Resource<DataStringBean>> submitOrder(String money) {
        return UserRepository.getInstance().submitPayOrder(UserManager.getInstance().getUserBean().getRoomNumber(), money);
    }

    public LiveData<Resource<DataStringBean>> pay(String orderId, String payType) {
        return UserRepository.getInstance().pay(orderId, payType);
    }


    public LiveData<Resource<DataStringBean>> checkBalance() {
        return UserRepository.getInstance().checkBalance();
    }



    
    /**
     * Same link request as AboutUsViewModel.getWebUrl, with the flag true.
     */
    public LiveData<Resource<WebUrlBean>> getWebUrl(){
        return CommonRepository.getInstance().getH5Url(true);
    }



}
