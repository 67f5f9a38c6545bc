/*
 * Runs one full login and payment against the local WeChatApp and WeChatServer and prints the
 * results. until, borrowed from WechatTest, idles the main looper while it waits.
 */
package com.obdara.app.component.wx;

import static com.obdara.app.component.wx.WechatTest.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.khgfld.kxcksik.R;
import com.khgfld.kxcksik.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.WeChatApp;
import standin.WeChatServer;

/**
 * The start: plays the host's part under Robolectric. Signs a user in to the stand-in WeChat, logs in
 * through WXEntryActivity and pays a unified order, printing what came back. Run by the README.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndPayExample {
    @Test
    public void run() throws Exception {
        // A bare activity serves as the context, so WeChat's answer is only recorded as its next
        // started activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String appId = activity.getString(R.string.wx_app_id);
        WeChatServer.start();
        WeChatServer.registerApp(appId, "example-secret");
        WeChatServer.registerMerchant("1900000109", "example-merchant-key", appId);
        WeChatApp.signIn(new WeChatApp.User("小红", 2, "四川", "成都", "中国", "https://thirdwx.qlogo.cn/c/132"));

        Wechat wechat = new Wechat(activity, appId, "example-secret");
        wechat.login();
        // Building WXEntryActivity from that intent is what Android would do; setup runs onCreate
        // and with it the login.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        System.out.println("logged in: " + until(ShadowToast::getTextOfLatestToast));

        // A time-based out_trade_no gives each run a new order number, since the server refuses a
        // repeat.
        wechat.pay("1900000109", "月卡", "30天会员", "EX" + System.currentTimeMillis(), "600",
                "https://shop.example/notify", "example-merchant-key", null);
        // until retries because the PayReq may be recorded later; the filter skips the
        // SendAuth.Req left over from login.
        PayReq req = (PayReq) until(() -> WeChatApp.REQUESTS.stream()
                .filter(PayReq.class::isInstance).findFirst().orElse(null));
        System.out.println("WeChat got PayReq: appId=" + req.appId + " partnerId=" + req.partnerId
                + " prepayId=" + req.prepayId + " nonceStr=" + req.nonceStr + " timeStamp=" + req.timeStamp
                + " package=" + req.packageValue + " sign=" + req.sign);
    }
}
