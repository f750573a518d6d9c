/*
 * Appends one line per call, made of a millisecond timestamp, the tag and the message, to
 * adlog/ad.log in the current Application's files directory, creating the directory when needed.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to filesDir/adlog/ad.log when file logging is on.
 */
public class FileLogUtil {
    /**
     * Static synchronized so that lines from different threads are written whole and in turn.
     */
    public static synchronized void writeLogToFile(String tag, String msg) {
        Application application = UIUtil.getCurApplication();
        // With no current Application there is no files directory, so the call does nothing.
        if (application == null) {
            return;
        }
        File file = new File(application.getFilesDir(), "adlog" + File.separator + "ad.log");
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Locale.US keeps the digits of the timestamp ASCII whatever the device locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The true flag opens the file in append mode, and try-with-resources closes the
            // writer after each line.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
                writer.write(time + " " + tag + ": " + msg + "\n");
            }
        } catch (Exception e) {
            // Any Exception is printed and swallowed, so a logging failure does not reach the
            // caller.
            e.printStackTrace();
        }
    }
}
