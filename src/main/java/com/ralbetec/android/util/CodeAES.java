package com.ralbetec.android.util;

import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.util.EncryptHelper;

/**
 * Decodes the AES bodies and headers of the encrypted API protocol (see {@link EncryptHelper}).
 */
public class CodeAES {

    /**
     * @return the plain text, or null when data is empty or not a cipher text of this key
     */
    public static String decode(String data, String key) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            return EncryptHelper.decryptWith(EncryptTypeEnum.AES, key, data);
        } catch (Exception e) {
            return null;
        }
    }
}
