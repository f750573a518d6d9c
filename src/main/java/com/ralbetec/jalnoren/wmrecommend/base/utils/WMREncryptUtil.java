package com.ralbetec.jalnoren.wmrecommend.base.utils;

/**
 * 编码工具
 */
public class WMREncryptUtil {

    /**
     * Its only caller reads strings the code keeps hidden; this build decodes none of them, so
     * the call fails and the caller keeps its empty default (as the ad core's EncryptUtils does).
     */
    public static byte[] base64Decode(byte[] input) {
        throw new UnsupportedOperationException("base64Decode is not supported");
    }
}
