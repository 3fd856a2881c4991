/*
 * Encrypts text into a Base64 string and decrypts it back with AES, using the raw bytes of a
 * secret string as the key; decrypt undoes encrypt's steps in reverse order (Base64, then cipher,
 * then UTF-8).
 */
package app;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String decrypt(final String data, final String secret) throws Exception {
        Key key = toKey(secret);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decoded = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(decoded, "utf-8");
    }

    /**
     * The secret's bytes in the default charset become the key unchanged, so there must be 16, 24
     * or 32 of them or Cipher.init throws.
     */
    private static Key toKey(final String key) {
        return new SecretKeySpec(key.getBytes(), "AES");
    }

    public static String encrypt(final String data, final String secret) throws Exception {
        Key key = toKey(secret);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

}
