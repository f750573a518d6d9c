/*
 * Decodes an image stored in the app's assets into a Bitmap with 16-bit RGB_565 pixels, and
 * returns null when the asset can't be opened or decoded.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.InputStream;

public class BitmapUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When a Robust patch supports this method, the patch's result is returned and the body is
     * skipped. Otherwise the asset stream is opened and decoded, then closed in the finally block
     * whether or not decoding succeeded.
     */
    public static Bitmap getBitmapFromAssets(Context context, String path) {
        PatchProxyResult patch = PatchProxy.proxy(new Object[]{context, path}, null, changeQuickRedirect, true, "getBitmapFromAssets(Context,String)", new Class[]{Context.class, String.class}, Bitmap.class);
        if (patch.isSupported) {
            return (Bitmap) patch.result;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel and has no alpha, so a 100x100 image needs 20,000
        // bytes rather than 40,000 with ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream ins = null;

        try {
            ins = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(ins, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }
}
