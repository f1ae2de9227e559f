package com.alrovo.fanjiaolive.ui.login;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.WechatRepositoty;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;

/**
 * WeChat login: the code WeChat returns becomes the user's WeChat profile, which the server logs
 * in (creating the account the first time).
 */
public class SelectLoginWayViewModel extends BaseViewModel {
    public SelectLoginWayViewModel() {
    }

    public LiveData<Resource<WXUserInfo>> getWxUserInfo(String code) {
        return WechatRepositoty.getInstance().wxApi(code);
    }

    /**
     * wxUserInfo must not be null.
     */
    public LiveData<Resource<PersonalBean>> wxLogin(WXUserInfo wxUserInfo) {
        // As with bindWx, the values go in the order of the server's fields: unionid, nickname,
        // headimgurl, sex, openid.
        return CommonRepository.getInstance().wxApi(wxUserInfo.getUnionid(), wxUserInfo.getNickname(),
                wxUserInfo.getHeadimgurl(), wxUserInfo.getSex(), wxUserInfo.getOpenid());
    }
}
