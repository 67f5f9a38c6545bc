/*
 * Login platforms reported to LoginListener; WeChat is the only one.
 */
package com.obdara.app.modes;

public enum SHARE_MEDIA {
    WEIXIN
}
