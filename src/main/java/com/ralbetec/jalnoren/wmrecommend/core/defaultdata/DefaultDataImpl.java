/*
 * Singleton that gives the location of the built-in recommendation data: an assets folder, a
 * default folder under the SDK private root, and fixed file names. Its config falls back to the
 * core's config until init sets one.
 */
package com.ralbetec.jalnoren.wmrecommend.core.defaultdata;

import com.ralbetec.jalnoren.wmrecommend.base.Constants;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;

/**
 * 默认（内置）推荐数据的配置与存储位置
 */
public class DefaultDataImpl {
    private static final DefaultDataImpl INSTANCE = new DefaultDataImpl();
    private WMRConfig config;

    public static DefaultDataImpl getInstance() {
        return INSTANCE;
    }

    public void init(WMRConfig config) {
        this.config = config;
    }

    public WMRConfig getConfig() {
        return config != null ? config : WMRCoreImpl.getInstance().getConfig();
    }

    /**
     * 内置图片列表所在的 assets 目录
     */
    public String getAssetsPath() {
        return "wmr";
    }

    /**
     * 各位置的目录都在这里之下，以 / 结尾
     */
    public String getFilePath() {
        // For example, with a root of /x/wmr/ this gives /x/wmr/default/.
        return Constants.SDCARD_PRI_PATH + "default/";
    }

    public String getBlackListDataFileName() {
        return "black_list.json";
    }

    public String getPreparedDataFileName() {
        return "prepared_data.json";
    }
}
