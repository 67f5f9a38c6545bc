package standin;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in hook: a Robolectric shadow of the WeChat SDK's WXAPIFactory that hands the code the
 * stand-in WeChat app ({@link WeChatApp}) instead of the real app's bridge, which is not here.
 */
@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {
    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApp(context, appId);
    }
}
