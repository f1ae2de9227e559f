/*
 * Holds the card's target user id, anchor id, room number, admin flag and loaded profile, and
 * turns each card action into a repository request built from those fields. Each request method
 * returns the repository's LiveData directly. The fields are read at call time, so they must be
 * set before any request is made.
 */
package com.alrovo.fanjiaolive.ui.live.dialog;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.LiveRepository;
import com.alrovo.fanjiaolive.data.UserRepository;
import com.alrovo.fanjiaolive.data.model.FansMedalBean;
import com.alrovo.fanjiaolive.data.model.PersonalHomePageBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataObjectAndListBean;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;

public class UserCardDialogViewModel extends BaseViewModel {

    private String mUserId;
    private String mAnchorId;//主播id
    private String mRoomNumber;//房间号
    private boolean mIsAdmin;//是否管理员
    /**
     * Profile from the last successful load; null until then.
     */
    private PersonalHomePageBean mUserBean;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public boolean isAdmin() {
        return mIsAdmin;
    }

    public void setAdmin(boolean admin) {
        mIsAdmin = admin;
    }

    public void setUserBean(PersonalHomePageBean userBean) {
        mUserBean = userBean;
    }

    public PersonalHomePageBean getUserBean() {
        return mUserBean;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setAnchorId(String anchorId) {
        mAnchorId = anchorId;
    }

    public String getRoomNumber() {
        return mRoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        mRoomNumber = roomNumber;
    }

    /**
     * 获取用户信息
     * @return live
     */
    public LiveData<Resource<DataObjectAndListBean<PersonalHomePageBean, FansMedalBean>>> getUserMsg() {
        return CommonRepository.getInstance().getPersonalHomepageUserMsg(mUserId);
    }

    /**
     * 关注或取消关注用户
     */
    public LiveData<Resource<DataStatusBean>> attentionOrCancelAttentionUser() {
        // Reads mUserBean, so the profile must be loaded first. "1" means already followed, so the
        // unfollow request is sent; otherwise the follow request is sent.
        if ("1".equals(mUserBean.getIsAttention())) {
            // 取消关注
            return UserRepository.getInstance().cancelAttentionUser(mUserId);
        }
        return UserRepository.getInstance().attentionUser(mUserId);
    }

    /**
     * 举报用户
     *
     * @param reportGroup 举报组
     */
    public LiveData<Resource<DataStatusBean>> reportUser(int reportGroup) {
        return UserRepository.getInstance().reportUser(mUserId, reportGroup);
    }

    /**
     * 踢出房间
     */
    public LiveData<Resource<DataStatusBean>> kickOutRoom() {
        // These room moderation calls pass the room number first and the target user second.
        return LiveRepository.getInstance().kickOutRoom(mRoomNumber, mUserId);
    }

    /**
     * 拉黑
     */
    public LiveData<Resource<DataStatusBean>> pullBlackUser() {
        return LiveRepository.getInstance().pullBlackUser(mRoomNumber, mUserId);
    }

    /**
     * 禁言
     */
    public LiveData<Resource<DataStatusBean>> disableSendMsg() {
        return LiveRepository.getInstance().disableSendMsg(mRoomNumber, mUserId);
    }

    /**
     * 设置管理
     */
    public LiveData<Resource<DataStatusBean>> setAdmin() {
        // Setting an admin also sends the anchor id, while cancelAdmin sends only the user id.
        return  LiveRepository.getInstance().setAdmin(mRoomNumber, mUserId,mAnchorId);
    }

    /**
     * 取消管理
     */
    public LiveData<Resource<DataStatusBean>> cancelAdmin() {
        return  LiveRepository.getInstance().cancelAdmin(mUserId);
    }
}
