/*
 * Keeps per-place caches in memory and mirrors them to files: blacklists of recommendations and
 * lists prepared for display, each keyed by an integer place id. prepareBlackList loads the
 * blacklists from disk once, and after that they are read from memory. Every save replaces the
 * in-memory entry for its place at once and writes JSON to that place's directory on a worker
 * thread. All methods that touch the two lists are synchronized on the instance, so readers and
 * writers on different threads see whole updates.
 */
package recommend.operational.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRFileUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PreparedListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.operational.OperationalImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：运营推荐数据缓存管理器
 */
public class DataCacheManager {
    /**
     * Created eagerly when the class loads; getInstance builds a new one only if this field has
     * become null.
     */
    private static DataCacheManager INSTANCE = new DataCacheManager();

    /**
     * Set at the end of the first prepareBlackList run; after that, later calls return at once.
     */
    private boolean blackListPrepared;
    private final List<BlackListCacheBean> blackListCaches;

    /**
     * Holds at most one entry per place while it is filled only through saveDownloadCache, which
     * updates an existing entry instead of adding a new one.
     */
    private final List<PreparedListCacheBean> preparedListCaches;

    /**
     * Root folder taken from OperationalImpl when the singleton is built; getDirPath appends the
     * place id to it.
     */
    private String dirPath;
    /**
     * Used by prepareBlackList and saveBlackList; assigned in the constructor.
     */
    private Gson gson;
    private boolean loaded;

    public static DataCacheManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DataCacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataCacheManager();
                }
            }
        }
        return INSTANCE;
    }

    private DataCacheManager() {
        blackListCaches = new ArrayList<>();
        preparedListCaches = new ArrayList<>();
        gson = new Gson();
        dirPath = OperationalImpl.getInstance().getFilePath();
    }

    /**
     * Blocks on file reads, so it is meant for a worker thread, which is where
     * prepareBlackListData in RecommendManager posts it. Places with no file or an empty file are
     * skipped. A file that Gson cannot parse is deleted, so later runs do not fail on it again.
     */
    @WorkerThread
    synchronized void prepareBlackList(@NonNull List<Integer> placeIds) {
        if (blackListPrepared) {
            return;
        }
        WMRLog.i("WMR_运营推荐", "prepareBlackListDataData");
        for (Integer id : placeIds) {
            String path = getDirPath(id);
            String data = WMRFileUtil.getData(path, OperationalImpl.getInstance().getBlackListDataFileName());
            if (TextUtils.isEmpty(data)) {
                continue;
            }
            try {
                List<BlackListBean> items = gson.fromJson(data, new BlackListTypeToken().getType());
                BlackListCacheBean cacheBean = new BlackListCacheBean();
                cacheBean.setType(id);
                cacheBean.setBlackList(items);
                blackListCaches.add(cacheBean);
            } catch (Exception e) {
                e.printStackTrace();
                // 缓存文件无法解析时删除
                WMRFileUtil.removeFile(path + OperationalImpl.getInstance().getBlackListDataFileName());
            }
        }
        // Marked prepared even if some places had no data, so a later call does not retry them.
        blackListPrepared = true;
    }

    /**
     * Returns the list of the first cache entry whose type equals placeId, or null when the cache
     * is empty or no entry matches.
     */
    @Nullable
    public synchronized List<BlackListBean> getBlackList(int placeId) {
        if (WMRCollectionUtil.isEmpty(blackListCaches)) {
            return null;
        }
        for (BlackListCacheBean item : blackListCaches) {
            if (placeId == item.getType()) {
                return item.getBlackList();
            }
        }
        return null;
    }

    /**
     * Replaces the place's in-memory blacklist with a copy of blackList, adding an entry when the
     * place is new. It then writes the JSON to disk asynchronously.
     */
    public synchronized void saveBlackList(final int type, List<BlackListBean> blackList) {
        List<BlackListBean> list = new ArrayList<>(blackList);
        boolean exists = false;
        for (BlackListCacheBean item : blackListCaches) {
            if (type == item.getType()) {
                exists = true;
                item.setBlackList(list);
            }
        }
        if (!exists) {
            BlackListCacheBean item = new BlackListCacheBean();
            item.setType(type);
            item.setBlackList(list);
            blackListCaches.add(item);
        }
        // Serialized here, inside the lock, so the worker thread writes the content as of this
        // call rather than reading the list later.
        final String json = gson.toJson(blackList);
        WMRThreadUtil.postWorkThread(new Runnable() {
            @Override
            public void run() {
                WMRFileUtil.saveData(json, getDirPath(type), OperationalImpl.getInstance().getBlackListDataFileName());
            }
        });
    }

    /**
     * 保存某位置准备展示的列表（存副本，调用方之后改动自己的列表不影响缓存）
     */
    public synchronized void saveDownloadCache(int type, List<RecommendsBean> list) {
        List<RecommendsBean> copy = new ArrayList<>(list);
        boolean exists = false;
        for (PreparedListCacheBean item : preparedListCaches) {
            if (type == item.getType()) {
                exists = true;
                item.setPreparedList(copy);
            }
        }
        if (!exists) {
            PreparedListCacheBean item = new PreparedListCacheBean();
            item.setType(type);
            item.setPreparedList(copy);
            preparedListCaches.add(item);
        }
        // The JSON is built before posting, so the background write stores this snapshot even if
        // another save follows.
        WMRThreadUtil.postWorkThread(new PreparedDataSaveTask(this, gson.toJson(copy), type));
    }

    @Nullable
    public synchronized List<RecommendsBean> getPreparedList(int type) {
        for (PreparedListCacheBean item : preparedListCaches) {
            if (type == item.getType()) {
                return item.getPreparedList();
            }
        }
        return null;
    }

    /**
     * For example, dirPath "cache/" and type 16 give "cache/16/"; callers append file names to
     * this.
     */
    final String getDirPath(int type) {
        return dirPath + type + "/";
    }
}
