/*
 * Filters a scene's recommendation list, keeps the per-type blacklist in step with it, downloads
 * the chosen entries' resources one at a time, and later serves ready entries to the caller.
 * processRecommends filters and selects entries, then startDownload hands the head of
 * curDownloadList to DownloadManager. RecommendDownloadCallback removes that head and calls
 * startDownload again until the queue is empty, and resetProcessing then clears the processing
 * flag and ends the stored callback. Subclass constructors must call setup(type) first, because
 * every other method relies on the type, gson and cachePath set there.
 */
package app.recommend.task;

import android.text.TextUtils;

import app.recommend.base.RecommendTaskBase;
import app.recommend.blacklist.MarketAppRegistry;
import app.recommend.blacklist.RecommendUtils;
import app.recommend.click.RecommendClickCallback;
import recommend.operational.data.DataCacheManager;
import recommend.operational.data.RecommendManager;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRFileUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.BlackListBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;
import com.ralbetec.jalnoren.wmrecommend.core.operational.OperationalImpl;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.DownloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RecommendTask extends RecommendTaskBase {

    /**
     * Source list that processLocalData runs through processRecommends again.
     */
    public List<RecommendsBean> localList;
    /**
     * Cap on how many filtered entries each run selects for download. It is one unless a subclass
     * raises it.
     */
    public int maxDownloadCount=1;
    /**
     * Queue of entries still to download. Index 0 is the entry currently being downloaded.
     */
    public List<RecommendsBean> curDownloadList;

    /**
     * Hook that loadRecommendsData calls with true before it reads the prepared list, and with
     * false once it has entries to return. It does nothing here.
     */
    public void onRefresh(boolean isRefresh){}

    /**
     * Caller's callback for the current run. endProcess ends it and clears it.
     */
    public IProcessData callback;
    /**
     * True from filtering until the download queue drains or nothing is left to download. While it
     * is true, new runs are turned away.
     */
    public boolean processing;
    public int type;
    public String cachePath;
    public Gson gson;

    /**
     * Hook called with the app ID of each entry that loadRecommendsData accepts. It does nothing
     * here.
     */
    public void onCountChanged(int id) {
    }
    /**
     * Binds this task to a type and builds cachePath as the operational file path plus the type
     * and a slash, so type 16 gives the path followed by 16/.
     */
    public void setup(int type) {
        this.type = type;
        gson = new Gson();
        cachePath = OperationalImpl.getInstance().getFilePath()+type+"/";
        OperationalImpl.getInstance().getRequestDataFileName();
    }

    public String sceneName;
    /**
     * Fixed prefix followed by sceneName. A sceneName that is not yet set appears as null in the
     * tag.
     */
    public String getLogTag() {
        return "WMR_运营推荐_"+sceneName;
    }

    /**
     * Passes no callback, so a null or empty localList simply ends the run with nothing to notify.
     */
    public void processLocalData(){
        WMRLog.i(getLogTag(),"【处理本地数据】");
        processRecommends(localList,null);
    }

    /**
     * The callback is stored before the data checks, so every early return after that still calls
     * its end(). While a run is in progress, a new call does no work and only ends the callback it
     * was given.
     */
    public void processRecommends(List<RecommendsBean> recommendsList,IProcessData callback){
        if(processing){
            WMRLog.i(getLogTag(),"canNotProcessList:"+processing);
            if(callback!=null){
                callback.end();
            }
            return;
        }
        this.callback=callback;
        if(WMRCollectionUtil.isEmpty(recommendsList)) {
            WMRLog.i(getLogTag(),"当前数据为空");
            endProcess();
            return;
        }
        // Set only after the empty check, so an empty input leaves processing false and the next
        // call can run.
        processing =true;
        WMRLog.i(getLogTag(),"【过滤数据】");
        List<RecommendsBean> copyRecommendsList =new ArrayList<>();
        // Non-push entries whose package key is on this registry list are dropped. A null list is
        // treated as empty.
        List <String> excludedPackages = MarketAppRegistry.getInstance().getJalnoRenApps();
        if(excludedPackages ==null){
            excludedPackages =new ArrayList <>();
        }
        // Null beans, error beans and the current app's own entry are skipped. Push apps are kept
        // whatever the exclusion list holds.
        for (RecommendsBean recommendsBean : recommendsList) {
            if (recommendsBean == null) {
                continue;
            }
            if(recommendsBean.isErrorData()){
                WMRLog.e(getLogTag(),"error bean:"+gson.toJson(recommendsBean));
                continue;
            }
            if(recommendsBean.isCurApp()){
                continue;
            }
            if(recommendsBean.isPushApp()){
                copyRecommendsList.add(recommendsBean);
            }else{
                String key = recommendsBean.getPackageNameKey();
                //非推送APP在排除列表中时跳过
                if(!excludedPackages.contains(key)){
                    copyRecommendsList.add(recommendsBean);
                }
            }
        }
        WMRLog.i(getLogTag(),"第一层过滤后:"+ gson.toJson(copyRecommendsList));
        WMRLog.i(getLogTag(),"第一层过滤后 size:"+ copyRecommendsList.size());
        //第一层过滤后,新数据
        if(localList ==null){
            // Only the first run's filtered list is copied here. Once localList is non-null, later
            // runs leave it unchanged.
            localList =new ArrayList<>();
            localList.addAll(copyRecommendsList);
        }
        // Cached blacklist for this type. The branches below may change it in place and save it
        // back.
        List<BlackListBean> blackList = DataCacheManager.getInstance().getBlackList(type);
        WMRLog.i(getLogTag(),"当前黑名单:"+ gson.toJson(blackList));
        WMRLog.i(getLogTag(),"处理黑名单逻辑");
        //处理黑名单逻辑
        if(WMRCollectionUtil.isEmpty(blackList)){
            WMRLog.i(getLogTag(),"黑名单为空，停止处理黑名单逻辑");
            //黑名单为空，停止处理黑名单逻辑
        }else if(RecommendUtils.allInIdentifiers(copyRecommendsList, RecommendUtils.extractIdents(blackList))){
            WMRLog.i(getLogTag(),"黑名单清空");
            //如果全是消耗过的黑名单，则清空黑名单
            blackList.clear();
            DataCacheManager.getInstance().saveBlackList(type,blackList);
        }else{
            WMRLog.i(getLogTag(),"黑名单更新数据");
            //如果不是全是消耗过的黑名单 则，清除掉更新时间不同的黑名单
            for (RecommendsBean data : copyRecommendsList) {
                Iterator<BlackListBean> iterator = blackList.iterator();
                while (iterator.hasNext()) {
                    BlackListBean next = iterator.next();
                    if(TextUtils.equals(next.getIdent(), data.getIdentifier())){
                        if(next.getUpdateTime() != data.getUpdateTime()){
                            iterator.remove();
                        }
                    }
                }
            }
            WMRLog.i(getLogTag(),"剔除掉更新时间不同的黑名单数据");
            if(blackList != null){
                DataCacheManager.getInstance().saveBlackList(type,blackList);
                WMRLog.i(getLogTag(),"保存黑名单数据");
            }
        }
        // removeDepleted is called only when both lists are non-empty. The selection below reads
        // copyRecommendsList as it stands after that call.
        if (WMRCollectionUtil.isEmpty(copyRecommendsList)) {
            WMRLog.i(getLogTag(),"无数据进行黑名单过滤");
        }else if(!WMRCollectionUtil.isEmpty(blackList)){
            RecommendUtils.removeDepleted(blackList,copyRecommendsList);
        }else{
            WMRLog.i(getLogTag(),"无黑名单数据");
        }
        if(!WMRCollectionUtil.isEmpty(copyRecommendsList)){
            // A new queue each run, so entries left over from an earlier run are dropped.
            curDownloadList = new ArrayList<>();
            WMRLog.i(getLogTag(),"重置mCurDownloadList");
            for (RecommendsBean bean : copyRecommendsList) {
                if(bean == null) {
                    continue;
                }
                // Takes the first maxDownloadCount non-null entries in order and sets each one's
                // local image path under cachePath. With a cap of 3 and five entries, the first
                // three are queued and the other two are skipped.
                boolean canDownload = curDownloadList.size() < maxDownloadCount;
                if(canDownload) {
                    bean.setLocalImagePath(bean.getResourcePath(cachePath));
                    curDownloadList.add(bean);
                }
            }
            //缓存当前要下载的数据
            DataCacheManager.getInstance().saveDownloadCache(type,curDownloadList);
            // The cache was saved before this pruning, so it lists every selected entry. The queue
            // keeps only the entries whose resource file is not yet on disk.
            Iterator<RecommendsBean> iterator = curDownloadList.iterator();
            while (iterator.hasNext()) {
                RecommendsBean bean = iterator.next();
                boolean checkFile = WMRFileUtil.checkFile(bean.getResourcePath(cachePath));
                if(checkFile){
                    iterator.remove();
                }
            }
            // If pruning emptied the queue, startDownload resets processing right away.
            startDownload();
        }else{
            WMRLog.i(getLogTag(),"无数据需进行下载过滤逻辑");
            // Nothing is left after filtering, so the run ends here and the stored callback is
            // ended.
            resetProcessing();
        }
    }

    /**
     * Starts only the queue head. The next entry starts from RecommendDownloadCallback after this
     * one succeeds or fails, so downloads within one task never overlap. An empty or null queue
     * ends the run.
     */
    public void startDownload() {
        if(WMRCollectionUtil.isEmpty(curDownloadList)){
            WMRLog.i(getLogTag(),"无数据进行下载");
            resetProcessing();
        }else{
            RecommendsBean bean = curDownloadList.get(0);
            WMRLog.i(getLogTag(),"有数据要下载,bean = "+gson.toJson(bean));
            if(bean!=null) {
                RecommendDownloadCallback callback = new RecommendDownloadCallback(this);
                DownloadManager.getInstance().download(bean, bean.getDownloadResourceUrl(), bean.getResourcePath(cachePath), callback);
            }
        }
    }
    /**
     * Drops the head so that the next startDownload moves on. An empty or null queue is left
     * untouched.
     */
    public void removeFirstDownload() {
        if(WMRCollectionUtil.isEmpty(curDownloadList)){
            WMRLog.i(getLogTag(),"无下载数据进行移除");
            return;
        }
        curDownloadList.remove(0);
    }

    /**
     * Returns the entries to show, or null. An empty prepared list returns null with no refresh.
     * If the prepared list has entries but none pass the checks, it asks RecommendManager to
     * refresh this type and then returns null.
     */
    public List<RecommendsData> loadRecommendsData(){
        WMRLog.i(getLogTag(),"【获取数据】");
        List<RecommendsBean> preparedList = DataCacheManager.getInstance().getPreparedList(type);
        onRefresh(true);
        if(WMRCollectionUtil.isEmpty(preparedList)){
            WMRLog.i(getLogTag(),"本地无数据 + list");
            return null;
        }
        List<RecommendsData> list = new ArrayList<>();
        for (RecommendsBean recommendsBean : preparedList) {
            if ( recommendsBean == null) {
                continue;
            }
            //如果文件不存在
            if(!WMRFileUtil.checkFile(recommendsBean.getResourcePath(cachePath))){
                WMRLog.i(getLogTag(),"文件不存在:"+recommendsBean.getLocalImagePath());
                continue;
            }
            //如果不是推送app，且已经安装了
            if(!recommendsBean.isPushApp() && recommendsBean.isInstalled()){
                WMRLog.i(getLogTag(),"不是强推且已安装:"+recommendsBean.getPackageNameKey());
                continue;
            }
            //判断是否是跳转的市场
            recommendsBean.checkIsJumpMarket();
            //返回单个数据
            WMRLog.i(getLogTag(),"返回数据:"+gson.toJson(recommendsBean));
            RecommendsData data = new RecommendsData();
            data.setRecommendsBean(recommendsBean);
            //返回一个点击回调
            data.setIRecommendsAppCallback(new RecommendClickCallback());
            list.add(data);
            // Runs once for each accepted entry, which is how BottomLeftTask collects one app ID
            // per returned item.
            onCountChanged(recommendsBean.getAppID());
            //如果已经取到了3个数据，且是下方区域,返回取到的数据
            if(10001 == type && !recommendsBean.isSingle() && list.size() < 3){
                continue;
            }
            break;
        }
        // onRefresh(false) runs only when something is returned, so subclasses publish only what
        // onCountChanged gathered.
        if (WMRCollectionUtil.isNoEmpty(list)) {
            onRefresh(false);
            return list;
        }else{
            //本地无可用数据,刷新该类型
            RecommendManager.INSTANCE.refreshType(type);
            return null;
        }


    }

    /**
     * With no cached blacklist for this type, it builds one from the given entries and saves it.
     * Otherwise it passes the cached list to RecommendUtils.reduceOrAddBlackList and saves that
     * same list object back. An empty input changes nothing.
     */
    public void updateBlackList(List<RecommendsBean> recommendsList) {
        WMRLog.i(getLogTag(),"【更新本地黑名单数据】");
        if(WMRCollectionUtil.isEmpty(recommendsList)){
            return;
        }
        List<BlackListBean> blackListBeans = DataCacheManager.getInstance().getBlackList(type);
        if(WMRCollectionUtil.isEmpty(blackListBeans)){
            WMRLog.i(getLogTag(),"创建新的黑名单");
            List<BlackListBean> newBlackList = RecommendUtils.toBlackListBeans(recommendsList);
            String json = gson.toJson(newBlackList);
            WMRLog.i(getLogTag(),"更新黑名单数据:"+json);
            DataCacheManager.getInstance().saveBlackList(type,newBlackList);
            return ;
        }else{
            RecommendUtils.reduceOrAddBlackList(recommendsList, blackListBeans);
            String json = gson.toJson(blackListBeans);
            WMRLog.i(getLogTag(),"更新黑名单数据:"+json);
            DataCacheManager.getInstance().saveBlackList(type,blackListBeans);
        }
    }
    /**
     * Clears processing so that the next processRecommends call can run, then ends the stored
     * callback.
     */
    public final void resetProcessing() {
        processing =false;
        WMRLog.i(getLogTag(),"canNotProcessList:"+processing);
        endProcess();
    }

    /**
     * Nulls the callback after calling end(), so a stored callback is ended at most once even if
     * endProcess runs again.
     */
    public final void endProcess() {
        if(callback !=null) {
            callback.end();
            callback =null;
        }
    }
}
