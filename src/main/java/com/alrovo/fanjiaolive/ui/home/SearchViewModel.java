/*
 * Holds the search state shared by the search screens: a page counter, the keyword, the filter
 * values and the constellation slot. search() picks the keyword or the accurate request according
 * to the mode flag. Both requests pre-increment the page, so clearPage followed by search() asks
 * for page 1, and setLastPage steps back after a failure.
 */
package com.alrovo.fanjiaolive.ui.home;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.model.HomeUserBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataListBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.livebroadcast.qitulive.R;

import java.util.Arrays;
import java.util.List;

public class SearchViewModel extends BaseViewModel {

    /**
     * Page of the last request sent. It starts at 0 and is raised before each request.
     */
    private int mPage;

    private String mKeyWord;

    private int mGender = 2;
    private String mLiveTime = "0";
    private int mMinAge = 0;
    /**
     * The defaults span the whole range from 0 to 100 and are sent as "0_100" until the age bar
     * changes them.
     */
    private int mMaxAge = 100;
    private boolean mIsAccurateSearch;
    /**
     * Both constellation indices start at 0, so the first list entry is selected and shown in the
     * movable slot until the user picks another.
     */
    private int mSelectConstellation;
    private int mCurrentFirstPosition;
    private List<String> mConstellation =
            Arrays.asList(GetResourceUtil.getStringArray(R.array.constellation));

    public void clearPage() {
        mPage = 0;
    }

    public void setLastPage() {
        mPage--;
    }

    public List<String> getConstellation() {
        return mConstellation;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyWord(String mKeyWord) {
        this.mKeyWord = mKeyWord;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int mGender) {
        this.mGender = mGender;
    }

    public String getLiveTime() {
        return mLiveTime;
    }

    public void setLiveTime(String mLiveTime) {
        this.mLiveTime = mLiveTime;
    }

    public int getMinAge() {
        return mMinAge;
    }

    public void setMinAge(int mMinAge) {
        this.mMinAge = mMinAge;
    }

    public int getMaxAge() {
        return mMaxAge;
    }

    public void setMaxAge(int mMaxAge) {
        this.mMaxAge = mMaxAge;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> keyWordSearch() {
        return CommonRepository.getInstance().keyWordSearch(mKeyWord, ++mPage);
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> accurateSearch() {
        // The age range is joined as min_max; for example, 18 and 30 give "18_30".
        return CommonRepository.getInstance().accurateSearch(mKeyWord, ++mPage, mMinAge + "_" + mMaxAge, mGender, mSelectConstellation, mLiveTime);
    }

    public int getSelectConstellation() {
        return mSelectConstellation;
    }

    public void setSelectConstellation(int mSelectConstellation) {
        this.mSelectConstellation = mSelectConstellation;
    }

    public int getCurrentFirstPosition() {
        return mCurrentFirstPosition;
    }

    public void setCurrentFirstPosition(int mCurrentFirstPosition) {
        this.mCurrentFirstPosition = mCurrentFirstPosition;
    }

    public boolean isAccurateSearch() {
        return mIsAccurateSearch;
    }

    public void setAccurateSearch(boolean accurateSearch) {
        mIsAccurateSearch = accurateSearch;
    }

    public LiveData<Resource<DataListBean<HomeUserBean>>> search() {
        if (mIsAccurateSearch) {
            return accurateSearch();
        } else {
            return keyWordSearch();
        }
    }
}
