package com.ralbetec.jalnoren.ad.core;

import android.content.Context;

/**
 * Opens an app through a third-party channel. Implementations are named in the manifest
 * meta-data JALNOREN_AD_<AdOpenProviderType>_OPEN and built by AdOpenProviderLoader through their
 * no-argument constructor.
 */
public abstract class BaseAdOpenProvider {
    public abstract void open(Context context, BaseAdOpenParam param);
}
