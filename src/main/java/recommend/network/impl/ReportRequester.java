/*
 * Process-wide singleton that supplies a shared Gson to ReportCallback and holds the busy flag
 * that the callback clears when a report finishes.
 */
package recommend.network.impl;

import com.google.gson.Gson;

public class ReportRequester {
    private static final ReportRequester INSTANCE = new ReportRequester();
    private final Gson gson;
    private boolean isBusy;

    public static ReportRequester getInstance() {
        return INSTANCE;
    }

    private ReportRequester() {
        this.gson = new Gson();
    }

    Gson getGson() {
        return gson;
    }

    void setBusy(boolean busy) {
        isBusy = busy;
    }
}
