/*
 * Counts statistics for one recommended item, identified by recommendation, area, algorithm, app,
 * material and package fields, and serialized to JSON with capitalised keys. The constructor
 * zeroes every counter and creates fresh nested beans, so a new record can be merged into straight
 * away. merge adds another record's view, click and launch counts into this one. It hands the
 * nested download, install and after-click counters to three private helpers that add field by
 * field. Identity fields such as key and appID are never touched by merge, so the caller decides
 * which records belong together.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 描述：数据统计数据
 */

public class StatsBean {
    // Robust 热修复补丁重定向入口
    public static ChangeQuickRedirect changeQuickRedirect;


    // 推荐编号
    @SerializedName("RecommendID")
    public Integer recommendID;
    //省ID
    @SerializedName("AreaCode")
    public String areaCode;
    //数据编号
    @SerializedName("Key")
    public String key;
    //算法编号
    @SerializedName("AlgorithmID")
    public Integer algorithmID;
    //应用编号
    @SerializedName("AppID")
    public Integer appID;
    //广告编号
    @SerializedName("MaterialID")
    public Integer materialID;
    //数据标签
    @SerializedName("Tag")
    public Integer tag;
    //下载量
    @SerializedName("Download")
    public DownloadBean download;
    //安装量
    @SerializedName("Install")
    public InstallBean install;
    //浏览量
    @SerializedName("View")
    public Integer view;
    //点击量
    @SerializedName("Click")
    public Integer click;
    //点击之后
    @SerializedName("AfterClick")
    public AfterClick afterClick;
    //启动量
    @SerializedName("Launch")
    public Integer launch;

    //包名
    @SerializedName("PackageName")
    public String packageName;


    public String getAreaCode() {
        return areaCode;
    }

    public String getKey() {
        return key;
    }

    public Integer getAlgorithmID() {
        return algorithmID;
    }

    public Integer getAppID() {
        return appID;
    }

    public Integer getMaterialID() {
        return materialID;
    }

    public Integer getTag() {
        return tag;
    }

    public DownloadBean getDownload() {
        return download;
    }

    public InstallBean getInstall() {
        return install;
    }

    public Integer getView() {
        return view;
    }

    public Integer getClick() {
        return click;
    }

    public AfterClick getAfterClick() {
        return afterClick;
    }

    public Integer getLaunch() {
        return launch;
    }

    public Integer getRecommendID() {
        return recommendID;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAlgorithmID(Integer algorithmID) {
        this.algorithmID = algorithmID;
    }

    public void setAppID(Integer appID) {
        this.appID = appID;
    }

    public void setMaterialID(Integer materialID) {
        this.materialID = materialID;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public void setDownload(DownloadBean download) {
        this.download = download;
    }

    public void setInstall(InstallBean install) {
        this.install = install;
    }

    public void setView(Integer view) {
        this.view = view;
    }

    public void setClick(Integer click) {
        this.click = click;
    }

    public void setAfterClick(AfterClick afterClick) {
        this.afterClick = afterClick;
    }

    public void setLaunch(Integer launch) {
        this.launch = launch;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRecommendID(Integer recommendID) {
        this.recommendID = recommendID;
    }

    /**
     * Counters start at zero rather than null because merge unboxes each Integer to add it. Gson
     * also runs this no-arg constructor, so keys missing from the JSON keep these zeros.
     */
    public StatsBean() {
        // 统计计数默认值
        this.view = 0;
        this.click = 0;
        // Each record gets its own nested beans, because the merge helpers add into these objects
        // in place rather than replacing them.
        this.afterClick = new AfterClick();
        this.download = new DownloadBean();
        this.install = new InstallBean();
        this.launch = 0;
    }

    /**
     * Adds the other record's counts into this one; both records need non-null counters and nested
     * beans. For example, view 3 and click 1 merged with view 2 and click 0 ends with view 5 and
     * click 1. Merging a record into itself doubles every counter.
     */
    public void merge(StatsBean statsBean) {
        // When a Robust patch takes over, the method returns before any counter changes.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{statsBean}, this, changeQuickRedirect, false, "merge(StatsBean)", new Class[]{StatsBean.class}, void.class);
        if (patchProxyResult.isSupported) {
            return;
        }
        // A null argument leaves this record unchanged.
        if (statsBean == null) {
            return;
        }
        //浏览数
        setView(getView() + statsBean.getView());
        //点击数
        setClick(getClick() + statsBean.getClick());
        // Nested counters are merged after view and click and before launch; each helper reads the
        // other record's matching nested bean.
        mergeAfterClick(statsBean);
        mergeDownload(statsBean);
        mergeInstall(statsBean);
        //启动数
        setLaunch(getLaunch() + statsBean.getLaunch());
    }

    /**
     * Adds the download, install, launch, market and cancel counts from the other record's
     * AfterClick into this record's AfterClick object.
     */
    private void mergeAfterClick(StatsBean other) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "mergeAfterClick(StatsBean)", new Class[]{StatsBean.class}, void.class);
        if (patchProxyResult.isSupported) {
            return;
        }
        AfterClick bean = getAfterClick();
        bean.setDownload(bean.getDownload() + other.getAfterClick().getDownload());
        bean.setInstall(bean.getInstall() + other.getAfterClick().getInstall());
        bean.setLaunch(bean.getLaunch() + other.getAfterClick().getLaunch());
        bean.setMarket(bean.getMarket() + other.getAfterClick().getMarket());
        bean.setCancel(bean.getCancel() + other.getAfterClick().getCancel());
        // The setter gets back the same object it was read from, so the sums are already in place
        // before this call.
        setAfterClick(bean);
    }

    private void mergeDownload(StatsBean other) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "mergeDownload(StatsBean)", new Class[]{StatsBean.class}, void.class);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Success and fail are summed separately: success 4 and fail 1 plus success 2 and fail 0
        // gives success 6 and fail 1.
        DownloadBean bean = getDownload();
        bean.setSuccess(bean.getSuccess() + other.getDownload().getSuccess());
        bean.setFail(bean.getFail() + other.getDownload().getFail());
        setDownload(bean);
    }

    /**
     * Sums install success and install fail counts into this record's InstallBean.
     */
    private void mergeInstall(StatsBean other) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "mergeInstall(StatsBean)", new Class[]{StatsBean.class}, void.class);
        if (patchProxyResult.isSupported) {
            return;
        }
        // The other record's InstallBean is read directly, so it must be non-null.
        InstallBean bean = getInstall();
        bean.setSuccess(bean.getSuccess() + other.getInstall().getSuccess());
        bean.setFail(bean.getFail() + other.getInstall().getFail());
        setInstall(bean);
    }


    /**
     * Install outcome counts; both start at zero, so a bean from the constructor or from Gson can
     * be summed at once.
     */
    public static class InstallBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("Success")
        public Integer success = 0;
        @SerializedName("Fail")
        public Integer fail = 0;

        public Integer getSuccess() {
            return success;
        }

        public Integer getFail() {
            return fail;
        }

        public void setSuccess(Integer success) {
            this.success = success;
        }

        public void setFail(Integer fail) {
            this.fail = fail;
        }
    }

    /**
     * Download outcome counts with the same zero defaults as InstallBean, kept as a separate type
     * so each serializes under its own Download or Install key.
     */
    public static class DownloadBean {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("Success")
        public Integer success = 0;
        @SerializedName("Fail")
        public Integer fail = 0;

        public Integer getSuccess() {
            return success;
        }

        public Integer getFail() {
            return fail;
        }

        public void setSuccess(Integer success) {
            this.success = success;
        }

        public void setFail(Integer fail) {
            this.fail = fail;
        }
    }

    /**
     * Counts of actions after a click; each starts at zero and each is summed by mergeAfterClick.
     */
    public static class AfterClick {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("Market")
        public Integer market = 0;
        @SerializedName("Download")
        public Integer download = 0;
        @SerializedName("Install")
        public Integer install = 0;
        @SerializedName("Launch")
        public Integer launch = 0;
        @SerializedName("Cancel")
        public Integer cancel = 0;

        public Integer getMarket() {
            return market;
        }

        public Integer getDownload() {
            return download;
        }

        public Integer getInstall() {
            return install;
        }

        public Integer getLaunch() {
            return launch;
        }

        public Integer getCancel() {
            return cancel;
        }

        public void setMarket(Integer market) {
            this.market = market;
        }

        public void setDownload(Integer download) {
            this.download = download;
        }

        public void setInstall(Integer install) {
            this.install = install;
        }

        public void setLaunch(Integer launch) {
            this.launch = launch;
        }

        public void setCancel(Integer cancel) {
            this.cancel = cancel;
        }
    }


}
