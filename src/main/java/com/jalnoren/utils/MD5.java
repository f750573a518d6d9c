/*
 * Forwards to WMRMD5Util.MD5Encode, so both give the same digest string for the same input.
 */
package com.jalnoren.utils;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRMD5Util;

/**
 * MD5 摘要：同 WMRMD5Util
 */
public class MD5 {
    public static String MD5Encode(String origin) {
        return WMRMD5Util.MD5Encode(origin);
    }
}
