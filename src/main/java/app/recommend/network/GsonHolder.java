/*
 * Holds one Gson instance, exposed through the static INSTANCE, for JSON serialization.
 */
package app.recommend.network;

import com.google.gson.Gson;

public class GsonHolder {
    public static GsonHolder INSTANCE = new GsonHolder();
    public final Gson gson;

    public GsonHolder() {
        gson = new Gson();
    }
}
