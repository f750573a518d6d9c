/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * init() records the app id and starts following the resumed Activity.
 */
package com.baidu.mobads.sdk.api;

import adsdk.Placeholder;

import android.content.Context;

public class BDAdConfig {
    static String appSid;
    private final Context context;
    private final String sid;

    private BDAdConfig(Context context, String sid) {
        this.context = context;
        this.sid = sid;
    }

    public void init() {
        appSid = sid;
        Placeholder.track(context);
    }

    public static class Builder {
        private String appName;
        private String appSid;

        public Builder() {
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appSid) {
            this.appSid = appSid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, appSid);
        }
    }
}
