/*
 * Holds one preference key string inside a nested constants class.
 */
package com.jalnoren.app;

/**
 * 扩展常量
 */
public class ExtendC {
    /** 媒体开关的 SharedPreferences 键 */
    public static class ExtendMediaSwitchStr {
        public static final String ACTIVITY_INSPIRE_STATE = "activity_inspire_state";
    }
}
