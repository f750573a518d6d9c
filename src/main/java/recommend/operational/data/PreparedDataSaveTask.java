/*
 * Background write of one place's prepared list. It stores the JSON captured by saveDownloadCache
 * in that place's directory, under OperationalImpl's prepared-data file name.
 */
package recommend.operational.data;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRFileUtil;
import com.ralbetec.jalnoren.wmrecommend.core.operational.OperationalImpl;

class PreparedDataSaveTask implements Runnable {
    private final DataCacheManager cacheManager;
    private final int type;
    private final String json;

    PreparedDataSaveTask(DataCacheManager cacheManager, String json, int type) {
        this.cacheManager = cacheManager;
        this.json = json;
        this.type = type;
    }

    @Override
    public void run() {
        WMRFileUtil.saveData(json, cacheManager.getDirPath(type), OperationalImpl.getInstance().getPreparedDataFileName());
    }
}
