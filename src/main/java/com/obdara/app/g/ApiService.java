/*
 * Retrofit calls for WeChat's OAuth flow: trade an authorization code, app id and secret for an
 * access token and openid, then fetch the profile with those two.
 */
package com.obdara.app.g;

import com.obdara.app.modes.TokenBean;
import com.obdara.app.modes.UserInfoBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 微信开放平台接口, baseUrl https://api.weixin.qq.com/sns/
 */
public interface ApiService {
    @GET("oauth2/access_token")
    Call<TokenBean> getAccessToken(@Query("appid") String appid, @Query("secret") String secret,
                                   @Query("code") String code, @Query("grant_type") String grantType);

    @GET("userinfo")
    Call<UserInfoBean> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
}
