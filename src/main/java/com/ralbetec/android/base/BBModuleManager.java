package com.ralbetec.android.base;

import android.app.AppGlobals;
import android.app.Application;

/**
 * Holds the application for the base modules (network cache, device and network state, app
 * info). Before init, the process's initial application is used.
 */
public class BBModuleManager {
    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        Application app = application;
        return app != null ? app : AppGlobals.getInitialApplication();
    }
}
