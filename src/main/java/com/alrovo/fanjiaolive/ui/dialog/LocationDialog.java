/*
 * Lets the user pick a province and then a city on two non-looping wheels and passes both to a
 * listener. onViewCreated observes the province list; on success the first province is selected
 * and its cities are requested. Turning the province wheel clears the city and requests that
 * province's cities, and turning the city wheel records the city. The ViewModel holds the current
 * selection, while this fragment holds the lists that the wheel indexes point into. Confirming
 * requires both a province and a city.
 */
package com.alrovo.fanjiaolive.ui.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import com.bravoto.lib_base.utils.ToastUtil;
import com.alrovo.fanjiaolive.data.model.LocationBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.ui.BaseDialogFragment;
import com.livebroadcast.qitulive.R;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class LocationDialog extends BaseDialogFragment<LocationDialogViewModel> {
    private LoopView mWheelProvince, mWheelCity;
    private List<LocationBean> mProvinces;
    private List<LocationBean> mCities;
    private onSelectLocationListener mOnSelectLocationListener;

    public static LocationDialog newInstance() {
        return new LocationDialog();
    }

    /**
     * Checks the index because mCities is null while a new province's city list is still loading.
     */
    private OnItemSelectedListener mOnItemSelectedListener = index -> {
        if (mCities != null && index >= 0 && index < mCities.size()) {
            mViewModel.setCity(mCities.get(index));
        }
    };

    @Override
    protected void initView(View view) {
        super.initView(view);
        mWheelProvince = view.findViewById(R.id.dialog_select_province);
        mWheelCity = view.findViewById(R.id.dialog_select_city);
        mWheelProvince.setNotLoop();
        mWheelCity.setNotLoop();
        mWheelCity.setListener(mOnItemSelectedListener);
        view.findViewById(R.id.dialog_select_tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_select_tv_sure).setOnClickListener(this);
    }

    @Override
    protected void iniData(Bundle bundle) {
        super.iniData(bundle);
        // onViewCreated and every wheel listener read mViewModel.
        mViewModel = ViewModelProviders.of(this).get(LocationDialogViewModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.getProvinceList().observe(this, result -> {
            // LOADING results are skipped; success and failure both show result.msg as a toast,
            // and only success fills the wheel.
            if (result != null && result.status != Resource.LOADING) {
                if (result.status == Resource.SUCCESS) {
                    if (result.data.getList() != null) {
                        setProvinceData(result.data.getList());
                    }
                }
                ToastUtil.showToast(result.msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_select_tv_cancel:
                dismissDialog();
                break;
            case R.id.dialog_select_tv_sure:
                sure();
                break;
        }
    }

    private void sure() {
        // A province whose city list came back empty leaves the city null, so confirming is
        // refused until a province with cities is chosen.
        if (mViewModel.getProvince() == null) {
            ToastUtil.showToast("请选择省");
            return;
        }
        if (mViewModel.getCity() == null) {
            ToastUtil.showToast("请选择城市");
            return;
        }
        if (mOnSelectLocationListener != null) {
            mOnSelectLocationListener.OnSelectLocation(mViewModel.getProvince(), mViewModel.getCity());
        }
        dismissDialog();
    }

    /**
     * Captures the province current at call time; each call adds an observer, and its results are
     * dropped if the selection has moved on. For example, after scrolling from A to B, a late
     * reply for A fails the reference comparison with B and is ignored.
     */
    private void getCity() {
        LocationBean province = mViewModel.getProvince();
        mViewModel.getCityList().observe(this, result -> {
            if (province != mViewModel.getProvince()) {
                return;
            }
            if (result != null && result.status != Resource.LOADING) {
                if (result.status == Resource.SUCCESS) {
                    if (result.data.getList() != null) {
                        setCityData(result.data.getList());
                    }
                }
                ToastUtil.showToast(result.msg);
            }
        });
    }

    private void setProvinceData(List<LocationBean> result) {
        // A null or empty list leaves the wheel and the selection untouched.
        if (result == null || result.size() < 1) {
            return;
        }
        mProvinces = result;
        // Selects the first province to match the wheel's initial position 0, and then loads its
        // cities.
        mViewModel.setProvince(mProvinces.get(0));
        getCity();
        List<String> provinceList = new ArrayList<>();
        for (int i = 0; i < mProvinces.size(); i++) {
            provinceList.add(mProvinces.get(i).getNameChs());
        }
        mWheelProvince.setItems(provinceList);
        mWheelProvince.setInitPosition(0);
        mWheelProvince.setListener(provinceIndex -> {
            // The wheel index maps straight into mProvinces because the wheel items were built
            // from that list in the same order.
            mViewModel.setProvince(mProvinces.get(provinceIndex));
            // Clears the old cities and city first, so a city from the previous province cannot be
            // confirmed or picked while the new list loads.
            mCities = null;
            mViewModel.setCity(null);
            getCity();
        });
    }

    private void setCityData(List<LocationBean> result) {
        if (result == null) {
            return;
        }
        mCities = result;
        // A province without cities leaves no city selected
        mViewModel.setCity(mCities.isEmpty() ? null : mCities.get(0));
        List<String> mCityList = new ArrayList<>();
        for (int i = 0; i < mCities.size(); i++) {
            mCityList.add(mCities.get(i).getNameChs());
        }
        mWheelCity.setItems(mCityList);
        mWheelCity.setInitPosition(0);
    }


    public void setOnSelectLocationListener(onSelectLocationListener onSelectLocationListener) {
        this.mOnSelectLocationListener = onSelectLocationListener;
    }

    public interface onSelectLocationListener {
        void OnSelectLocation(LocationBean province, LocationBean city);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_location;
    }
}
