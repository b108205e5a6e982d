package cn.ixvonex.player.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The digest and cipher of the channel data file's format.
 */
public class CryptoUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0..255, so every byte yields exactly two digits; 16 bytes give 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Java always supports MD5 and UTF-8, so callers get no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding over Base64 text; the key is the key string's UTF-8 bytes.
     */
    public static String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 length must be 16, 24 or 32 bytes; a 32-character hash() string gives a
        // 32-byte key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
    }
}
