/*
 * Pairs one AdPlacement.AdUnit with the native ad beans loaded for it and a preload flag. The
 * two-argument constructor fills both the deprecated load list and the current native list from
 * the same input; every other field changes only through its setter.
 */
package com.ralbetec.jalnoren.ad.core;

import com.meituan.robust.ChangeQuickRedirect;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.ArrayList;
import java.util.List;

public class BAdInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AdPlacement.AdUnit mAdUnit;
    @Deprecated
    private AdNativeBean mAdNativeBean;
    @Deprecated
    private List<AdNativeBean> mAdNativeBeanListForLoad;
    private List<AdNativeBean> mAdNativeList;
    private boolean mPreLoad;

    /**
     * Leaves the single bean and both lists null, so getAdNativeList returns null until
     * setAdNativeList is called.
     */
    public BAdInfo(AdPlacement.AdUnit adUnit) {
        mAdUnit = adUnit;
    }

    public BAdInfo(AdPlacement.AdUnit adUnit, List<AdNativeBean> adNativeBeanListForLoad) {
        mAdUnit = adUnit;
        mAdNativeBeanListForLoad = new ArrayList<>();
        // Keeps the caller's own reference, which may be null, in place of the empty list created
        // on the line above.
        mAdNativeBeanListForLoad = adNativeBeanListForLoad;
        // A separate list holding the same bean references; later adds or removes on one list do
        // not change the other. A null input leaves it empty, not null, and an input of three
        // beans gives three entries here.
        mAdNativeList = new ArrayList<>();
        if (mAdNativeBeanListForLoad != null) {
            mAdNativeList.addAll(mAdNativeBeanListForLoad);
        }
    }

    public AdNativeBean getAdNativeBean() {
        return mAdNativeBean;
    }

    public void setAdNativeBean(AdNativeBean adNativeBean) {
        mAdNativeBean = adNativeBean;
    }

    @Deprecated
    public List<AdNativeBean> getAdNativeBeanListForLoad() {
        return mAdNativeBeanListForLoad;
    }

    @Deprecated
    public void setAdNativeBeanListForLoad(List<AdNativeBean> adNativeListForLoad) {
        mAdNativeBeanListForLoad = adNativeListForLoad;
    }

    public AdPlacement.AdUnit getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(AdPlacement.AdUnit adUnit) {
        mAdUnit = adUnit;
    }

    public boolean isPreLoad() {
        return mPreLoad;
    }

    public void setPreLoad(boolean preLoad) {
        mPreLoad = preLoad;
    }

    /**
     * Returns the held list itself, so edits made through it change this object.
     */
    public List<AdNativeBean> getAdNativeList() {
        return mAdNativeList;
    }

    public void setAdNativeList(List<AdNativeBean> adNativeList) {
        mAdNativeList = adNativeList;
    }
}
