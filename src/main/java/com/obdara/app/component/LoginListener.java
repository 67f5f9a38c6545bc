/*
 * Receives the outcome of a third-party login: user details on success, a message on failure.
 */
package com.obdara.app.component;

import com.obdara.app.modes.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录结果回调
 */
public interface LoginListener {
    void loginSuccess(int code, String forward, String callback, SHARE_MEDIA media, String openId, Map<String, Object> info);

    void loginError(String msg);
}
