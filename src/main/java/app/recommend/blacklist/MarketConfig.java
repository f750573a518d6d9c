package app.recommend.blacklist;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRSPUtil;

import app.util.AppContextHolder;

/**
 * description: 市场接口调用配置
 */
public class MarketConfig {

    public static MarketConfig instance;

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
    public int delay;
    public int interval;
    public int maxRetry;
    public int timeout;

    /**
     * Parsed on every market jump. When it is empty or unparseable, the jump uses this app's
     * package name as the market.
     */
    public String marketListJson;


    /**
     * 禁止市场apk下载
     */
    public int disableDownloadState = -1;//-1：未设置  0：可以下载 1：只能跳转市场下载

    /**
     * Lazily creates the shared config. The second null check inside the lock prevents a duplicate
     * instance.
     */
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

    /**
     * The state is read from preferences once, defaulting to 0 when the key is absent. If the read
     * throws, it stays -1 and is retried on the next call. Only 1 disables downloads.
     */
    public boolean isDownloadDisabled(){
        try {
            if (disableDownloadState == -1) {
                disableDownloadState = WMRSPUtil.getInt(AppContextHolder.getContext(), "babybuswmrsdk_config", "WMR_DISABLE_DOWNLOAD", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return disableDownloadState == 1;
    }
}
