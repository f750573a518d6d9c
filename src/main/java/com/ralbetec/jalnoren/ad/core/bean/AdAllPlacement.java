/*
 * Gson model for the root of the placement configuration, mapping three JSON keys onto fields.
 * Gson builds the object through its no-argument constructor, so a missing key leaves the field's
 * initial value in place, such as a 10 for the batch interval.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdAllPlacement {

    @SerializedName("batchSendInterval")
    private float batchSendInterval = 10f;
    @SerializedName("places")
    private List<AdPlacement> places = new CopyOnWriteArrayList<>();
    @SerializedName("trafficPlatFormID")
    private int trafficPlatFormID;

    public float getBatchSendInterval() {
        return batchSendInterval;
    }

    public List<AdPlacement> getPlaces() {
        return places;
    }

    public int getTrafficPlatFormID() {
        return trafficPlatFormID;
    }

    public void setBatchSendInterval(float batchSendInterval) {
        this.batchSendInterval = batchSendInterval;
    }

    public void setPlaces(List<AdPlacement> places) {
        this.places = places;
    }

    public void setTrafficPlatFormID(int trafficPlatFormID) {
        this.trafficPlatFormID = trafficPlatFormID;
    }

    @Override
    public String toString() {
        // Only places is printed; the interval and the platform ID are left out.
        return "Data{, places=" + places + '}';
    }
}
