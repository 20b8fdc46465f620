package com.evvirix.journey.api.support;

import com.vallebex.chehei.util.SignUtils;

/**
 * Signs the SDK's requests the same way the app signs its own.
 */
public class SignatureUtil {
    public static String sign(String data, String secretKey) {
        return SignUtils.sign(data, secretKey);
    }
}
