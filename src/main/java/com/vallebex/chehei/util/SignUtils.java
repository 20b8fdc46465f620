package com.vallebex.chehei.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signatures: HmacSHA256 of the data with the user's secret key, as lowercase hex.
 * sign, hmac and hmacSign are the same signature under the names the callers use.
 */
public class SignUtils {

    /**
     * Returns "" when the signature cannot be made, e.g. with an empty key.
     */
    public static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String hmac(String data, String key) {
        return sign(data, key);
    }

    public static String hmacSign(String data, String key) {
        return sign(data, key);
    }
}
