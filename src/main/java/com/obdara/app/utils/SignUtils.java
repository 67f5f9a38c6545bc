/*
 * Builds WeChat Pay request bodies and reads the replies. sign drops the sign entry and empty
 * values, takes the uppercase MD5 of the sorted k=v pairs plus the merchant key, and writes the
 * same pairs as XML with sign last. parse flattens the root's child elements into a map.
 */
package com.obdara.app.utils;

import android.text.TextUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 微信支付签名 (MD5) 与 xml 报文
 */
public class SignUtils {

    /**
     * 按参数名排序的非空参数 (sign 除外) 拼成 k=v&...&key=key, MD5 后转大写;
     * 返回带新 sign 的 xml 请求体
     */
    public static String sign(Map<String, String> params, String key) throws Exception {
        // TreeMap gives the name order the signature depends on, and the filter also keeps the
        // dropped entries out of the XML.
        Map<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            appendElement(xml, entry.getKey(), entry.getValue());
        }
        // The loop's trailing & joins onto key=, e.g. a=1&b=2&key=K; with no parameters the text
        // is just key=K.
        text.append("key=").append(key);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff makes the byte non-negative, so each byte gives exactly two hex digits.
            sign.append(String.format("%02X", b & 0xff));
        }
        appendElement(xml, "sign", sign.toString());
        return xml.append("</xml>").toString();
    }

    /**
     * xml 根节点下的子节点转为 map
     */
    public static Map<String, String> parse(String xml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Map<String, String> map = new HashMap<String, String>();
        for (Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // A repeated element name keeps its last value; getTextContent includes CDATA
                // text.
                map.put(node.getNodeName(), node.getTextContent());
            }
        }
        return map;
    }

    private static void appendElement(StringBuilder xml, String name, String value) {
        // & is replaced first so that the & in &lt; is not escaped again; the signature still uses
        // the raw value.
        String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(name).append('>').append(escaped).append("</").append(name).append('>');
    }
}
