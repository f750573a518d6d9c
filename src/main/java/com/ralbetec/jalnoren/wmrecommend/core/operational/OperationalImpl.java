/*
 * Singleton that holds the config for online recommend data and names where that data is stored: a
 * base directory from OperationalConfig plus fixed file names for request data, black list and
 * prepared data.
 */
package com.ralbetec.jalnoren.wmrecommend.core.operational;

import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;

import app.config.OperationalConfig;

/**
 * 运营推荐（线上数据）的配置与存储位置
 */
public class OperationalImpl {
    private static final OperationalImpl INSTANCE = new OperationalImpl();
    private WMRConfig config;

    public static OperationalImpl getInstance() {
        return INSTANCE;
    }

    public void init(WMRConfig config) {
        this.config = config;
    }

    public WMRConfig getConfig() {
        // If init was never called, this falls back to the core config, so callers still get a
        // config.
        return config != null ? config : WMRCoreImpl.getInstance().getConfig();
    }

    /**
     * 各位置的目录都在这里之下，以 / 结尾
     */
    public String getFilePath() {
        return OperationalConfig.operationalPath;
    }

    public String getRequestDataFileName() {
        return "request_data.json";
    }

    public String getBlackListDataFileName() {
        return "black_list.json";
    }

    public String getPreparedDataFileName() {
        return "prepared_data.json";
    }
}
