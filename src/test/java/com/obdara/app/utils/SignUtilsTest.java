/*
 * Checks sign against a fixed expected signature, and checks that parse returns what sign wrote.
 * Escaped characters come back intact, while an empty value and an incoming sign are dropped
 * without changing the signature.
 */
package com.obdara.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignUtilsTest {

    @Test
    public void signsWeChatPaysDocumentedExample() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "wxd930ea5d5a258f4f");
        params.put("mch_id", "10000100");
        params.put("device_info", "1000");
        params.put("body", "test");
        params.put("nonce_str", "ibuaiVcKdpRxkhJA");
        String xml = SignUtils.sign(params, "192006250b4c09247ec02edce69f6a2d");
        // The params sit in a HashMap, so a match also shows that sign sorts the names itself.
        assertEquals("9A0A8659F005D6984697E2CA0A9CF3B7", SignUtils.parse(xml).get("sign"));
    }

    @Test
    public void parseGivesBackWhatSignWroteWithoutEmptyValuesOrTheOldSign() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("body", "会员充值 <VIP> & 礼包");
        params.put("detail", "{\"商品\":\"月卡\"}");
        Map<String, String> withExtras = new HashMap<>(params);
        withExtras.put("attach", "");
        withExtras.put("sign", "OLD");
        Map<String, String> parsed = SignUtils.parse(SignUtils.sign(withExtras, "k"));
        assertEquals(params.get("body"), parsed.get("body"));
        assertEquals(params.get("detail"), parsed.get("detail"));
        assertFalse(parsed.containsKey("attach"));
        // Matching the signature of params alone shows that attach and the old sign were left out
        // of the digest.
        assertEquals(SignUtils.parse(SignUtils.sign(params, "k")).get("sign"), parsed.get("sign"));
    }
}
