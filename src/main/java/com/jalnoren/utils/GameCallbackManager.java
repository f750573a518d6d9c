/*
 * Sends a key and value to listeners as a broadcast; the one-argument form sends an empty value.
 */
package com.jalnoren.utils;

import android.content.Intent;

import com.jalnoren.app.App;

/**
 * 通知游戏页面：以应用内广播发出，ACTION 为 {@link #ACTION}，键值在 extra "key"/"value"
 */
public class GameCallbackManager {
    public static final String ACTION = "com.jalnoren.GAME_CALLBACK";

    public static void gameCallback(String key) {
        gameCallback(key, "");
    }

    public static void gameCallback(String key, String value) {
        Intent intent = new Intent(ACTION);
        // Limiting the broadcast to this package means only receivers in this app get ACTION.
        intent.setPackage(App.get().getPackageName());
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        App.get().sendBroadcast(intent);
    }
}
