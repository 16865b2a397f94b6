package de.selvavex.app.crypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the request and reply bodies (see LoggerInterceptor). AES/CBC/PKCS5Padding with
 * the SHA-256 of the key text as AES key; the data is the random 16-byte IV followed by the
 * ciphertext, as Base64 without line breaks when it is text.
 */
public class Crypt {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String Encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(UTF8));
            byte[] data = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String Decrypt(String data, String key) throws Exception {
        return new String(DecryptByteA(Base64.decode(data, Base64.NO_WRAP), key), UTF8);
    }

    /**
     * data holds the raw bytes: IV (16 bytes) followed by the ciphertext.
     */
    public static byte[] DecryptByteA(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
    }

    /**
     * The key of the gCK reply is the session id (value of the first cookie in the Set-Cookie
     * header, e.g. "PHPSESSID=abc; path=/" gives "abc") followed by the device's IP.
     */
    public static String decryptKey(String data, String setCookieHeader, String ip) throws Exception {
        int start = setCookieHeader.indexOf('=') + 1;
        int end = setCookieHeader.indexOf(';', start);
        String sessionId = setCookieHeader.substring(start, end < 0 ? setCookieHeader.length() : end);
        return Decrypt(data, sessionId + ip);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
