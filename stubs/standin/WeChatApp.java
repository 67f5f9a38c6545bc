package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.SendReqCallback;
import com.tencent.mm.opensdk.utils.ILog;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the WeChat app on the phone (a sign-in and payment app), which is not here. It keeps
 * every request that passes the request's own checkArgs() in {@link #REQUESTS}; the signed-in user
 * approves each SendAuth.Req with a one-time code that {@link WeChatServer} takes, and the answer
 * goes to the app's WXEntryActivity as Android would start it. Payments are kept and stay unpaid.
 */
public class WeChatApp implements IWXAPI {
    /** A WeChat user; as in WeChat, the openid differs from app to app and the unionid does not. */
    public static final class User {
        public final String nickname, province, city, country, headImgUrl;
        public final int sex;
        public final String unionId = "u" + UUID.randomUUID().toString().replace("-", "");

        public User(String nickname, int sex, String province, String city, String country, String headImgUrl) {
            this.nickname = nickname;
            this.sex = sex;
            this.province = province;
            this.city = city;
            this.country = country;
            this.headImgUrl = headImgUrl;
        }

        public String openId(String appId) {
            byte[] seed = (appId + "/" + unionId).getBytes(StandardCharsets.UTF_8);
            return "o" + UUID.nameUUIDFromBytes(seed).toString().replace("-", "");
        }
    }

    /** What the user approved for an app with one code. */
    public static final class Grant {
        public final String appId, scope;
        public final User user;

        Grant(String appId, String scope, User user) {
            this.appId = appId;
            this.scope = scope;
            this.user = user;
        }
    }

    public static final BlockingQueue<BaseReq> REQUESTS = new LinkedBlockingQueue<>();
    private static final Map<String, Grant> CODES = new ConcurrentHashMap<>();
    private static volatile boolean installed = true;
    private static volatile User user;

    private final Context context;
    private final String appId;

    WeChatApp(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static void reset() {
        REQUESTS.clear();
        CODES.clear();
        installed = true;
        user = null;
    }

    public static void setInstalled(boolean value) {
        installed = value;
    }

    public static void signIn(User who) {
        user = who;
    }

    /** The server's part: a code is good once, then gone. */
    public static Grant redeem(String code) {
        return code == null ? null : CODES.remove(code);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!installed || !req.checkArgs()) {
            return false;
        }
        REQUESTS.add(req);
        User who = user;
        // Unlike the real SDK, the answer comes back at once as an intent to WXEntryActivity, with
        // no WeChat screen.
        if (req instanceof SendAuth.Req && who != null) {
            SendAuth.Req auth = (SendAuth.Req) req;
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = auth.transaction;
            resp.state = auth.state;
            resp.code = UUID.randomUUID().toString().replace("-", "");
            CODES.put(resp.code, new Grant(appId, auth.scope, who));
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            String entry = context.getPackageName() + ".wxapi.WXEntryActivity";
            context.startActivity(new Intent().setClassName(context.getPackageName(), entry)
                    .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        // Only auth answers are dispatched; the real SDK also passes other commands to onReq or
        // onResp.
        if (extras == null || extras.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_SENDAUTH) {
            return false;
        }
        handler.onResp(new SendAuth.Resp(extras));
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return installed;
    }

    @Override
    public boolean sendReq(BaseReq req, SendReqCallback callback) {
        return sendReq(req);
    }

    @Override
    public int getWXAppSupportAPI() {
        // Reports the highest support level whenever installed, so every version check passes.
        return installed ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean openWXApp() {
        return installed;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return false;
    }

    @Override
    public void unregisterApp() {
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
