/*
 * Forwards the two beautiful-number calls to the UserRepository singleton and returns its
 * LiveData. One call fetches the owned list and the other starts using one number. The view model
 * holds no state.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.MyBeautifulNumberBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class MyBeautifulNumberViewModel extends BaseViewModel {

    public MyBeautifulNumberViewModel() {

    }

    public LiveData<Resource<DataListBean<MyBeautifulNumberBean>>> getBeautifulNumber() {
        return UserRepository.getInstance().getBeautifulNumber();
    }

    /**
     * The number string is passed on as given; the fragment takes it from the tapped item.
     */
    public LiveData<Resource<DataStatusBean>> startUseBeautifulNumber(String number) {
        return UserRepository.getInstance().startUseBeautifulNumber(number);
    }

}
