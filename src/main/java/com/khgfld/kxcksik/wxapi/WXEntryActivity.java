/*
 * Receives WeChat's answer to an authorization request. onCreate passes the launching intent to
 * the SDK, which calls onResp, and a successful SendAuth response hands its code to
 * Wechat.handleLogin with this activity as the listener. The listener callbacks toast the nickname
 * or the error and then finish. Any request, failed response or other response just finishes.
 */
package com.khgfld.kxcksik.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.khgfld.kxcksik.R;
import com.obdara.app.component.LoginListener;
import com.obdara.app.component.wx.Wechat;
import com.obdara.app.modes.SHARE_MEDIA;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信回调页: 授权登录的 code 交给 Wechat.handleLogin
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, LoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // forward and callback go in as null; loginSuccess reads only the profile map.
            Wechat.handleLogin(((SendAuth.Resp) resp).code, null, null, this);
        } else {
            finish();
        }
    }

    @Override
    public void loginSuccess(int code, String forward, String callback, SHARE_MEDIA media, String openId, Map<String, Object> info) {
        // A missing nickname shows as the text null rather than throwing.
        showAndFinish(String.valueOf(info.get("nickname")));
    }

    @Override
    public void loginError(String msg) {
        showAndFinish(msg);
    }

    private void showAndFinish(final String text) {
        // runOnUiThread lets the listener be called from any thread, while the toast and finish
        // still run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WXEntryActivity.this, text, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
