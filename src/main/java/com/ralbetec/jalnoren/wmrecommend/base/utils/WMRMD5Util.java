/*
 * Computes MD5 digests and renders them as lowercase hex through several entry points that differ
 * in how text becomes bytes and what they return on failure. MD5Encode feeds the digest to
 * byteArrayToHexString, which looks up each byte through hexDigits. md5For32BitLowercase uses
 * toHexString with the HEX_DIGITS char table. toMD5 encodes as GBK and goes through encrypt, which
 * formats with Integer.toHexString. A 16-byte digest always becomes 32 hex characters, but the
 * same non-ASCII text can hash differently between entry points because each uses a different
 * charset.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WMRMD5Util {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Indexed by a 4-bit value from 0 to 15; read by toHexString.
     */
    public static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String MD5Encode(String s) {
        if (PatchProxy.isSupport(new Object[]{s}, null, changeQuickRedirect, true, "MD5Encode(String)", new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{s}, null, changeQuickRedirect, true, "MD5Encode(String)", new Class[]{String.class}, String.class);
        }
        // On any exception the catch leaves s unchanged, so the input itself is returned rather
        // than a hash. A null s fails in getBytes and comes back as null.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes("UTF-8"));
            byte[] resultBytes = md.digest();
            s = byteArrayToHexString(resultBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return s;
    }

    public static String byteArrayToHexString(byte[] b) {
        if (PatchProxy.isSupport(new Object[]{b}, null, changeQuickRedirect, true, "byteArrayToHexString(byte[])", new Class[]{byte[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{b}, null, changeQuickRedirect, true, "byteArrayToHexString(byte[])", new Class[]{byte[].class}, String.class);
        }
        StringBuilder resultSb = new StringBuilder();
        // Each byte contributes exactly two characters, so a 16-byte digest gives 32 and an empty
        // array gives an empty string.
        for (byte aB : b) {
            resultSb.append(byteToHexString(aB));
        }
        return resultSb.toString();
    }

    public static String byteToHexString(byte b) {
        if (PatchProxy.isSupport(new Object[]{new Byte(b)}, null, changeQuickRedirect, true, "byteToHexString(byte)", new Class[]{Byte.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Byte(b)}, null, changeQuickRedirect, true, "byteToHexString(byte)", new Class[]{Byte.TYPE}, String.class);
        }
        // The byte is sign-extended, so values above 0x7f arrive negative; adding 256 maps them
        // back to 0..255. Example: byte 0xAB is -85, becomes 171, giving d1 10 and d2 11, so "ab".
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * Declared after its use above, which Java allows because byteToHexString reads it only when
     * called, after class initialization has filled it.
     */
    public static final String hexDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 计算字节数组的MD5并转为16进制字串
     */
    public static synchronized String encrypt(byte[] btInput) {
        if (PatchProxy.isSupport(new Object[]{btInput}, null, changeQuickRedirect, true, "encrypt(byte[])", new Class[]{byte[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{btInput}, null, changeQuickRedirect, true, "encrypt(byte[])", new Class[]{byte[].class}, String.class);
        }
        try {
            // The method is synchronized on the class, so concurrent encrypt calls run one at a
            // time even though each builds its own MessageDigest.
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            StringBuilder str = new StringBuilder();
            for (byte aMd : md) {
                // Masking with 0xff undoes sign extension, and OR-ing 0xffffff00 forces eight hex
                // digits, so substring(6) keeps the last two with any leading zero. Example: byte
                // 0x0A gives ffffff0a, leaving "0a".
                int i = (aMd & 0xff) | 0xffffff00;
                str.append(Integer.toHexString(i).substring(6));
            }
            return str.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5For32BitLowercase(String source) {
        if (PatchProxy.isSupport(new Object[]{source}, null, changeQuickRedirect, true, "md5For32BitLowercase(String)", new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{source}, null, changeQuickRedirect, true, "md5For32BitLowercase(String)", new Class[]{String.class}, String.class);
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, unlike the UTF-8 in MD5Encode. A
            // missing MD5 algorithm returns an empty string here rather than null.
            digest.update(source.getBytes());
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String toHexString(byte[] bytes) {
        if (PatchProxy.isSupport(new Object[]{bytes}, null, changeQuickRedirect, true, "toHexString(byte[])", new Class[]{byte[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{bytes}, null, changeQuickRedirect, true, "toHexString(byte[])", new Class[]{byte[].class}, String.class);
        }
        StringBuilder hexString = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is masked with 0xf0 before the unsigned shift, so negative bytes
            // still index 0..15. Example: 0xF3 gives HEX_DIGITS[15] then HEX_DIGITS[3], "f3".
            hexString.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]).append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return hexString.toString();
    }

    public static String toMD5(String source) {
        if (PatchProxy.isSupport(new Object[]{source}, null, changeQuickRedirect, true, "toMD5(String)", new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{source}, null, changeQuickRedirect, true, "toMD5(String)", new Class[]{String.class}, String.class);
        }
        // Null input returns null, and so does a runtime without GBK; otherwise the result is
        // encrypt over the GBK bytes.
        if (null != source) {
            try {
                return encrypt(source.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
