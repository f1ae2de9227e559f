/*
 * Keeps the province and city selected in LocationDialog, and forwards requests for the province
 * and city lists to CommonRepository.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.LocationBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;

public class LocationDialogViewModel extends BaseViewModel {
    private LocationBean mProvince;
    private LocationBean mCity;

    public LocationBean getProvince() {
        return mProvince;
    }

    public void setProvince(LocationBean province) {
        this.mProvince = province;
    }

    public LocationBean getCity() {
        return mCity;
    }

    public void setCity(LocationBean city) {
        this.mCity = city;
    }

    public LiveData<Resource<DataListBean<LocationBean>>> getProvinceList(){
       return CommonRepository.getInstance().getProvinceList();
    }

    public LiveData<Resource<DataListBean<LocationBean>>> getCityList(){
       // Uses the province set at the time of the call, so mProvince must be non-null;
       // LocationDialog sets it before every call.
       return CommonRepository.getInstance().getCityList(mProvince.getLocationId());
    }
}
