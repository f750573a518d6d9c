/*
 * Stand-in for the KS (Kuaishou) ad SDK (an ad service; not served by any reachable registry).
 */
package com.kwad.sdk.api;

public abstract class KsCustomController {
    public boolean canReadLocation() {
        return true;
    }

    public boolean canUseMacAddress() {
        return true;
    }

    public String getMacAddress() {
        return "";
    }

    public boolean canUseOaid() {
        return true;
    }

    public String getOaid() {
        return "";
    }

    public String getAndroidId() {
        return "";
    }

    public boolean canUsePhoneState() {
        return true;
    }

    public String getImei() {
        return "";
    }

    public String[] getImeis() {
        return new String[0];
    }

    public boolean canUseStoragePermission() {
        return true;
    }
}
