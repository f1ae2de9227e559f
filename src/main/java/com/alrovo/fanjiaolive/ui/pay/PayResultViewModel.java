/*
 * Holds the order id of a finished payment and asks the user repository whether that order was
 * paid, returning the reply as observable data.
 */
package com.alrovo.fanjiaolive.ui.pay;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStringBean;

public class PayResultViewModel extends BaseViewModel {

    private String   mOrderId;

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    /**
     * Uses the stored order id, so setOrderId must run first.
     */
    public LiveData<Resource<DataStringBean>> checkPayResult(){
        return UserRepository.getInstance().checkPayResult(mOrderId);
    }
}
