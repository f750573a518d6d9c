/*
 * Holds the descriptive record of one app: numeric ids, a name, several package-related strings,
 * the unpublished markets as one string, and five image slots. Each image slot is its own nested
 * type with the same pair of a material id and a URL, so a caller picks a picture by which field
 * it reads, not by a type tag. The accessors are plain getters and setters over public fields,
 * except getPackageNameKey, which turns null into an empty string. PlacesInfoBean extends this
 * class, so every place record carries these app fields as well.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Description: app信息实体类
 */
public class AppInfoBean {

    /**
     * Static redirect slot read by PatchProxy in classes that route methods through it; none of
     * this class's own methods do.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Image slot for the logo; the four nested types below have the same two fields, so code
     * written for one can be copied for another by changing only the type.
     */
    public static class LogoUrlBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int materialID;
        public String url;

        public int getMaterialID() {
            return materialID;
        }

        public String getUrl() {
            return url;
        }

        public void setMaterialID(int materialID) {
            this.materialID = materialID;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Image slot for the vertical picture, with the same material id and URL pair as LogoUrlBean.
     */
    public static class VerticalPicBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int materialID;
        public String url;

        public int getMaterialID() {
            return materialID;
        }

        public String getUrl() {
            return url;
        }

        public void setMaterialID(int materialID) {
            this.materialID = materialID;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Image slot for the advertising picture, same shape as the others.
     */
    public static class AdvertisingPicBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int materialID;
        public String url;

        public int getMaterialID() {
            return materialID;
        }

        public String getUrl() {
            return url;
        }

        public void setMaterialID(int materialID) {
            this.materialID = materialID;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Image slot for the landscape picture; landscapeMinPic uses the separate LandscapeMinPicBean
     * type.
     */
    public static class LandscapePicBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int materialID;
        public String url;

        public int getMaterialID() {
            return materialID;
        }

        public String getUrl() {
            return url;
        }

        public void setMaterialID(int materialID) {
            this.materialID = materialID;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Image slot for the smaller landscape picture, kept as a distinct type from LandscapePicBean.
     */
    public static class LandscapeMinPicBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int materialID;
        public String url;

        public int getMaterialID() {
            return materialID;
        }

        public String getUrl() {
            return url;
        }

        public void setMaterialID(int materialID) {
            this.materialID = materialID;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Three separate int ids: appID, appProductID and productID are stored and returned
     * independently, with 0 when never set.
     */
    public int appID;

    public String appName;

    public int appProductID;

    public LandscapePicBean landscapePic;

    public LandscapeMinPicBean landscapeMinPic;

    public LogoUrlBean logoUrl;

    /**
     * Package, market package name and market silent data are kept as raw strings; nothing in this
     * class parses or checks them.
     */
    public String packageData;

    public String marketPackageNameData;

    public String marketSilentData;

    public String packageNameKey;

    public int productID;

    /**
     * All unpublished markets travel in this one string; no splitting is done here.
     */
    public String unPublishedMarkets;

    public VerticalPicBean verticalPic;

    public int getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppProductID() {
        return appProductID;
    }

    public LandscapeMinPicBean getLandscapeMinPic() {
        return landscapeMinPic;
    }

    public LandscapePicBean getLandscapePic() {
        return landscapePic;
    }

    public LogoUrlBean getLogoUrl() {
        return logoUrl;
    }

    public String getMarketPackageNameData() {
        return marketPackageNameData;
    }

    public String getMarketSilentData() {
        return marketSilentData;
    }

    public String getPackageData() {
        return packageData;
    }

    /**
     * Returns an empty string for null, so callers can use the key in comparisons or map lookups
     * without a null check; an empty stored value is returned unchanged.
     */
    public String getPackageNameKey() {
        if (packageNameKey == null) {
            return "";
        }
        return packageNameKey;
    }

    public int getProductID() {
        return productID;
    }

    public String getUnPublishedMarkets() {
        return unPublishedMarkets;
    }

    public VerticalPicBean getVerticalPic() {
        return verticalPic;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppProductID(int appProductID) {
        this.appProductID = appProductID;
    }

    public void setLandscapeMinPic(LandscapeMinPicBean landscapeMinPic) {
        this.landscapeMinPic = landscapeMinPic;
    }

    public void setLandscapePic(LandscapePicBean landscapePic) {
        this.landscapePic = landscapePic;
    }

    public void setLogoUrl(LogoUrlBean logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setMarketPackageNameData(String marketPackageNameData) {
        this.marketPackageNameData = marketPackageNameData;
    }

    public void setMarketSilentData(String marketSilentData) {
        this.marketSilentData = marketSilentData;
    }

    public void setPackageData(String packageData) {
        this.packageData = packageData;
    }

    public void setPackageNameKey(String packageNameKey) {
        this.packageNameKey = packageNameKey;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setUnPublishedMarkets(String unPublishedMarkets) {
        this.unPublishedMarkets = unPublishedMarkets;
    }

    public void setVerticalPic(VerticalPicBean verticalPic) {
        this.verticalPic = verticalPic;
    }
}
