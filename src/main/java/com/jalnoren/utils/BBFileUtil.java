/*
 * Small file helpers: a check that a path is a non-empty regular file, and a write that creates
 * missing parent folders first.
 */
package com.jalnoren.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class BBFileUtil {
    /** 文件存在且非空 */
    public static boolean checkFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Directories, missing files and 0-byte files all return false.
        return file.isFile() && file.length() > 0;
    }

    /** 在 dir 下写文件，name 可带子目录 */
    public static boolean writeToFile(File dir, String name, byte[] data) {
        File file = new File(dir, name);
        File parent = file.getParentFile();
        // Parent folders are created only when missing. If mkdirs fails, the write is abandoned
        // and returns false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // An existing file is overwritten. try-with-resources closes the stream whether the write
        // succeeds or fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // On an IO error the trace is printed and false is returned; no exception is thrown.
            return false;
        }
    }
}
