package com.ralbetec.jalnoren.network.util;

import android.util.Base64;

import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body encryption of the API protocol: AES/ECB/PKCS5Padding over the UTF-8 text, the cipher
 * text carried as Base64. The key is the UTF-8 bytes of the key text; a key whose length is
 * not an AES key length is zero-padded or cut to 16 bytes.
 */
public class EncryptHelper {
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encryptWith(EncryptTypeEnum type, String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(type, key));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * @throws IllegalArgumentException when the text is not a cipher text of this key
     */
    public static String decryptWith(EncryptTypeEnum type, String key, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(type, key));
            byte[] out = cipher.doFinal(Base64.decode(cipherText.trim(), Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }

    private static SecretKeySpec keySpec(EncryptTypeEnum type, String key) {
        if (type != EncryptTypeEnum.AES) {
            throw new IllegalArgumentException("unsupported encrypt type " + type);
        }
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            bytes = Arrays.copyOf(bytes, 16);
        }
        return new SecretKeySpec(bytes, "AES");
    }
}
