/*
 * Stand-in for SVGAPlayer (not served by any reachable registry): "parses" an animation asset by reading
 * it from the app's assets. A readable asset completes with an entity (20 frames at 20 fps), a missing one
 * with onError. The answer is posted to the main thread, as the library does.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    static final int DEFAULT_FRAMES = 20;
    static final int DEFAULT_FPS = 20;

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetName, final ParseCompletion callback) {
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray(), DEFAULT_FRAMES, DEFAULT_FPS);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(entity);
                }
            });
        } catch (IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }
}
