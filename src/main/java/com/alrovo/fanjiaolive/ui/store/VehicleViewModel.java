/*
 * Passes vehicle store requests straight to the CommonRepository singleton and holds no state of
 * its own; each method returns the repository's LiveData for StoreFragment to observe.
 */
package com.alrovo.fanjiaolive.ui.store;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.VehicleBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class VehicleViewModel extends BaseViewModel
{
    /**
     * 得到坐骑数据
     */
    public LiveData<Resource<DataListBean<VehicleBean>>> getVehicleData()
    {
        return CommonRepository.getInstance().getStoreVehicleList();
    }

    /**
     * 购买坐骑
     * @param type 0是赠送，1是购买
     * @param vehicleId 坐骑ID
     * @param receiver 接收者
     */
    public LiveData<Resource<DataStatusBean>> buyVehicle(int type, String vehicleId, String receiver)
    {
        // type is StoreFragment.BUY (1) or PRESENT (0); receiver is empty for a direct buy.
        return CommonRepository.getInstance().buyVehicle(type, vehicleId, receiver);
    }

}
