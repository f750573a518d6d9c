/*
 * Process-wide registry that holds three separate entries per pair of placement id and second key
 * part: an AdLoadManager, an AdParam.Base and an AdPlacement, each in its own ConcurrentHashMap.
 * Every accessor builds a new Key from the two strings and does nothing, or returns null, when the
 * placement id is empty or null. The second part may be null, and two null parts count as equal.
 * The three maps are not kept in step: putting or removing one entry leaves the other two
 * unchanged, so callers must add and remove each kind themselves.
 */
package com.ralbetec.jalnoren.ad.strategy.cache;

import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.base.AdLoadManager;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class BaseAdManager {

    private static BaseAdManager instance = null;

    private ConcurrentHashMap<Key, AdLoadManager> loadManagers = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Key, AdParam.Base> paramMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Key, AdPlacement> placementMap = new ConcurrentHashMap<>();

    private BaseAdManager() {

    }

    public static synchronized BaseAdManager getInstance() {
        if (instance == null) {
            instance = new BaseAdManager();
        }
        return instance;
    }


    /**
     * Returns the live map itself, so callers can read or change entries directly, without the
     * empty-id checks.
     */
    public ConcurrentHashMap<Key, AdPlacement> getPlacementMap() {
        return placementMap;
    }

    public AdLoadManager getLoadManager(String placementId, String adFormatType) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        return loadManagers.get(new Key(placementId, adFormatType));
    }

    /**
     * A null adParam is ignored rather than stored, since ConcurrentHashMap rejects null values;
     * an existing entry for the same pair is replaced.
     */
    public synchronized void putParam(String placementId, String adFormatType, AdParam.Base adParam) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        if (adParam == null) {
            return;
        }
        paramMap.put(new Key(placementId, adFormatType), adParam);
    }

    public void putPlacement(String placementId, String adFormatType, AdPlacement placement) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        placementMap.put(new Key(placementId, adFormatType), placement);
    }

    public void putLoadManager(String placementId, String adFormatType, AdLoadManager adLoadManager) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        loadManagers.put(new Key(placementId, adFormatType), adLoadManager);
    }

    /**
     * Returns null both when the id is empty and when no param is stored for the pair.
     */
    public synchronized AdParam.Base getParam(String placementId, String adFormatType) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        if (paramMap != null) {
            AdParam.Base ad = paramMap.get(new Key(placementId, adFormatType));
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }


    public AdPlacement getPlacement(String placementId, String adFormatType) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        return placementMap.get(new Key(placementId, adFormatType));
    }

    /**
     * Removing a pair that has no entry changes nothing.
     */
    public synchronized void removeLoadManager(String placementId, String adFormatType) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        loadManagers.remove(new Key(placementId, adFormatType));
    }

    public synchronized void removeParam(String placementId, String adFormatType) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        paramMap.remove(new Key(placementId, adFormatType));
    }

    public synchronized void removePlacement(String placementId, String adFormatType) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        placementMap.remove(new Key(placementId, adFormatType));
    }

    // Map key made of a placement id and a scene.
    public static class Key {
        String placementId;
        String scene;

        public Key(String placementId, String scene) {
            this.placementId = placementId;
            this.scene = scene;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj != null && Key.class == obj.getClass()) {
                Key entry = (Key) obj;
                return (Objects.equals(placementId, entry.placementId)) && (Objects.equals(scene, entry.scene));
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys built from separate
            // calls find the same map entry.
            return Objects.hash(placementId, scene);
        }

        @Override
        public String toString() {
            return "BaseAdManagerKey{" +
                    "placementId='" + placementId + '\'' +
                    ", scene='" + scene + '\'' +
                    '}';
        }
    }
}
