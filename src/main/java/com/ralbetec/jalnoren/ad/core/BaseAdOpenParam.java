/*
 * Holds the values handed to BaseAdOpenProvider.open; all four fields are final, set once by the
 * constructor and only read through getters.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * What an open-app provider needs to open an app through its channel.
 */
public class BaseAdOpenParam {
    private final String providerAppId;
    private final String providerParam;
    private final String deepLink;
    /**
     * The constructor checks none of its arguments, so this callback and the other fields can be
     * null and readers must allow for it.
     */
    private final IOpenAppCallback callback;

    public BaseAdOpenParam(String providerAppId, String providerParam, String deepLink, IOpenAppCallback callback) {
        this.providerAppId = providerAppId;
        this.providerParam = providerParam;
        this.deepLink = deepLink;
        this.callback = callback;
    }

    public String getProviderAppId() {
        return providerAppId;
    }

    public String getProviderParam() {
        return providerParam;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public IOpenAppCallback getCallback() {
        return callback;
    }
}
