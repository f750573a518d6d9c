/*
 * A HashMap key made from a placement id plus day and hour strings. equals and hashCode use all
 * three fields through the null-safe Objects helpers, so keys built from the same values match the
 * same entry. The fields are not final, so changing one after insertion would leave that entry
 * unreachable.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import java.util.Objects;

public class CacheKey {
    String placementId;
    String dateKey;
    String hourKey;

    public CacheKey(String placementId, String dateKey, String hourKey) {
        this.placementId = placementId;
        this.dateKey = dateKey;
        this.hourKey = hourKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CacheKey cacheKey = (CacheKey) obj;
        return Objects.equals(placementId,cacheKey.placementId) && Objects.equals(dateKey,cacheKey.dateKey) && Objects.equals(hourKey,cacheKey.hourKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(placementId, dateKey, hourKey);
    }
}
