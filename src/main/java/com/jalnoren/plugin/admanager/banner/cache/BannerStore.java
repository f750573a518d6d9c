/*
 * Base class for banner stores: it keeps the name-to-holder map and declares show, hide, resume,
 * pause and destroy as no-ops for subclasses to override.
 */
package com.jalnoren.plugin.admanager.banner.cache;

import android.app.Activity;

import com.jalnoren.app.App;

import java.util.HashMap;
import java.util.Map;

public class BannerStore {

    protected Map<String, BannerHolder> holders;

    public BannerStore(Map<String, BannerHolder> holders) {

        if (holders == null) {
            this.holders = new HashMap<>();
        } else {
            this.holders = holders;
        }

    }

    /**
     * Looks up the map by the resolved activity's toString() value, not by the name itself, and
     * returns null if no activity matches.
     */
    public BannerHolder getHolder(String name) {
        if (holders == null) {
            return null;
        }
        Activity activity = App.get().getActivityByString(name);
        if (activity == null) {
            return null;
        }
        return holders.get(activity.toString());
    }

    public void show(int gravity, String name) {

    }

    public void hide(String name) {

    }

    public void resume(String name) {

    }

    public void pause(String name) {

    }

    public void destroy(String name) {

    }

}
