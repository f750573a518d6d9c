package com.ralbetec.jalnoren.network.encrypt;

/**
 * Body encryption of the API protocol.
 */
public enum EncryptTypeEnum {
    /** AES/ECB/PKCS5Padding, cipher text as Base64 */
    AES
}
