package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Node;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for WeChat's sign-in server (api.weixin.qq.com) and payment server
 * (api.mch.weixin.qq.com), which are not here: one HTTPS server on 127.0.0.1:443, its key the keystore
 * named by javax.net.ssl.trustStore. It answers the OAuth code exchange and userinfo for codes that
 * {@link WeChatApp} issued, and unified orders signed with a registered merchant's key. Orders stay
 * unpaid.
 */
public class WeChatServer {
    private static final String[] ORDER_FIELDS = {"appid", "mch_id", "nonce_str", "body", "out_trade_no",
            "total_fee", "notify_url", "trade_type"};
    private static final Map<String, String> SECRETS = new ConcurrentHashMap<>();
    /** mch_id to {key, appid}. */
    private static final Map<String, String[]> MERCHANTS = new ConcurrentHashMap<>();
    private static final Map<String, WeChatApp.Grant> TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> ORDERED = ConcurrentHashMap.newKeySet();
    /** Unpaid orders by prepay_id. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/sns/oauth2/access_token", exchange -> reply(exchange, "application/json", accessToken(query(exchange))));
        server.createContext("/sns/userinfo", exchange -> reply(exchange, "application/json", userInfo(query(exchange))));
        server.createContext("/pay/unifiedorder", exchange -> reply(exchange, "text/xml", unifiedOrder(exchange)));
        server.start();
    }

    public static void registerApp(String appId, String secret) {
        SECRETS.put(appId, secret);
    }

    public static void registerMerchant(String mchId, String key, String appId) {
        MERCHANTS.put(mchId, new String[]{key, appId});
    }

    private static String accessToken(Map<String, String> query) {
        String appId = query.get("appid");
        if (!query.getOrDefault("secret", "").equals(SECRETS.get(appId))) {
            return error(40125, "invalid appsecret");
        }
        if (!"authorization_code".equals(query.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        WeChatApp.Grant grant = WeChatApp.redeem(query.get("code"));
        if (grant == null || !grant.appId.equals(appId)) {
            return error(40029, "invalid code");
        }
        String token = newId();
        TOKENS.put(token, grant);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("access_token", token);
        // Tokens never expire here although expires_in says 7200 seconds, unlike WeChat, where the
        // token lapses after that time; the refresh_token is random and nothing here accepts it.
        json.put("expires_in", 7200);
        json.put("refresh_token", newId());
        json.put("openid", grant.user.openId(appId));
        json.put("scope", grant.scope);
        json.put("unionid", grant.user.unionId);
        return new Gson().toJson(json);
    }

    private static String userInfo(Map<String, String> query) {
        WeChatApp.Grant grant = TOKENS.get(query.getOrDefault("access_token", ""));
        String openId = grant == null ? null : grant.user.openId(grant.appId);
        if (openId == null || !openId.equals(query.get("openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        WeChatApp.User user = grant.user;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("openid", openId);
        json.put("nickname", user.nickname);
        json.put("sex", user.sex);
        json.put("province", user.province);
        json.put("city", user.city);
        json.put("country", user.country);
        json.put("headimgurl", user.headImgUrl);
        json.put("privilege", new String[0]);
        json.put("unionid", user.unionId);
        return new Gson().toJson(json);
    }

    private static String unifiedOrder(HttpExchange exchange) throws IOException {
        Map<String, String> order = new TreeMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    order.put(node.getNodeName(), node.getTextContent());
                }
            }
        } catch (Exception e) {
            return xml(Map.of("return_code", "FAIL", "return_msg", "XML格式错误"));
        }
        String[] merchant = MERCHANTS.get(order.getOrDefault("mch_id", ""));
        // Only MD5 is checked and a sign_type field is ignored, unlike WeChat Pay, which also
        // accepts HMAC-SHA256.
        if (merchant == null || !sign(order, merchant[0]).equals(order.get("sign"))) {
            return xml(Map.of("return_code", "FAIL", "return_msg", "签名错误"));
        }
        for (String field : ORDER_FIELDS) {
            if (order.getOrDefault(field, "").isEmpty()) {
                return xml(Map.of("return_code", "FAIL", "return_msg", "缺少参数" + field));
            }
        }
        if (!merchant[1].equals(order.get("appid"))) {
            return xml(Map.of("return_code", "FAIL", "return_msg", "appid和mch_id不匹配"));
        }
        if (!ORDERED.add(order.get("mch_id") + "/" + order.get("out_trade_no"))) {
            return xml(Map.of("return_code", "SUCCESS", "return_msg", "OK", "result_code", "FAIL",
                    "err_code", "OUT_TRADE_NO_USED", "err_code_des", "商户订单号重复"));
        }
        String prepayId = "wx" + newId();
        // Orders are only stored and never paid, so nothing is sent to notify_url, unlike WeChat
        // Pay, which calls it with the payment result.
        ORDERS.put(prepayId, order);
        Map<String, String> answer = new TreeMap<>();
        answer.put("return_code", "SUCCESS");
        answer.put("return_msg", "OK");
        answer.put("result_code", "SUCCESS");
        answer.put("appid", order.get("appid"));
        answer.put("mch_id", order.get("mch_id"));
        answer.put("nonce_str", newId());
        answer.put("prepay_id", prepayId);
        answer.put("trade_type", order.get("trade_type"));
        answer.put("sign", sign(answer, merchant[0]));
        return xml(answer);
    }

    /** WeChat Pay's MD5 signature: non-empty parameters but sign, by name, then the key. */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(params).forEach((name, value) -> {
            if (!name.equals("sign") && value != null && !value.isEmpty()) {
                text.append(name).append('=').append(value).append('&');
            }
        });
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + "key=" + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 15, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 15, 16)));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<xml>");
        fields.forEach((name, value) -> xml.append('<').append(name).append("><![CDATA[").append(value)
                .append("]]></").append(name).append('>'));
        return xml.append("</xml>").toString();
    }

    private static String error(int code, String message) {
        return "{\"errcode\":" + code + ",\"errmsg\":\"" + message + "\"}";
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String type, String answer) throws IOException {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
