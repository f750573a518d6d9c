/*
 * Acts as the single core object of the recommendation SDK. init validates a WMRConfig, stores it,
 * sets up the network, download, report, market and operational managers, registers download and
 * package-install receivers, and finally sets isInit, which the lifecycle and data methods check
 * before acting. setRequestPlacesInfo and prepareCacheData filter the caller's place lists against
 * supportPlaces. getData then goes through executeServiceRequest, which starts a fetch, reuses a
 * finished one or prepares cached data, and only then reads the list for one place. The fetch
 * progress is shared through curRequestState, num and requestGen, which the asynchronous source
 * callbacks update.
 */
package com.ralbetec.jalnoren.wmrecommend.core;

import app.config.OperationalConfig;
import app.database.store.DataUris;
import app.database.store.RecordStore;
import app.recommend.blacklist.BlackListManager;
import app.recommend.blacklist.DelayedExitTask;
import app.recommend.blacklist.InstalledAppChecker;
import app.recommend.blacklist.MarketAppRegistry;
import app.recommend.blacklist.MarketConfig;
import app.recommend.blacklist.ReportManager;
import app.wmr.recommend.sdk.internal.receiver.ReceiverRegistry;
import app.context.AppContextHolder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.wmrecommend.base.WMRBaseConfig;
import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRCollectionUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRThreadUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRToastUtil;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IProcessData;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRCore;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.DefaultDataManager;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.DownloadManager;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.NetworkManager;
import com.ralbetec.jalnoren.wmrecommend.core.proxy.OperationalManager;
import com.ralbetec.jalnoren.wmrecommend.core.receiver.SystemDownloadReceiver;
import com.ralbetec.jalnoren.wmrecommend.core.receiver.SystemInstallOrRemoveReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Created once, eagerly, and reached through getInstance or INSTANCE; its state fields are public,
 * so any holder of the instance can read or change them directly.
 */
public class WMRCoreImpl implements IWMRCore{
    private static final String TAG = "WMR_CORE";
    public static WMRCoreImpl INSTANCE = new WMRCoreImpl();

    public static WMRCoreImpl getInstance() {
        return INSTANCE;
    }
    /**
     * Set only as the last step of init, so a config that fails validation leaves it false and
     * every guarded method returns early.
     */
    public boolean isInit;//初始化标记
    public final static String PROP_TEST_MODE = "debug.wmr.jalnoren.mode";//测试模式命令
    public final static String PROP_LOG_MODE = "debug.wmr.jalnoren.log.mode";//log模式命令
    public final static String PROP_HTTP_MODE = "debug.wmr.jalnoren.http.mode";//http模式命令
    /**
     * These three mode flags are filled in asynchronously by initProp on a work thread, so they
     * can still be false for a short time after init returns.
     */
    public boolean isTestDefaultData;
    public boolean isHttpMode;
    public boolean isDownloadAppMode;
    /**
     * Filled by setRequestPlacesInfo with only the supported places; when non-empty,
     * executeServiceRequest does a full fetch instead of using lastList.
     */
    public List<Integer> requestList;//请求的位置标识
    /**
     * Filled by prepareCacheData and used only while requestList is empty.
     */
    public List<Integer> lastList;//最后一次的位置标识
    public WMRConfig mConfig;
    /**
     * Reset to 0 by setRequestPlacesInfo, set to 1 when realRequest starts and to 2 by requestEnd
     * once both sources of the current run have ended.
     */
    public int curRequestState;//0:空闲状态；1:忙碌状态；2:已请求状态
    /**
     * Counts the sources of the current run that have ended; it is cleared at the start of each
     * run, and reaching 2 completes that run.
     */
    public int num;//运营推荐，默认图请求状态
    /**
     * Increased once per started run; since setRequestPlacesInfo can reset state while a run is
     * still in flight, callbacks compare their captured number with this to tell whether they
     * belong to an older run.
     */
    private int requestGen;//当前请求的序号
    /**
     * Built in initSDK from OperationalConfig.operationalTypeIds; it is null before init, and
     * checkType treats that case as unsupported.
     */
    public List<Integer> supportPlaces;
    /**
     * Always fetches the stored requestList, not a list passed in, and forwards onReady after
     * logging.
     */
    private void startServiceConnection(final Runnable onReady){
        realRequest(requestList, new Runnable() {
            @Override
            public void run() {
                WMRLog.i(TAG,"startServiceConnection run");
                if (onReady != null){
                    onReady.run();
                }
            }
        });
    }
    /**
     * While a run is busy (state 1), a second caller does not wait: its onReady runs at once on
     * whatever data is already loaded. Otherwise the operational and default sources start
     * together and each callback counts toward completion. Example: the operational source ends
     * first, so num becomes 1 and nothing runs; the default source then ends, num becomes 2,
     * onReady runs and the state becomes 2.
     */
    private void realRequest(List<Integer> requestPlaceList,final Runnable onReady){
        if (curRequestState == 1){
            if (onReady != null){
                onReady.run();
            }
            return;
        }
        curRequestState = 1;
        num = 0;
        // gen fixes this run's number for its callbacks; done is a one-element array so the
        // anonymous callbacks can increment it.
        final int gen = ++requestGen;
        final int[] done = {0};
        OperationalManager.getInstance().request(requestPlaceList, new IProcessData() {
            @Override
            public void end() {
                // A callback from a superseded run must not touch num, or it would push the newer
                // run's count toward 2 too early.
                if (endsStaleRun(gen, done, onReady)) {
                    return;
                }
                num++;
                WMRLog.i(TAG, "运营推荐 num:" + num);
                requestEnd(onReady);
            }
        });
        // The default data is processed without the place list, so it ends independently of the
        // operational request.
        DefaultDataManager.getInstance().processData(new IProcessData() {
            @Override
            public void end() {
                if (endsStaleRun(gen, done, onReady)) {
                    return;
                }
                num++;
                WMRLog.i(TAG, "默认图 num:" + num);
                requestEnd(onReady);
            }
        });
    }

    /**
     * Counts one finished source of the run numbered gen. Once a newer run has started, the older
     * run leaves num alone and runs its own onReady when both of its sources have ended.
     */
    private boolean endsStaleRun(int gen, int[] done, Runnable onReady) {
        // Counted for every run, current or not, so a superseded run still knows when its second
        // source has ended.
        done[0]++;
        if (gen == requestGen) {
            return false;
        }
        // A stale run calls onReady only on its second end, so its waiting caller is released once
        // rather than twice.
        if (done[0] == 2 && onReady != null) {
            onReady.run();
        }
        return true;
    }

    /**
     * Called after each source ends; the first call, at num 1, does nothing.
     */
    private void requestEnd(Runnable onReady){
        if (num == 2){
            if (onReady != null){
                onReady.run();
            }
            WMRLog.i(TAG,"requestEnd");
            curRequestState = 2;
        }
    }

    private boolean isNotInit(){
        if (!isInit){
            WMRLog.t(TAG,"Core SDK未初始化");
            return true;
        }
        return false;
    }
    /**
     * Ids must be positive: 0 or -5 is rejected, while 1 passes.
     */
    private boolean isErrorParam(int param){
        return param <= 0;
    }
    /**
     * Checks run in order and stop at the first problem, so only one toast is shown, e.g. a null
     * channel hides a bad BusinessId. Returns true when the config is invalid.
     */
    private boolean isErrorConfig(WMRConfig wmrConfig){
        String toast = null;
        if(wmrConfig == null){
            toast = "wmrConfig不能为空";
        } else if(TextUtils.isEmpty(wmrConfig.getChannel())){
            toast = "渠道channel不能为空";
        } else if(isErrorParam(wmrConfig.getAiolosProductId())){
            toast = "AiolosProductId获取异常";
        } else if(isErrorParam(wmrConfig.getBusinessId())){
            toast = "BusinessId获取异常";
        }
        if(toast != null){
            WMRToastUtil.showToast(toast);
            return true;
        }
        return false;
    }

    @Override
    public void init(final WMRConfig wmrConfig){
        if(isInit){
            WMRLog.t(TAG,"已初始化");
            return;
        }
        if(isErrorConfig(wmrConfig)){
            return;
        }
        initSDK(wmrConfig);
        WMRThreadUtil.init();
        initProp();
        NetworkManager.getInstance().init(wmrConfig);
        DownloadManager.getInstance().init(wmrConfig);
        RecordStore recordStore = RecordStore.getInstance();
        DataUris dataUris = DataUris.getInstance();
        String packageName = wmrConfig.getContext().getPackageName();
        dataUris.reportUri = Uri.parse("content://" + packageName + ".WMRContentProvider/report_data");
        dataUris.cacheUri = Uri.parse("content://" + packageName + ".WMRContentProvider/report_multi_data");
        dataUris.downloadUri = Uri.parse("content://" + packageName + ".WMRContentProvider/download_data");
        recordStore.context = wmrConfig.getContext();
        ReportManager reportManager = ReportManager.getInstance();
        reportManager.config = wmrConfig;
        reportManager.recommends = new ArrayList<>();
        reportManager.gson = new Gson();
        // An initial report is sent with no exit listener to notify.
        reportManager.reportData(null);
        ReceiverRegistry registry = ReceiverRegistry.Holder.INSTANCE;
        Context context = wmrConfig.getContext();
        // Registration failures are caught and printed, so init continues and still sets isInit,
        // with no receivers recorded.
        try {
            SystemDownloadReceiver downloadReceiver = new SystemDownloadReceiver();
            IntentFilter downloadFilter = new IntentFilter();
            downloadFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            downloadFilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
            context.registerReceiver(downloadReceiver, downloadFilter);
            SystemInstallOrRemoveReceiver installReceiver = new SystemInstallOrRemoveReceiver();
            IntentFilter installFilter = new IntentFilter();
            installFilter.addAction("android.intent.action.PACKAGE_ADDED");
            installFilter.addDataScheme("package");
            context.registerReceiver(installReceiver, installFilter);
            List<BroadcastReceiver> receivers = new ArrayList<>();
            receivers.add(downloadReceiver);
            receivers.add(installReceiver);
            // 按 context 记录，退出时据此注销
            registry.receiverMap.put(context.getClass().getName() + "-" + context.hashCode(), receivers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The installed-app check runs on the work thread, after the registry has received the
        // config.
        MarketAppRegistry marketAppRegistry = MarketAppRegistry.getInstance();
        marketAppRegistry.config = wmrConfig;
        WMRThreadUtil.postWorkThread(new InstalledAppChecker(marketAppRegistry));
        OperationalManager.getInstance().init(wmrConfig);
        DefaultDataManager.getInstance().init(wmrConfig);
        // Set last so that callers never see init as complete while setup is still partial.
        isInit = true;
    }

    @Override
    public void exit(IWMRExitListener iWMRExitListener) {
        if(isNotInit()){
            return;
        }
        ReceiverRegistry registry = ReceiverRegistry.Holder.INSTANCE;
        Context context = getConfig().getContext();
        boolean removed = false;
        try {
            String key = context.getClass().getName() + "-" + context.hashCode();
            List<BroadcastReceiver> receivers = registry.receiverMap.get(key);
            if (receivers != null) {
                Iterator<BroadcastReceiver> iterator = receivers.iterator();
                while (iterator.hasNext()) {
                    BroadcastReceiver receiver = iterator.next();
                    if (!(receiver instanceof SystemDownloadReceiver)
                            && !(receiver instanceof SystemInstallOrRemoveReceiver)) {
                        continue;
                    }
                    context.unregisterReceiver(receiver);
                    iterator.remove();
                    removed = true;
                }
                if (removed) {
                    registry.receiverMap.remove(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReportManager reportManager = ReportManager.getInstance();
        WMRLog.i("WMR_数据上报", "退出应用");
        new Thread(new DelayedExitTask(reportManager, iWMRExitListener)).start();
        reportManager.reportData(iWMRExitListener);
    }

    @Override
    public void fromBackground() {
        if(isNotInit()){
            return;
        }
        WMRLog.i("WMR_数据上报", "返回前台");
    }

    @Override
    public void intoBackground() {
        if(isNotInit()){
            return;
        }
        ReportManager reportManager = ReportManager.getInstance();
        WMRLog.i("WMR_数据上报", "进入后台");
        reportManager.reportData(null);
    }

    @Override
    public String getSDKVersion() {
        return "1.0.1";
    }

    @Override
    public WMRConfig getConfig() {
        if(mConfig == null){
            mConfig = new WMRConfig();
        }
        return mConfig;
    }

    @Override
    public void prepareCacheData(List<Integer> placeList) {
        if(isNotInit()){
            return;
        }
        lastList = new ArrayList<>(placeList);
        lastList.retainAll(supportPlaces);
        WMRLog.i(TAG,"prepareCacheData:"+lastList);
    }

    @Override
    public void updateBlackList(RecommendsBean recommendsBean) {
        if(isNotInit()){
            return;
        }
        if (BlackListManager.instance == null) {
            synchronized (BlackListManager.class) {
                if (BlackListManager.instance == null) {
                    BlackListManager.instance = new BlackListManager();
                }
            }
        }
        BlackListManager blackListManager = BlackListManager.instance;
        WMRThreadUtil.removeUiThread(blackListManager.processTask);
        List<RecommendsBean> targetList;
        if (blackListManager.useBackupList) {
            WMRLog.i("WMR_线程", "b列表闲置，存入b列表");
            targetList = blackListManager.backupList;
        } else {
            WMRLog.i("WMR_线程", "a列表闲置，存入a列表");
            targetList = blackListManager.primaryList;
        }
        targetList.add(recommendsBean);
        WMRThreadUtil.postUiThread(blackListManager.processTask, 500L);
    }

    @Override
    public void getData(final int place, final IGetDataCallback iGetDataCallback) {
        if(isNotInit()){
            return;
        }
        WMRLog.i(TAG,"getData1111:" + place);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                WMRLog.i(TAG,"getData2222:" + place);
                if(!checkType(place)){
                    if(iGetDataCallback != null){
                        iGetDataCallback.fail(10002, "不支持的位置");
                    } else {
                        WMRLog.e(TAG,"iGetDataCallback == null");
                    }
                    return;
                }
                final List<RecommendsData> list = getDataList(place);
                if(WMRCollectionUtil.isEmpty(list)){
                    if (iGetDataCallback != null){
                        iGetDataCallback.fail(10001, "返回空数据");
                    }else{
                        WMRLog.e(TAG,"iGetDataCallback == null");
                    }
                } else{
                    WMRThreadUtil.postUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(iGetDataCallback != null){
                                iGetDataCallback.success(list);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setRequestPlacesInfo(List<Integer> requestPlaceList) {
        if(isNotInit()){
            return;
        }
        curRequestState = 0;
        requestList = new ArrayList<>(requestPlaceList);
        requestList.retainAll(supportPlaces);
        WMRLog.i(TAG,"检测位置信息后:"+new Gson().toJson(requestList));
        OperationalManager.getInstance().prepareBlackListData(requestList);
    }

    public String getPackageName() {
        return getConfig().getContext().getPackageName();
    }

    public boolean isDownloadAppMode() {
        return isDownloadAppMode;
    }

    public boolean isHttpMode() {
        return isHttpMode;
    }

    public boolean isScreenVertical(){
        return getConfig().isScreenVertical();
    }

    /**
     * The log flag is read synchronously so logging is set before the later init steps. The test
     * property has a single value, so the default-data mode ("1") and the download mode ("2") can
     * never both be true.
     */
    private void initProp() {
        final boolean isShowLog = TextUtils.equals(AppContextHolder.getProperty(PROP_LOG_MODE), "1");
        WMRBaseConfig.setShowLog(isShowLog);
        WMRLog.i(TAG, "isShowLog:" + isShowLog);
        WMRThreadUtil.postWorkThread(new Runnable() {
            @Override
            public void run() {
                String property = AppContextHolder.getProperty(PROP_TEST_MODE);
                isTestDefaultData = TextUtils.equals(property, "1");
                WMRLog.i(TAG, "isTestDefaultData:" + isTestDefaultData);
                isDownloadAppMode = TextUtils.equals(property, "2");
                WMRLog.i(TAG, "isDownloadAppMode:" + isDownloadAppMode);
                String property2 = AppContextHolder.getProperty(PROP_HTTP_MODE);
                isHttpMode = TextUtils.equals(property2, "1");
                WMRLog.i(TAG, "isHttpMode:" + isHttpMode);
            }
        });
    }

    /**
     * mConfig is assigned before any getConfig call, so those calls return the caller's config
     * instead of creating an empty one; check runs after the support places are set.
     */
    private void initSDK(WMRConfig wmrConfig) {
        WMRLog.t(TAG,"初始化");
        mConfig = wmrConfig;
        WMRBaseConfig.setDebug(getConfig().isDebug());
        MarketConfig.getInstance().businessId = getConfig().getBusinessId();
        setSupportPlaces();
        WMRLog.i(TAG,"设置配置信息:"+getConfig().showInfo());
        WMRLog.i(TAG,"SDK版本:"+getSDKVersion());
        getConfig().check();

    }

    /**
     * Rebuilt from scratch on each call, so repeated calls do not add duplicate places.
     */
    private void setSupportPlaces() {
        supportPlaces = new ArrayList<>();
        supportPlaces.addAll(Arrays.asList(OperationalConfig.operationalTypeIds));
        WMRLog.i(TAG,"SDK支持位置:"+new Gson().toJson(supportPlaces));
    }

    /**
     * Synchronized on the class so concurrent getData calls do not both see an idle state and
     * start two requests. With requestList empty and lastList empty, onReady runs at once on the
     * data already loaded.
     */
    private void executeServiceRequest(final Runnable onReady){
        synchronized (WMRCoreImpl.class) {
            if (!WMRCollectionUtil.isEmpty(requestList)) {
                // State 2 reuses the finished fetch. State 0 or 1 goes to startServiceConnection,
                // and in state 1 realRequest releases onReady at once.
                if (curRequestState == 2) {
                    WMRLog.i(TAG, "curRequestState == RequestState.REQUESTED");
                    onReady.run();
                } else {
                    WMRLog.i(TAG, "curRequestState:" + curRequestState);
                    startServiceConnection(onReady);
                }
            } else if (!WMRCollectionUtil.isEmpty(lastList)) {
                WMRLog.i(TAG, "lastList is not Empty");
                OperationalManager.getInstance().prepareCacheData(lastList, new IProcessData() {
                    @Override
                    public void end() {
                        onReady.run();
                    }
                });
            } else {
                WMRLog.e("WMR_运营推荐", "requestList and last are null or empty!!!");
                onReady.run();
            }
        }
    }
    /**
     * In test mode only default data is used. Otherwise operational data comes first, with default
     * data as a fallback when it is empty. For place 10001, when the market is not single, default
     * items are appended and all items get sequential area codes: 2 operational items plus 1
     * default item gives "1", "2", "3". Items without a bean are skipped and do not use up a
     * number.
     */
    private List<RecommendsData> getDataList(int place){
        if (isTestDefaultData){
            return DefaultDataManager.getInstance().getDataList(place);
        }
        else {
            List<RecommendsData> result = OperationalManager.getInstance().getDataList(place);
            if(WMRCollectionUtil.isEmpty(result)){
                result = DefaultDataManager.getInstance().getDataList(place);
            } else if(place == 10001 && !MarketConfig.getInstance().single){
                List<RecommendsData> defaultList = DefaultDataManager.getInstance().getDataList(place);
                if(!WMRCollectionUtil.isEmpty(defaultList)){
                    result.addAll(defaultList);
                    int areaCode = 0;
                    for(RecommendsData data : result){
                        if(data != null && data.getRecommendsBean() != null){
                            areaCode++;
                            data.getRecommendsBean().setAreaCode(""+areaCode);
                        }
                    }
                }
            }
            return result;
        }
    }
    /**
     * Returns false before init, while supportPlaces is null, so getData fails with 10002 instead
     * of throwing.
     */
    private boolean checkType(int place) {
        if(WMRCollectionUtil.isEmpty(supportPlaces)){
            return false;
        }
        return supportPlaces.contains(place);
    }
}
