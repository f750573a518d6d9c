package com.ralbetec.jalnoren.ad.apibase;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

/**
 * Start and end of the own-ad download support: the download database it records into.
 */
public class BaseConfig {
    /**
     * Opens the download database; throws when it cannot be opened.
     */
    public static void init(Context context) {
        BaseDBHelper.getInstance(context).getWritableDatabase();
    }

    public static void destroy(Context context) {
        BaseDBHelper.getInstance(context).close();
    }
}
