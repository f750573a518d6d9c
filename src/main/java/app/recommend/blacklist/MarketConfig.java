/*
 * Keeps the market-call settings in one lazily created, process-wide instance that other classes
 * read and write through setters or its public fields. It holds silent-download switches for two
 * markets, report identifiers, a JSON list of markets and a download-ban state. Only
 * isDownloadDisabled does work of its own: while the ban state is still -1 it loads the stored
 * value once and caches it in the field.
 */
package app.recommend.blacklist;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRSPUtil;

import app.context.AppContextHolder;

/**
 * description: 市场接口调用配置
 */
public class MarketConfig {

    /**
     * Declared volatile so that the unlocked first check in getInstance cannot see an object whose
     * construction another thread has not finished.
     */
    public static volatile MarketConfig instance;

    public boolean supportSilent;
    /**
     * 华为市场静默下载开关
     */
    public boolean huaweiSilentDownload;
    /**
     * oppo市场静默下载开关
     */
    public boolean oppoSilentDownload;
    public boolean enabled;
    public boolean autoDownload;
    public int sourceAppId;
    public int trafficPlatformId;
    public int templateId;
    public int timeout;

    /**
     * Raw JSON, not parsed here: RecommendClickHandler.jumpMarketAction parses it on every market
     * jump into a list of RecommendsMarketData.
     */
    public String marketListJson;


    /**
     * 禁止市场apk下载
     */
    public int disableDownloadState = -1;//-1：未设置  0：可以下载 1：只能跳转市场下载

    public int businessId;
    /**
     * 开屏位是否关闭全屏跳转市场（服务端下发）
     */
    public boolean closeFullScreenJump;
    /**
     * 左下角位是否单独展示（服务端下发）
     */
    public boolean single;
    /**
     * 上报间隔（分钟），0 表示尚未读取
     */
    public int reportIntervalMinutes;
    public boolean silentDataParsed;

    /**
     * 来源应用、模板、流量平台编号，上报时从这三个字段读取
     */
    public void setSourceAppId(Integer sourceAppId) {
        // The Integer parameter is unboxed on assignment, so passing null throws
        // NullPointerException; the template and traffic platform setters behave the same way.
        this.sourceAppId = sourceAppId;
    }

    public int getSourceAppId() {
        return sourceAppId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTrafficPlatFormId(Integer trafficPlatFormId) {
        trafficPlatformId = trafficPlatFormId;
    }

    public int getTrafficPlatFormId() {
        return trafficPlatformId;
    }

    public void setMarketListJson(String marketListJson) {
        this.marketListJson = marketListJson;
    }

    public void setDisableDownloadState(int disableDownloadState) {
        this.disableDownloadState = disableDownloadState;
    }

    public int getDisableDownloadState() {
        return disableDownloadState;
    }

    public boolean isSilentDataParsed() {
        return silentDataParsed;
    }

    public void setSilentDataParsed(boolean silentDataParsed) {
        this.silentDataParsed = silentDataParsed;
    }

    public void setHuaweiSilentDownload(boolean huaweiSilentDownload) {
        this.huaweiSilentDownload = huaweiSilentDownload;
    }

    public void setOppoSilentDownload(boolean oppoSilentDownload) {
        this.oppoSilentDownload = oppoSilentDownload;
    }

    public boolean isSupportHuaweiSilentDownload() {
        return huaweiSilentDownload;
    }

    public boolean isSupportOppoSilentDownload() {
        return oppoSilentDownload;
    }

    public static MarketConfig getInstance() {
        if (instance == null) {
            synchronized (MarketConfig.class) {
                if (instance == null) {
                    instance = new MarketConfig();
                }
            }
        }
        return instance;
    }

    public boolean isDownloadDisabled(){
        try {
            // -1 means the value is not loaded yet, so the stored value (default 0) is read once
            // and kept. If the read throws, the field stays -1, false is returned and the next
            // call tries again.
            if (disableDownloadState == -1) {
                disableDownloadState = WMRSPUtil.getInt(AppContextHolder.getContext(), "babybuswmrsdk_config", "WMR_DISABLE_DOWNLOAD", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only exactly 1 disables downloads; 0, 2 or a still-unloaded -1 all return false.
        return disableDownloadState == 1;
    }
}
