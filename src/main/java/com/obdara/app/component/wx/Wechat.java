/*
 * Wraps the WeChat open SDK for one Android context: login, in-app payment, opening and sharing
 * mini programs, and sharing web pages, images, music and video to a chat or to the timeline. Each
 * public action builds an SDK request object and hands it to the single IWXAPI that the
 * constructor creates and registers. The app id and secret are static, so a constructor must run
 * before the static handleLogin, which trades an authorization code for a token and user profile
 * over HTTP. Payment has two entry points: one takes a ready JSON order and launches payment, the
 * other builds, signs and posts an order on a worker thread, then passes the result to the first
 * on the main thread.
 */
package com.obdara.app.component.wx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdara.app.component.LoginListener;
import com.obdara.app.g.ApiService;
import com.obdara.app.modes.SHARE_MEDIA;
import com.obdara.app.modes.TokenBean;
import com.obdara.app.modes.UserInfoBean;
import com.obdara.app.utils.BitmapUtils;
import com.obdara.app.utils.HandlerUtils;
import com.obdara.app.utils.SignUtils;
import com.google.gson.Gson;
import com.khgfld.kxcksik.R;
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Wechat {
    /**
     * Shared by every request this instance sends; it is created with signature checking on and
     * registered with the app id before any method can use it.
     */
    private final IWXAPI mIWXAPI;
    /**
     * Static so the static handleLogin can read it; each new instance overwrites it, so the most
     * recently constructed one wins.
     */
    private static String appId;
    /**
     * Read only by handleLogin for the token exchange; overwritten by each constructor like appId.
     */
    private static String appSecret;
    /**
     * Used for toasts, the launcher-icon fallback and the WXEntryActivity check, and also read
     * from the worker threads in the share and pay methods.
     */
    private Context context;

    public Wechat(Context context, String appId, String appSecret) {
        this.context = context;
        Wechat.appId = appId;
        Wechat.appSecret = appSecret;
        // The third argument turns on the SDK's signature check; registerApp then registers the id
        // with WeChat before the first sendReq.
        mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
    }

    /**
     * Encodes as JPEG and lowers quality in steps of 10 while the output exceeds 32768 bytes (32
     * KB). The decrement comes after each compress, so passes run at 100, 100, 90, … 20 and the
     * loop stops once quality reaches 10; a large image can still come back above 32 KB.
     */
    private byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int autoQuality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, autoQuality, output);  // 质量进行压缩，输出到output中
        while (output.toByteArray().length > 32768 && autoQuality != 10) {
            // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
            output.reset();
            // Reset first so the buffer holds only the latest encoding, not the earlier attempts
            // appended together.
            bmp.compress(Bitmap.CompressFormat.JPEG, autoQuality, output);
            autoQuality -= 10;
        }
        return output.toByteArray();
    }


    public void login() {
        // Both checks show a toast and return without contacting WeChat; the first fails when no
        // WXEntryActivity class exists under the app's package name.
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mIWXAPI.isWXAppInstalled()) {
            Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for a code that also allows the profile fetch done in handleLogin;
        // the state string is sent as is and not checked anywhere in this class.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mIWXAPI.sendReq(req);
    }

    /**
     * 打开小程序
     */
    public void openXCX(String username, String path, int miniprogramType) {
        // Unlike login and shareWX, this sends without checking that WeChat is installed or that
        // WXEntryActivity exists. A null or empty path leaves req.path unset.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        // 发送到微信
        mIWXAPI.sendReq(req);
    }

    /**
     * A retcode key marks a server error and only retmsg is shown. Otherwise fields are read with
     * getString, so a missing appid, partnerid, timestamp, package or sign throws and ends in the
     * parameter-error toast, with no request sent. Both spellings of the prepay id and nonce are
     * accepted, which lets output from the other pay overload (prepayid, noncestr) fit; if neither
     * spelling exists the field stays null and the request still goes out.
     */
    public void pay(String result) throws JSONException {
        try {
            PayReq req = new PayReq();
            JSONObject object = new JSONObject(result);
            if (object.has("retcode")) {
                Toast.makeText(context, "返回错误" + object.getString("retmsg"), Toast.LENGTH_SHORT).show();
            } else {
                req.appId = object.getString("appid");
                req.partnerId = object.getString("partnerid");
                if (object.has("prepayid")) {
                    req.prepayId = object.getString("prepayid");
                } else if (object.has("prepay_id")) {
                    req.prepayId = object.getString("prepay_id");
                }
                if (object.has("nonce_str")) {
                    req.nonceStr = object.getString("nonce_str");
                } else if (object.has("noncestr")) {
                    req.nonceStr = object.getString("noncestr");
                }
                req.timeStamp = object.getString("timestamp");
                req.packageValue = object.getString("package");
                req.sign = object.getString("sign");
                req.extData = "app data"; // optional 接收自定义数据
                mIWXAPI.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "支付参数错误,请阅读帮助文档。", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 分享小程序
     */
    public void shareApplet(String targetUrl, String originId, String path, final String title, String description, String imageUrl) {
        // Runs wholly on the caller's thread, including loading the cover from imageUrl, and
        // always targets a one-to-one chat; webpageUrl is the fallback page for clients that
        // cannot open mini programs.
        final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = targetUrl; //兼容 微信
        miniProgramObj.userName = originId;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        Bitmap thumb = BitmapUtils.loadBitmap(imageUrl);
        if (thumb != null) {
            thumb = BitmapUtils.compress(thumb);
        }
        // A null from loading or from compress both fall back to the launcher icon, so thumbData
        // is never built from a null bitmap.
        if (null == thumb) {
            thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        msg.thumbData = BitmapUtils.toBytes(thumb, true);                    // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话

        mIWXAPI.sendReq(req);
    }

    /**
     * 分享音乐
     */
    public void shareMusic(String target, final String title, String description, final String imageUrl, final String url, String lowUrl) {
        // Loads the cover on the calling thread; a failed load falls back to the launcher icon.
        WXMusicObject music = new WXMusicObject();
        music.musicDataUrl = url;
        music.musicLowBandUrl = lowUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;

        msg.title = title;
        msg.description = description;
        Bitmap bitmap = BitmapUtils.loadBitmap(imageUrl);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        // The thumbnail is forced to 200x200 whatever the source's aspect ratio, then passed to
        // bmpToByteArray to aim under 32 KB.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        msg.thumbData = bmpToByteArray(thumbBmp);
        // The source bitmap is recycled only after the thumbnail has been drawn from it and
        // encoded.
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        // Any target other than exactly "WEIXIN" (case-sensitive) posts to the timeline; target
        // must not be null.
        if (target.equals("WEIXIN")) {   // 0 好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {    // 1 朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mIWXAPI.sendReq(req);
    }

    /**
     * 分享视频
     */
    public void shareVideo(String target, final String title, String description, final String imageUrl, final String url) {
        // Same thumbnail and scene rules as shareMusic; only videoUrl is set on the media object.
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = BitmapUtils.loadBitmap(imageUrl);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        msg.thumbData = bmpToByteArray(thumbBmp);
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        if (target.equals("WEIXIN")) {   // 0 好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {    // 1 朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        mIWXAPI.sendReq(req);
    }

    /**
     * Shares to a chat. flag 0 sends a web page whose cover is loaded from imageUrl; any other
     * flag sends the image decoded from imageUrl as a local path. The work runs on a new thread,
     * so the method returns before the request is sent.
     */
    public void shareWX(final String title, final String content, final String targetUrl, final String imageUrl, final int flag) {
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread() {
            public void run() {
                Bitmap localBitmap = null;
                WXMediaMessage localMediaMessage = null;
                if (flag == 0) {
                    WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                    localWXWebpageObject.webpageUrl = targetUrl;
                    localMediaMessage = new WXMediaMessage(localWXWebpageObject);
                    localMediaMessage.title = title;
                    localMediaMessage.description = content;
                    localBitmap = BitmapUtils.loadBitmap(imageUrl);
                    if (localBitmap != null) {
                        localBitmap = BitmapUtils.compress(localBitmap);
                    }
                    if (null == localBitmap) {
                        localBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    }
                } else {
                    localBitmap = BitmapUtils.decodePath(imageUrl);
                    WXImageObject localWXImageObject = new WXImageObject(localBitmap);
                    localMediaMessage = new WXMediaMessage();
                    localMediaMessage.mediaObject = localWXImageObject;
                }

                if (localBitmap != null) {
                    if (flag == 0) {
                        // Web-page covers keep their full size and rely on bmpToByteArray to cut
                        // quality; image thumbnails are one fifth per side, e.g. 1000x800 becomes
                        // 200x160 before encoding.
                        localMediaMessage.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(localBitmap, localBitmap.getWidth(), localBitmap.getHeight(), true));
                    } else {
                        localMediaMessage.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(localBitmap, localBitmap.getWidth() / 5, localBitmap.getHeight() / 5, true));
                    }
                } else {
                    // Only the image branch reaches here, since the web-page branch always falls
                    // back to the launcher icon.
                    BitmapUtils.showToast(context, "分享的图片有误");
                    return;
                }
                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                // The bare time in milliseconds identifies the request, without the type prefix
                // buildTransaction adds.
                localReq.transaction = String.valueOf(System.currentTimeMillis());
                localReq.message = localMediaMessage;
                localReq.scene = SendMessageToWX.Req.WXSceneSession;
                mIWXAPI.sendReq(localReq);
            }
        }.start();
    }

    /**
     * Same flow, flag meaning and thumbnail rules as shareWX; only the scene differs, posting to
     * the timeline.
     */
    public void shareWXTimeline(final String title, final String content, final String targetUrl, final String imageUrl, final int flag) {
        if (!isWXEntry(context)) {
            Toast.makeText(context, "微信文件丢失!", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread() {
            public void run() {
                Bitmap localBitmap = null;
                WXMediaMessage localMediaMessage = null;
                if (flag == 0) {
                    WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                    localWXWebpageObject.webpageUrl = targetUrl;
                    localMediaMessage = new WXMediaMessage(localWXWebpageObject);
                    localMediaMessage.title = title;
                    localMediaMessage.description = content;
                    localBitmap = BitmapUtils.loadBitmap(imageUrl);
                    if (localBitmap != null) {
                        localBitmap = BitmapUtils.compress(localBitmap);
                    }
                    if (null == localBitmap) {
                        localBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    }
                } else {
                    localBitmap = BitmapUtils.decodePath(imageUrl);
                    WXImageObject localWXImageObject = new WXImageObject(localBitmap);
                    localMediaMessage = new WXMediaMessage();
                    localMediaMessage.mediaObject = localWXImageObject;
                }

                if (localBitmap != null) {
                    if (flag == 0) {
                        localMediaMessage.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(localBitmap, localBitmap.getWidth(), localBitmap.getHeight(), true));
                    } else {
                        localMediaMessage.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(localBitmap, localBitmap.getWidth() / 5, localBitmap.getHeight() / 5, true));
                    }
                } else {
                    BitmapUtils.showToast(context, "分享的图片有误");
                    return;
                }


                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                localReq.transaction = String.valueOf(System.currentTimeMillis());
                localReq.message = localMediaMessage;
                localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                mIWXAPI.sendReq(localReq);
            }
        }.start();
    }


    /**
     * Builds a unified order on the device, then launches payment. Parameters sit in a TreeMap so
     * keys stay in dictionary order for signing; attach and detail are left out when empty.
     * SignUtils.sign turns the map and merchant key into the request body; if it throws, the body
     * is null and the POST goes out with no body.
     */
    public void pay(String mchId, String body, String detail, String outTradeNo, String totalFee, String notifyUrl, String key, String attach) {
        Gson gson = new Gson();
        // 请求参数
        String nonceStr = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> map = new TreeMap<String, String>();  // 使用treeMap使数据按照字典排序
        map.put("appid", appId);
        map.put("body", body);
        map.put("mch_id", mchId); // 商户号
        map.put("nonce_str", nonceStr);
        map.put("notify_url", notifyUrl);
        map.put("out_trade_no", outTradeNo);// 商户订单号
        map.put("spbill_create_ip", "102.43.287.33");
        map.put("total_fee", totalFee);
        map.put("trade_type", "APP");
        if (!TextUtils.isEmpty(attach)) {
            map.put("attach", attach);
        }
        if (!TextUtils.isEmpty(detail)) {
            map.put("detail", detail);
        }
        String signString = null;
        try {
            signString = SignUtils.sign(map, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String order = signString;

        // Network I/O runs on a worker thread because Android forbids it on the main thread;
        // results are posted back through the main handler, where the toasts and pay(String) run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sendOrder = httpsRequest("https://api.mch.weixin.qq.com/pay/unifiedorder", "POST", order);
                // A null or empty reply, from any connection or I/O failure, ends here silently
                // with no toast.
                if (TextUtils.isEmpty(sendOrder)) {
                    return;
                }
                try {
                    Map<String, String> all = SignUtils.parse(sendOrder);
                    final String msg = all.get("err_code_des");
                    final String returnCode = all.get("return_code");
                    // Both return_code and result_code must be SUCCESS before payment is launched.
                    if (returnCode.equals("SUCCESS") && all.get("result_code").equals("SUCCESS")) {
                        // The reply map is reused as the client payment parameters: fields the
                        // client request does not take are removed while appid stays.
                        all.remove("return_msg");
                        all.remove("return_code");
                        all.remove("result_code");
                        all.remove("mch_id");
                        all.remove("trade_type");
                        // 切记 appid 要存进去
                        String nonce_str = all.get("nonce_str");
                        String prepayId = all.get("prepay_id");
                        all.remove("nonce_str");
                        all.remove("prepay_id");
                        // Keys are renamed to the forms pay(String) reads first, and the package
                        // value is fixed to Sign=WXPay.
                        all.put("prepayid", prepayId);
                        all.put("noncestr", nonce_str);
                        all.put("package", "Sign=WXPay");
                        all.put("partnerid", mchId);
                        // Seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
                        all.put("timestamp", System.currentTimeMillis() / 1000 + "");
                        // The edited map is signed again with the merchant key and parsed back, so
                        // the JSON handed to pay(String) carries the new signature.
                        Map<String, String> signall = SignUtils.parse(SignUtils.sign(all, key));
                        final String payInfo = gson.toJson(signall);
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pay(payInfo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (returnCode != null && "FAIL".equals(returnCode)) {
                        final String errMsg = all.get("return_msg");
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from parsing or reading the reply is only printed; the user
                    // sees nothing.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Exchanges an authorization code for an access token and openid, then fetches the profile and
     * reports it through listener. It reads the static appId and appSecret, so a Wechat instance
     * must already exist. forward and callback pass through unchanged to loginSuccess. Both calls
     * are asynchronous, and each failure path calls loginError once and returns.
     */
    public static void handleLogin(String code, final String forward, String callback, final LoginListener listener) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://api.weixin.qq.com/sns/");
        builder.addConverterFactory(GsonConverterFactory.create());
        // 创建Retrofit实例
        final Retrofit retrofit = builder.build();
        final ApiService apiService = retrofit.create(ApiService.class);
        // 获取access_token
        Call<TokenBean> call = apiService.getAccessToken(appId, appSecret, code, "authorization_code");
        call.enqueue(new Callback<TokenBean>() {
            @Override
            public void onResponse(Call<TokenBean> call, Response<TokenBean> response) {
                // Retrofit also gives a null body for HTTP error statuses, so this covers server
                // errors as well as empty replies.
                if (response.body() == null) {
                    listener.loginError("登录失败");
                    return;
                }
                final String openId = response.body().getOpenid();
                final String accessToken = response.body().getAccess_token();
                // 获取用户信息
                Call<UserInfoBean> userInfoCall = apiService.getUserInfo(accessToken, openId);
                userInfoCall.enqueue(new Callback<UserInfoBean>() {
                    @Override
                    public void onResponse(Call<UserInfoBean> call, Response<UserInfoBean> response) {
                        Gson gson = new Gson();
                        try {
                            // The profile is turned back into JSON to read fields by name. Gson
                            // drops null fields by default, so a null nickname, headimgurl, city
                            // or unionid makes get throw and reports a login error; a null body
                            // becomes the text null, which also throws.
                            JSONObject info = new JSONObject(gson.toJson(response.body()));
                            Map<String, Object> map = new HashMap<>();
                            map.put("nickname", info.get("nickname"));
                            String sex = info.getString("sex");
                            // sex "1" maps to the male label, "2" to the female label, and
                            // anything else, including an empty string, to unknown.
                            map.put("sex", sex.equals("1") ? "男" : sex.equals("2") ? "女" : "未知");
                            map.put("head_imgurl", info.get("headimgurl"));
                            map.put("city", info.get("city"));
                            map.put("unionid", info.get("unionid"));
                            map.put("access_token", accessToken);
                            // The openid goes as its own argument; the map holds the profile
                            // fields plus the access token.
                            listener.loginSuccess(0, forward, callback, SHARE_MEDIA.WEIXIN, openId, map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.loginError("登录失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoBean> call, Throwable t) {
                        listener.loginError("获取用户信息失败");
                    }
                });
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                // A transport failure reports the throwable's message, which can be null.
                listener.loginError(t.getMessage());
            }
        });
    }

    /**
     * 生成请求的transaction标识
     */
    private String buildTransaction(final String type) {
        // A null type gives the bare time in milliseconds; otherwise the type is prefixed, e.g.
        // music1700000000123. Two calls with the same type in the same millisecond give the same
        // id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sends one request and returns the whole reply body, or null after printing any exception. A
     * body is written only when outputStr is non-null. Lines are joined with their breaks dropped,
     * so a multi-line reply comes back as one line.
     */
    private static String httpsRequest(String requestUrl, String requestMethod, String outputStr) {
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(requestMethod);
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            if (null != outputStr) {
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(outputStr.getBytes("UTF-8"));
                outputStream.close();
            }
            // getInputStream throws for HTTP error statuses, so those end in the general catch and
            // return null.
            InputStream inputStream = conn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String str = null;
            StringBuffer buffer = new StringBuffer();
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            conn.disconnect();
            return buffer.toString();
        } catch (ConnectException ce) {
            // ConnectException is caught before Exception so connection failures print their own
            // message.
            System.out.println("连接超时：{}" + ce);
        } catch (Exception e) {
            System.out.println("https请求异常：{}" + e);
        }
        return null;
    }

    /**
     * Returns true only when a class named <package name>.wxapi.WXEntryActivity can be loaded; the
     * not-found exception is printed and mapped to false.
     */
    private static boolean isWXEntry(Context context) {
        try {
            Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
