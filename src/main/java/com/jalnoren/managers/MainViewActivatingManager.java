/*
 * Keeps the current scene name in one static field and logs each change.
 */
package com.jalnoren.managers;

import com.jalnoren.utils.BBLogUtil;

/**
 * 主界面当前所处的场景：进入其他场景（巴士车、退出框等）时记录，退出时回到主界面
 */
public class MainViewActivatingManager {
    private static String currentScene;

    public static void intoOtherScene(String scene) {
        // A single slot, not a stack: entering a second scene overwrites the first, and one exit
        // then clears it.
        currentScene = scene;
        BBLogUtil.d("MainViewActivating", "into " + scene);
    }

    public static void exitCurrentScene() {
        BBLogUtil.d("MainViewActivating", "exit " + currentScene);
        currentScene = null;
    }
}
