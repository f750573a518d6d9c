/*
 * Stand-in for the Baidu Mobads ad SDK (an ad service; not served by any reachable registry).
 * init() records the app id.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    static String appSid;
    private final String sid;

    private BDAdConfig(String sid) {
        this.sid = sid;
    }

    public void init() {
        appSid = sid;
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
            return new BDAdConfig(appSid);
        }
    }
}
