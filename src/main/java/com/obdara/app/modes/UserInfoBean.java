/*
 * Profile fields from userinfo, named exactly as its JSON keys.
 */
package com.obdara.app.modes;

/**
 * 微信 userinfo 的返回
 */
public class UserInfoBean {
    private String nickname;
    private String sex;
    private String headimgurl;
    private String city;
    private String unionid;
}
