/*
 * Robolectric tests of Wechat against the local WeChatApp and WeChatServer. They cover login
 * through WXEntryActivity, handleLogin's profile mapping and its refusal of a reused code,
 * mini-program launch, JSON and unified-order payment, and the five share methods. setUp resets
 * WeChat state and registers an app and a merchant. Each test then reads what WeChat received from
 * WeChatApp.REQUESTS, or waits for toasts with until.
 */
package com.obdara.app.component.wx;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.khgfld.kxcksik.R;
import com.khgfld.kxcksik.wxapi.WXEntryActivity;
import com.obdara.app.component.LoginListener;
import com.obdara.app.modes.SHARE_MEDIA;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WeChatApp;
import standin.WeChatServer;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    /**
     * Must equal the secret setUp registers, because the server checks it on the code exchange.
     */
    private static final String SECRET = "secret-of-the-app";
    private static final String MCH_ID = "1900000109";
    /**
     * Signs the orders, and is used again in the test to recompute the expected PayReq sign.
     */
    private static final String MCH_KEY = "8934e7d15453e97507ef794cf7b0519d";

    private Application app;
    private String appId;
    private Wechat wechat;

    /** Idles the main looper until the probe gives a value (or true). */
    static <T> T until(Callable<T> probe) throws Exception {
        // At most 400 tries with 25 ms sleeps, about ten seconds plus idling time, before failing.
        for (int i = 0; i < 400; i++) {
            // Idling runs posted main-thread work, such as toasts and finish(), before each probe.
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            // null or Boolean.FALSE means not yet; any other value, true included, ends the wait
            // and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static void untilToast(String text) throws Exception {
        // Only the latest toast counts, so a matching toast followed by another one keeps the wait
        // going.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static WXMediaMessage shared(int scene) throws Exception {
        // poll removes the request, so successive calls take requests in order; this checks the
        // scene and that a thumbnail was attached.
        SendMessageToWX.Req req = (SendMessageToWX.Req) until(WeChatApp.REQUESTS::poll);
        assertEquals(scene, req.scene);
        assertNotNull(req.message.thumbData);
        return req.message;
    }

    private String signInAndLogin(WeChatApp.User user) {
        WeChatApp.signIn(user);
        wechat.login();
        // WeChatApp starts WXEntryActivity with the SendAuth.Resp in the extras, so rebuilding the
        // Resp from them yields the code.
        return new SendAuth.Resp(shadowOf(app).getNextStartedActivity().getExtras()).code;
    }

    @Before
    public void setUp() throws Exception {
        // reset clears the static requests, codes, installed flag and user that would otherwise
        // leak between tests; later registrations just overwrite earlier ones.
        WeChatApp.reset();
        WeChatServer.start();
        app = RuntimeEnvironment.getApplication();
        appId = app.getString(R.string.wx_app_id);
        WeChatServer.registerApp(appId, SECRET);
        WeChatServer.registerMerchant(MCH_ID, MCH_KEY, appId);
        // Built on the application context, so any activity it leads WeChatApp to start is
        // recorded by shadowOf(app).
        wechat = new Wechat(app, appId, SECRET);
    }

    @Test
    public void loginGoesThroughWeChatAndTheEntryActivityToTheNickname() throws Exception {
        WeChatApp.signIn(new WeChatApp.User("小明", 1, "广东", "深圳", "中国", "https://thirdwx.qlogo.cn/a/132"));
        wechat.login();
        // poll removes the auth request, so later REQUESTS checks start from empty.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WeChatApp.REQUESTS.poll()).scope);
        Intent answer = shadowOf(app).getNextStartedActivity();
        // WeChatApp answers only when a user is signed in, and its answer targets the package's
        // wxapi.WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertNotNull(new SendAuth.Resp(answer.getExtras()).code);

        // setup runs onCreate, which feeds the intent through handleIntent and onResp to
        // handleLogin; the toast comes later, hence untilToast.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        untilToast("小明");
        // showAndFinish calls finish right after the toast, so the activity is finishing.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginWithoutWeChatInstalledSaysSo() {
        // With WeChat reported absent, login must toast its message at once and send nothing.
        WeChatApp.setInstalled(false);
        wechat.login();
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(WeChatApp.REQUESTS.isEmpty());
    }

    @Test
    public void handleLoginMapsTheUserAndRefusesAUsedCode() throws Exception {
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        // Results go into a blocking queue, so the test thread can wait for them whatever thread
        // handleLogin calls back on.
        LoginListener listener = new LoginListener() {
            @Override
            public void loginSuccess(int code, String forward, String callback, SHARE_MEDIA media, String openId, Map<String, Object> info) {
                results.add(new Object[]{forward, callback, media, openId, info});
            }

            @Override
            public void loginError(String msg) {
                results.add(new Object[]{msg});
            }
        };
        // Expected text for sex codes 0, 1 and 2; the loop index doubles as the user's sex code.
        String[] sexes = {"未知", "男", "女"};
        String code = null;
        for (int sex = 0; sex < 3; sex++) {
            WeChatApp.User user = new WeChatApp.User("用户" + sex, sex, "浙江", "杭州", "中国", "https://thirdwx.qlogo.cn/b/132");
            // Each pass signs in a fresh user with a new unionid and gets a new code, which
            // handleLogin spends at the server.
            code = signInAndLogin(user);
            Wechat.handleLogin(code, "mine", "onLogin", listener);
            Object[] result = results.poll(10, SECONDS);
            // Only the first four entries are compared here; the profile map is checked field by
            // field, because its access_token is random.
            assertArrayEquals(new Object[]{"mine", "onLogin", SHARE_MEDIA.WEIXIN, user.openId(appId)},
                    Arrays.copyOf(result, 4));
            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) result[4];
            assertEquals("用户" + sex, info.get("nickname"));
            assertEquals(sexes[sex], info.get("sex"));
            // The expected keys differ from the server's JSON: head_imgurl stands for headimgurl,
            // and sex comes as text instead of a number.
            assertEquals(user.headImgUrl, info.get("head_imgurl"));
            assertEquals("杭州", info.get("city"));
            assertEquals(user.unionId, info.get("unionid"));
            assertNotNull(info.get("access_token"));
        }
        // The last code was already redeemed inside the loop, so the server rejects it and the
        // listener gets 登录失败.
        Wechat.handleLogin(code, "mine", "onLogin", listener);
        assertArrayEquals(new Object[]{"登录失败"}, results.poll(10, SECONDS));
    }

    @Test
    public void openXCXAsksWeChatForTheMiniProgram() {
        wechat.openXCX("gh_d43f693ca31f", "pages/index?id=7", 2);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WeChatApp.REQUESTS.poll();
        assertEquals("gh_d43f693ca31f", req.userName);
        assertEquals("pages/index?id=7", req.path);
        assertEquals(2, req.miniprogramType);
    }

    @Test
    public void payJsonSendsAPayReqUnderEitherPrepayIdSpelling() throws Exception {
        // Single-quoted JSON whose prepay id key the loop fills in, so both spellings must be
        // accepted.
        String order = "{'appid':'%s','partnerid':'%s','%s':'wx201410272009395522657a690389285100',"
                + "'noncestr':'5K8264ILTKCH16CQ2502SI8ZNMTM67VS','timestamp':'1412000000',"
                + "'package':'Sign=WXPay','sign':'C380BEC2BFD727A4B6845133519F3AD6'}";
        for (String spelling : new String[]{"prepayid", "prepay_id"}) {
            // No waiting is needed: the request is already recorded when poll runs.
            wechat.pay(String.format(order, appId, MCH_ID, spelling));
            PayReq req = (PayReq) WeChatApp.REQUESTS.poll();
            assertEquals(MCH_ID, req.partnerId);
            assertEquals("wx201410272009395522657a690389285100", req.prepayId);
            assertEquals("5K8264ILTKCH16CQ2502SI8ZNMTM67VS", req.nonceStr);
            assertEquals("Sign=WXPay", req.packageValue);
        }
    }

    @Test
    public void payJsonShowsTheRetcodeAndRefusesBadJson() throws Exception {
        // A retcode answer toasts 返回错误 followed by retmsg; JSON without the pay fields gives the
        // help message; neither sends a PayReq.
        wechat.pay("{'retcode':-1,'retmsg':'订单已关闭'}");
        assertEquals("返回错误订单已关闭", ShadowToast.getTextOfLatestToast());
        wechat.pay("{'appid':'" + appId + "'}");
        assertEquals("支付参数错误,请阅读帮助文档。", ShadowToast.getTextOfLatestToast());
        assertTrue(WeChatApp.REQUESTS.isEmpty());
    }

    @Test
    public void unifiedOrderPayEndsInASignedPayReqOrTheServersMessage() throws Exception {
        wechat.pay(MCH_ID, "月卡", "", "T1001", "600", "https://shop.example/notify", MCH_KEY, "vip");
        // The PayReq may be recorded only after the order round trip, hence until.
        PayReq req = (PayReq) until(WeChatApp.REQUESTS::poll);
        assertEquals(MCH_ID, req.partnerId);
        assertEquals(appId, req.appId);
        // The server stored the order under its prepay_id, which shows the PayReq carries the id
        // the server returned.
        assertEquals("600", WeChatServer.ORDERS.get(req.prepayId).get("total_fee"));
        assertEquals("Sign=WXPay", req.packageValue);
        // Recomputing over these six lowercase-named fields must match, so the client signs
        // exactly them.
        Map<String, String> signed = Map.of("appid", req.appId, "partnerid", req.partnerId, "prepayid", req.prepayId,
                "noncestr", req.nonceStr, "timestamp", req.timeStamp, "package", req.packageValue);
        assertEquals(WeChatServer.sign(signed, MCH_KEY), req.sign);
        // timeStamp is in seconds and must be within 60 of now.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(req.timeStamp), 60); // seconds

        // The same out_trade_no T1001 again: the server refuses it as a duplicate, and its
        // err_code_des is toasted.
        wechat.pay(MCH_ID, "月卡", "", "T1001", "600", "https://shop.example/notify", MCH_KEY, "vip");
        untilToast("商户订单号重复");
        // A wrong key fails the server's signature check, so 签名错误 is shown.
        wechat.pay(MCH_ID, "月卡", "", "T1002", "600", "https://shop.example/notify", "not-the-key", "vip");
        untilToast("签名错误");
    }

    @Test
    public void shareAppletSendsTheCardWithAThumbnailOfALargeImage() throws Exception {
        // A 1600x1200 JPEG served from a local HTTP server; the width is the longer side, so it
        // must come out as 150.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Port 0 lets the system pick a free port, which getAddress reads back for the URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/photo.jpg", exchange -> {
            exchange.sendResponseHeaders(200, jpeg.size());
            try (OutputStream out = exchange.getResponseBody()) {
                jpeg.writeTo(out);
            }
        });
        images.start();
        try {
            wechat.shareApplet("https://shop.example", "gh_d43f693ca31f", "pages/item?id=3", "新品", "限时",
                    "http://127.0.0.1:" + images.getAddress().getPort() + "/photo.jpg");
        } finally {
            images.stop(0);
        }
        WXMediaMessage msg = shared(SendMessageToWX.Req.WXSceneSession);
        assertEquals("pages/item?id=3", ((WXMiniProgramObject) msg.mediaObject).path);
        assertEquals("新品", msg.title);
        Bitmap thumb = BitmapFactory.decodeByteArray(msg.thumbData, 0, msg.thumbData.length);
        assertEquals(150, thumb.getWidth());
    }

    @Test
    public void shareMusicGoesToAChatWithTheAppIcon() throws Exception {
        // With the fourth argument null, shared() still requires thumbData on the message.
        wechat.shareMusic("WEIXIN", "晴天", "周末", null, "https://music.example/a.mp3", "https://music.example/a-low.mp3");
        WXMediaMessage msg = shared(SendMessageToWX.Req.WXSceneSession);
        assertEquals("https://music.example/a.mp3", ((WXMusicObject) msg.mediaObject).musicDataUrl);
        assertEquals("晴天", msg.title);
    }

    @Test
    public void shareVideoGoesToTheTimelineForAnyOtherTarget() throws Exception {
        // WEIXIN_CIRCLE must map to the timeline scene, not the chat scene.
        wechat.shareVideo("WEIXIN_CIRCLE", "花絮", "片场", null, "https://video.example/v.mp4");
        WXMediaMessage msg = shared(SendMessageToWX.Req.WXSceneTimeline);
        assertEquals("https://video.example/v.mp4", ((WXVideoObject) msg.mediaObject).videoUrl);
        assertEquals("花絮", msg.title);
    }

    @Test
    public void shareWXSendsAWebPageToAChat() throws Exception {
        wechat.shareWX("活动", "快来", "https://shop.example/sale", "", 0);
        WXMediaMessage msg = shared(SendMessageToWX.Req.WXSceneSession);
        assertEquals("https://shop.example/sale", ((WXWebpageObject) msg.mediaObject).webpageUrl);
        assertEquals("活动", msg.title);
    }

    @Test
    public void shareWXTimelineSendsALocalImage() throws Exception {
        // Writes a real 400x300 PNG, so the file path yields image bytes in the message.
        File file = File.createTempFile("share", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wechat.shareWXTimeline(null, null, null, file.getPath(), 1);
        WXMediaMessage msg = shared(SendMessageToWX.Req.WXSceneTimeline);
        assertTrue(((WXImageObject) msg.mediaObject).imageData.length > 0);
        file.delete();
    }

    @Test
    public void shareWXWithAnUnreadableImageSaysSo() throws Exception {
        File file = File.createTempFile("share", ".png");
        // Text bytes in a .png file cannot be decoded, so 分享的图片有误 is toasted and no request is
        // sent.
        Files.writeString(file.toPath(), "not an image");
        wechat.shareWX(null, null, null, file.getPath(), 1);
        untilToast("分享的图片有误");
        assertTrue(WeChatApp.REQUESTS.isEmpty());
        file.delete();
    }
}
