package com.vallebex.chehei.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "data" field of the login and user-info answers.
 */
public class CryptoUtils {

    /**
     * data is Base64 of AES/ECB/PKCS5Padding ciphertext; the AES-128 key is the MD5 digest of key.
     * Returns the UTF-8 plaintext (JSON text).
     */
    public static String decrypt(String data, String key) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(data));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
