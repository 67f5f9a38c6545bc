/*
 * Holds the token and openid of a code exchange; only deserialization fills these fields.
 */
package com.obdara.app.modes;

/**
 * 微信 oauth2/access_token 的返回
 */
public class TokenBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
