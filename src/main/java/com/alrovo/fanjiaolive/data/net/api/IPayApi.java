/*
 * Declares the payment call that posts user number, client IP and price to /api/pay1, resolved
 * from the host root.
 */
package com.alrovo.fanjiaolive.data.net.api;

import com.alrovo.fanjiaolive.data.model.Resource;
import com.alrovo.fanjiaolive.data.model.hui.HuiH5PayBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IPayApi {


    @FormUrlEncoded
    @POST("/api/pay1")
    Call<Resource<HuiH5PayBean>> huiPay(@Field("usernum") String mNumber, @Field("ip") String ip,
                                        @Field("price") String price);
}
