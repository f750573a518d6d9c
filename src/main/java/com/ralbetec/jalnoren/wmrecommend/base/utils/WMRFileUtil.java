/*
 * Reads and writes small UTF-8 text files in a directory, reads asset files, lists asset folders,
 * and checks or deletes files by path. Errors are printed and turned into empty results instead of
 * being thrown, so callers see an empty string or list. Both read paths share one helper that
 * drains a stream into a string.
 */
package com.ralbetec.jalnoren.wmrecommend.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件读写
 */
public class WMRFileUtil {

    /**
     * assets 目录下的文件名列表
     */
    public static List<String> assetsFileInfo(Context context, String path) {
        // Returned even on failure, so a missing or unreadable asset path gives an empty list.
        List<String> list = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(path);
            if (names != null) {
                list.addAll(Arrays.asList(names));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean checkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A zero-length file counts as absent, so an empty download or write fails this check.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    /**
     * 读取 dir 下名为 name 的文本文件，不存在时返回 ""
     */
    public static String getData(String dir, String name) {
        File file = new File(dir, name);
        // Covers both a missing file and a directory with that name.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return read(in);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void removeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void saveData(String data, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // Creates any missing parent folders; the write below then replaces an existing file
            // of the same name rather than appending to it.
            folder.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // A null payload leaves an empty file.
            out.write(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Bytes are decoded only after the whole stream is read, so a multi-byte character split
        // across two 4096-byte chunks still decodes correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
