/*
 * Holds one loaded native ad: its id, material mode, provider, the content built from the
 * network's fields, and the click and close view lists used when the ad is self-rendered.
 * setContentBean replaces the whole content in one step. Both view lists are handed out live, so
 * callers fill them in place.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import android.view.View;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded native ad: the network's ad object inside its content, and the views of a
 * self-rendered ad. Compared by identity, as helpers key their per-ad data by it.
 */
public class AdNativeBean {
    private String adId;
    /**
     * Material kind of the network; 4 is a video material.
     */
    private int mode;
    private AdProviderType adProviderType;
    private AdNativeContentBean content;
    /**
     * Both lists start empty rather than null, so their getters can be iterated at once;
     * setClickViewList(null) would make the click getter return null.
     */
    private List<View> clickViewList = new ArrayList<>();
    private List<View> closeViewList = new ArrayList<>();

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public AdProviderType getAdProviderType() {
        return adProviderType;
    }

    public void setAdProviderType(AdProviderType adProviderType) {
        this.adProviderType = adProviderType;
    }

    public AdNativeContentBean getContent() {
        return content;
    }

    /**
     * Returns the live list, not a copy, so views the caller adds change this bean's list.
     */
    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }

    /**
     * Also the live list; with no setter, this list object stays the same for the bean's whole
     * life.
     */
    public List<View> getCloseViewList() {
        return closeViewList;
    }

    /**
     * Builds the content of the ad, with no logo url.
     */
    public void setContentBean(String title, String desc, String source, String icon, List<String> imgList,
                               String btnText, int width, int height, Object object) {
        // Passes an empty string, not null, as the logo.
        setContentBean(title, desc, "", source, icon, imgList, btnText, width, height, object);
    }

    /**
     * Each call builds a fresh content object and replaces the previous one wholesale, so nothing
     * from an earlier content is merged in; the network's ad object is stored as given inside the
     * content.
     */
    public void setContentBean(String title, String desc, String adLogo, String source, String icon, List<String> imgList,
                               String btnText, int width, int height, Object object) {
        AdNativeContentBean bean = new AdNativeContentBean();
        bean.setTitle(title);
        bean.setDescription(desc);
        bean.setAdLogo(adLogo);
        bean.setSource(source);
        bean.setIcon(icon);
        bean.setImgList(imgList);
        bean.setBtnText(btnText);
        bean.setWidth(width);
        bean.setHeight(height);
        bean.setObject(object);
        content = bean;
    }

    @Override
    public String toString() {
        return "AdNativeBean{" +
                "adId='" + adId + '\'' +
                ", mode=" + mode +
                ", adProviderType=" + adProviderType +
                ", content=" + content +
                '}';
    }
}
