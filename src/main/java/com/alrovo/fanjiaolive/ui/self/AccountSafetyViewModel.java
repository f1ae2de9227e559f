/*
 * Wraps the two WeChat-binding requests for AccountSafetyActivity. getWxMsg turns a login code
 * into a WXUserInfo via WechatRepositoty. bindWechat forwards that profile's unionid, nickname,
 * head image URL, sex and openid to CommonRepository.bindWx. It needs a non-null profile, and the
 * activity checks for null before calling.
 */
package com.alrovo.fanjiaolive.ui.self;

import android.arch.lifecycle.LiveData;

import com.bravoto.lib_base.viewmodel.BaseViewModel;
import com.alrovo.fanjiaolive.data.CommonRepository;
import com.alrovo.fanjiaolive.data.WechatRepositoty;
import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.apidata.DataStatusBean;
import com.alrovo.fanjiaolive.data.model.wxdata.WXUserInfo;

public class AccountSafetyViewModel extends BaseViewModel {
    public AccountSafetyViewModel() {
    }

    public LiveData<Resource<WXUserInfo>> getWxMsg(String code){
       return  WechatRepositoty.getInstance().wxApi(code);
    }

    public LiveData<Resource<DataStatusBean>> bindWechat(WXUserInfo wxUserInfo){
        return CommonRepository.getInstance().bindWx(wxUserInfo.getUnionid(),wxUserInfo.getNickname(),wxUserInfo.getHeadimgurl(),wxUserInfo.getSex(),wxUserInfo.getOpenid());
    }




}
