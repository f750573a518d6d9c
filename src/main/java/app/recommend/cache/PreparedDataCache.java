/*
 * Holds recommendation data in memory for each numeric type and keeps it on disk under one
 * subdirectory per type. loadDefaults must run first: it sets gson, cacheDir and both cache lists,
 * loads bundled asset lists for the known types, reads each type's saved blacklist and prepared
 * list from disk, and parses the bundled default data. The getters then search the lists by type.
 * saveBlackList updates memory at once and writes the file on a worker thread.
 */
package app.recommend.cache;

import app.recommend.blacklist.RecommendUtils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRFileUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreImpl;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PreparedListCacheBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.bean.DefaultData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 准备好的推荐数据内存缓存
 */
public class PreparedDataCache {

    public static PreparedDataCache instance = new PreparedDataCache();
    //启动时展示的默认数据
    public List<String> startupList;
    //退出时展示的默认数据
    public List<String> shutdownList;
    //欢迎页展示的默认数据
    public List<String> welcomeList;
    //首页推荐展示的默认数据
    public List<String> homeList;
    //缓存存放的根目录
    public String cacheDir;
    public Gson gson;
    //黑名单数据
    public List<BlackListCacheBean> blackListCaches;
    //数据获取、过滤完成后
    public List<PreparedListCacheBean> preparedListCaches;
    //默认的本地数据
    public DefaultData defaultData;

    /**
     * instance is built when the class loads, so the locked branch runs only if the field has been
     * set back to null.
     */
    public static PreparedDataCache getInstance() {
        if (instance == null) {
            synchronized (PreparedDataCache.class) {
                if (instance == null) {
                    instance = new PreparedDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces both cache lists and gson, which drops whatever was cached
     * before.
     */
    public void loadDefaults(List<Integer> types) {
        //读取默认数据列表
        gson = new Gson();
        cacheDir = DefaultDataImpl.getInstance().getFilePath();
        blackListCaches = new ArrayList<>();
        preparedListCaches = new ArrayList<>();
        for (Integer type : types) {
            switch (type) {
                // Only types 1, 2, 10001 and 10002 load an asset list; any other type still has
                // its disk files read below.
                case 1:
                    //横竖屏配置不同文件
                    startupList =
                            RecommendUtils.readAssetsList(WMRCoreImpl.getInstance().isScreenVertical() ?
                                    "startup/vertical" : "startup/transverse");
                    break;
                case 2:
                    shutdownList = RecommendUtils.readAssetsList("shutdown");
                    break;
                case 10001:
                    welcomeList = RecommendUtils.readAssetsList("welcome_re");
                    break;
                case 10002:
                    homeList = RecommendUtils.readAssetsList("home_re");
                    break;
                default:
                    break;
            }
            //初始化黑名单数据
            String dirName = typeDir(type);
            String blackListData =
                    WMRFileUtil.getData(dirName, DefaultDataImpl.getInstance().getBlackListDataFileName());
            if (!TextUtils.isEmpty(blackListData)) {
                try {
                    List<BlackListBean> beans = gson.fromJson(blackListData, new BlackListType(this).getType());
                    BlackListCacheBean bean = new BlackListCacheBean();
                    bean.setType(type);
                    bean.setBlackList(beans);
                    blackListCaches.add(bean);
                } catch (Exception e) {
                    // A file that fails to parse is deleted, so the next load starts without it
                    // instead of failing on it again.
                    e.printStackTrace();
                    WMRFileUtil.removeFile(typeDir(type) + DefaultDataImpl.getInstance().getBlackListDataFileName());
                }
            }
            //初始化数据关联的内容
            String preparedData =
                    WMRFileUtil.getData(dirName, DefaultDataImpl.getInstance().getPreparedDataFileName());
            // A missing or empty prepared file just skips the type, and no empty entry is added.
            if (TextUtils.isEmpty(preparedData)) {
                continue;
            }
            try {
                List<RecommendsBean> beans = gson.fromJson(preparedData, new RecommendsListType(this).getType());
                PreparedListCacheBean preparedListCacheBean = new PreparedListCacheBean();
                preparedListCacheBean.setType(type);
                preparedListCacheBean.setPreparedList(beans);
                preparedListCaches.add(preparedListCacheBean);
            } catch (Exception e) {
                e.printStackTrace();
                WMRFileUtil.removeFile(typeDir(type) + DefaultDataImpl.getInstance().getPreparedDataFileName());
            }
        }
        //读取默认的数据
        String defaultJson =
                WMRFileUtil.getJsonFromAssets(DefaultDataImpl.getInstance().getConfig().getContext(),
                        "res/android_zh.json");
        // An empty asset leaves defaultData null. A malformed one makes fromJson throw out of this
        // method, because this parse is outside any try.
        defaultData = TextUtils.isEmpty(defaultJson) ? null : gson.fromJson(defaultJson,
                DefaultData.class);
        WMRLog.i("WMR_默认图", "localDefaultData:" + gson.toJson(defaultData));
    }

    /**
     * 获取缓存的黑名单数据
     */
    public List<BlackListBean> getBlackList(int type) {
        // Returns null when no cached entry has this type; otherwise it returns the cached list
        // itself.
        if (WMRCollectionUtil.isEmpty(blackListCaches)) {
            return null;
        }
        for (BlackListCacheBean blackListCacheBean : blackListCaches) {
            if (type == blackListCacheBean.getType()) {
                return blackListCacheBean.getBlackList();
            }
        }
        return null;
    }

    /**
     * 缓存黑名单数据
     */
    public synchronized void saveBlackList(int type, List<BlackListBean> newBlackList) {

        // The cache keeps its own copy, so later changes to the caller's list don't reach memory.
        // newBlackList must not be null, and blackListCaches must already exist, which
        // loadDefaults ensures.
        final ArrayList<BlackListBean> temp = new ArrayList<>(newBlackList);
        boolean find = false;
        // The loop doesn't stop at a match, so every entry of this type is replaced.
        for (BlackListCacheBean blackListCacheBean : blackListCaches) {
            if (type == blackListCacheBean.getType()) {
                blackListCacheBean.setBlackList(temp);
                find = true;
            }
        }
        if (!find) {
            BlackListCacheBean bean = new BlackListCacheBean();
            bean.setType(type);
            bean.setBlackList(temp);
            blackListCaches.add(bean);
        }
        // The JSON is built on the calling thread before posting, so the file gets the list as it
        // was at this call.
        final String json = gson.toJson(newBlackList);
        //磁盘I/O耗时操作异步处理
        WMRThreadUtil.postWorkThread(new Runnable() {
            @Override
            public void run() {
                WMRFileUtil.saveData(json, typeDir(type),
                        DefaultDataImpl.getInstance().getBlackListDataFileName());
            }
        });
    }

    /**
     * 在保存黑名单和展示的推荐数据时，用一个对应的子目录存储
     */
    public final String typeDir(int type) {
        // cacheDir is joined with no separator: for example, cacheDir "/files/wmr/" with type
        // 10001 gives "/files/wmr/10001/".
        return cacheDir + type + "/";
    }

    /**
     * 获取准备好的数据
     */
    public List<RecommendsBean> getPreparedList(int type) {
        // This is the same lookup as getBlackList, run over the prepared lists: null when no entry
        // matches, else the cached list itself.
        if (WMRCollectionUtil.isEmpty(preparedListCaches)) {
            return null;
        }
        for (PreparedListCacheBean preparedListCacheBean : preparedListCaches) {
            if (type == preparedListCacheBean.getType()) {
                return preparedListCacheBean.getPreparedList();
            }
        }
        return null;
    }
}
