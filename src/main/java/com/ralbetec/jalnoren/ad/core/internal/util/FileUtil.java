/*
 * Reads a whole text asset into a String, joining its lines with "\n". A null context or empty
 * path gives "" without touching the assets. A read failure gives whatever text was read before
 * it, which may be "".
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public FileUtil() {
    }

    /**
     * When a Robust patch supports this method, its result is returned instead. Otherwise the
     * bytes are decoded with the InputStreamReader's default charset, because none is given.
     */
    public static String readStringFromAssets(Context context, String path) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{context, path}, null, changeQuickRedirect, true, "readStringFromAssets(Context,String)", new Class[]{Context.class, String.class}, String.class);
        if (patch.isSupported) {
            return (String) patch.result;
        } else {
            StringBuffer sb = new StringBuffer();
            if (context != null && !TextUtils.isEmpty(path)) {
                InputStream is = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;

                try {
                    is = context.getAssets().open(path);
                    inputStreamReader = new InputStreamReader(is);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    // The first line is added without a separator and each later line is preceded
                    // by "\n". So "a\nb\n" comes back as "a\nb" with no trailing newline, and an
                    // empty asset gives "".
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        sb.append(line);
                    }

                    while((line = bufferedReader.readLine()) != null) {
                        sb.append("\n").append(line);
                    }

                    bufferedReader.close();
                    inputStreamReader.close();
                    is.close();
                } catch (Exception e) {
                    // Exceptions are only printed, and the partly built text is still returned
                    // below.
                    e.printStackTrace();
                } finally {
                    // The finally block closes the streams again so they are released even when
                    // reading throws before the closes in the try block.
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }

                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }

                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                return sb.toString();
            } else {
                return "";
            }
        }
    }
}
