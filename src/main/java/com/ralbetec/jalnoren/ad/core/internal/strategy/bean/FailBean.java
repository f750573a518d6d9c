package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * Request and show failure counts of a placement (unitId "") or of one unit in one hour.
 */
public class FailBean {
    public String placementId;
    public String unitId;
    public String dateTimeFormat;
    public String hourTimeFormat;
    public int hourPlacementRequestCount;
    public int hourSourceRequestCount;
    public int hourSourceShowCount;
}
