/*
 * Both methods use the same fixed 16-byte key, which selects AES-128, and the same IV, so each one
 * reverses what the other produces. A fresh Cipher is made on every call, so no cipher state is
 * shared between calls or threads.
 */
package cn.bramevan.bramevan.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * PHP 接口的加解密：AES/CBC/PKCS5Padding，UTF-8 文本，Base64(NO_WRAP) 密文。
 * The stand-in server uses this same class, so both ends share the key and IV below.
 */
public class Aes {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** 16 字节密钥 */
    private static final byte[] KEY = "bramevanAesKey16".getBytes(UTF_8);
    /** 16 字节初始向量 */
    private static final byte[] IV = "bramevanAesIv016".getBytes(UTF_8);

    public static String encryptAES(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // PKCS5 pads to whole 16-byte blocks: 5 bytes of text become 16 bytes, which Base64 writes
        // as 24 characters.
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decryptAES(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // Malformed Base64, or padding that does not match after decryption, throws instead of
        // returning text.
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, UTF_8);
    }
}
