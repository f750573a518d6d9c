package com.ralbetec.jalnoren.ad.core;

/**
 * Third-party channels an own ad can open its app through. The manifest names each channel's
 * provider class under JALNOREN_AD_<name>_OPEN.
 */
public enum AdOpenProviderType {
    DEFAULT(1);

    private final int type;

    AdOpenProviderType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The channel of the config's provider type code, or null for an unknown code.
     */
    public static AdOpenProviderType getAdOpenProviderType(int type) {
        for (AdOpenProviderType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
