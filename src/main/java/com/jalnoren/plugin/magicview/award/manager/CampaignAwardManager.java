/*
 * Decides when a single campaign award may be fetched, cached and shown on the magic view, and
 * reports its claim to the server. fetchAward passes a chain of switches and state checks, asks
 * the server for the award list, keeps only the first entry and hands it to downloadAwardIcon,
 * which stores the icon under an MD5-of-URL name and then calls setCurrentAward. canShowAward
 * gates display on the award view, the magic switch and a minimum interval since lastShownTime.
 * claimAward sends the claim, and either outcome clears the award through setCurrentAward(null),
 * which starts the next fetch and restarts the interval. All callers share the one eager instance,
 * so every field is process-wide state.
 */
package com.jalnoren.plugin.magicview.award.manager;

import android.text.TextUtils;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.app.C;
import com.jalnoren.app.ExtendC;
import com.jalnoren.base.net.ActivityApiManager;
import com.jalnoren.bean.BaseRespBean;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.MagicViewCommon;
import com.jalnoren.plugin.magicview.award.api.AwardApi;
import com.jalnoren.plugin.magicview.award.data.CampaignDataManager;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.SpUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.download.template.DownloadListener;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

/**
 * 活动激励
 */
public class CampaignAwardManager {
    /**
     * Robust hot-patch hook: when a patch is loaded, each PatchProxy.proxy check below can take
     * over the method and make it return early or return the patch's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //单例
    private static CampaignAwardManager instance = new CampaignAwardManager();
    //记录上次显示的时间
    private volatile long lastShownTime = 0;
    //间隔时间，默认为5分钟
    private long intervalMillis = 5 * 60 * 1000;
    //当前活动激励
    private volatile AwardBean currentAward;
    //激励可用
    private volatile boolean awardAvailable = true;
    //激励是否已经显示
    public volatile boolean awardShown = false;
    //激励View
    private View awardView;
    //最后请求的时间点
    private volatile long lastRequestTime = 0;

    /**
     * The instance is built eagerly when the class loads, so the debug flag is read only once; in
     * debug the interval becomes 60000 ms instead of 300000 ms.
     */
    private CampaignAwardManager() {
        //激励时间间隔，调试模式下为1分钟
        if (App.get().debug) {
            intervalMillis = 1 * 60 * 1000;
        }
    }

    /**
     * 距最后请求超过30秒时，把上次显示时间更新为当前时间
     */
    public synchronized void refreshShownTime() {
        // Pushes back the next award only when no request was marked in the last 30 s. Example:
        // markRequestTime at t, call at t+20 s leaves lastShownTime alone; call at t+31 s sets it
        // to now, so canShowAward waits a full interval again. With lastRequestTime still 0 the
        // check always passes.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "case()", new Class[0], Void.TYPE).isSupported || System.currentTimeMillis() - lastRequestTime <= 30 * 1000) {
            return;
        }
        lastShownTime = System.currentTimeMillis();
    }

    /**
     * 接收激励
     */
    public void claimAward() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "else()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing to claim; no request is sent.
        if (currentAward == null) {
            return;
        }
        //url
        String url = ActivityApiManager.getInstance().getFullUrl("/receiveEncourage");
        //创建ApiService
        AwardApi awardApi = ActivityApiManager.createService(AwardApi.class);
        // The request runs on an io thread and nothing here moves the callbacks off it, so
        // setCurrentAward is reached from that thread, which is why it is synchronized.
        awardApi.receiveAward(url, currentAward.campaignCode, currentAward.awardId).subscribeOn(Schedulers.io()).subscribe(new BBResponseObserver<BaseRespBean>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(BaseRespBean baseRespBean) {
                if (PatchProxy.proxy(new Object[]{baseRespBean}, this, changeQuickRedirect, false, "do(BaseRespBean)", new Class[]{BaseRespBean.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onSuccess(baseRespBean);
                setCurrentAward(null);
            }

            @Override
            public void onFail(Response<BaseRespBean> response, Throwable th) {
                if (PatchProxy.proxy(new Object[]{response, th}, this, changeQuickRedirect, false, "onFail(Response,Throwable)", new Class[]{Response.class, Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onFail(response, th);
                // A failed claim also drops the award, so the same award is not kept after the
                // server rejects or cannot be reached; this also restarts the fetch and the
                // interval.
                setCurrentAward(null);
            }
        });
    }

    public View getAwardView() {
        return this.awardView;
    }

    /**
     * 拉去最新激励
     */
    public void fetchAward() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "goto()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //如果后端关了激励，那么就不显示
        if ("0".equals(SpUtil.getString(ExtendC.ExtendMediaSwitchStr.ACTIVITY_INSPIRE_STATE, "0"))) {
            return;
        }
        //判断魔法开关，魔法关闭，不显示激励
        if (!MagicViewCommon.isEnabled()) {
            return;
        }
        //如果激励未显示，不允许拉激励
        if (awardView == null || awardView.getVisibility() == View.GONE) {
            return;
        }
        //存在激励，不用拉激励
        if (currentAward != null) {
            return;
        }
        //如果不可用
        if (!awardAvailable && isSameDay(lastShownTime)) {
            return;
        }
        //激励
        CampaignBean campaignBean = CampaignDataManager.getInstance().getCampaign("2");
        // Without the campaign of type "2" in CampaignDataManager there is no code to send, so
        // nothing is fetched.
        if (campaignBean == null) {
            return;
        }
        //url
        String url = ActivityApiManager.getInstance().getFullUrl("/sign/getEncourageInfo");
        //创建ApiService
        AwardApi awardApi = ActivityApiManager.createService(AwardApi.class);
        awardApi.getAwardList(url, campaignBean.getCode()).subscribeOn(Schedulers.io()).subscribe(new BBResponseObserver<BaseRespBean<List<AwardBean>>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(BaseRespBean<List<AwardBean>> baseRespBean) {
                if (PatchProxy.proxy(new Object[]{baseRespBean}, this, changeQuickRedirect, false, "do(BaseRespBean)", new Class[]{BaseRespBean.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onSuccess(baseRespBean);
                //设置活动激励
                if (baseRespBean == null) {
                    return;
                }
                // Only status "1" is handled; any other status, like a failed request, leaves
                // currentAward and awardAvailable unchanged.
                if ("1".equals(baseRespBean.getStatus())) {
                    List<AwardBean> awardBeanList = baseRespBean.getData();
                    if (awardBeanList != null && awardBeanList.size() >= 1) {
                        //只取第一个
                        AwardBean awardBean = awardBeanList.get(0);
                        BBLogUtil.e("===CampaignAwardManger===", "已获取到活动激励：" + awardBean.awardId + "===" + awardBean.awardIconUrl);
                        // The campaign code is stored on the award so claimAward can send it back
                        // as activity_id.
                        awardBean.campaignCode = campaignBean.getCode();
                        //下载激励图片
                        downloadAwardIcon(awardBean);
                    } else {
                        // Marks the server as empty, which, together with isSameDay, blocks
                        // further fetches.
                        awardAvailable = false;
                        BBLogUtil.e("===CampaignAwardManger===", "活动激励--服务端没有激励了");
                    }
                }
            }
        });
    }

    /**
     * @return 判断能否显示  激励
     */
    public synchronized boolean canShowAward() {
        // Checks run cheapest-first and each false return is final; the interval is only tested
        // when an award exists.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        //U3D超级应用不显示激励
        if (ApkUtil.isSuperApp4U3D()) {
            return false;
        }
        //判断魔法开关，魔法关闭，不显示激励
        if (!MagicViewCommon.isEnabled()) {
            return false;
        }
        //如果激励未显示，不允许弹激励
        if (awardView == null || awardView.getVisibility() == View.GONE) {
            return false;
        }
        //无激励，不显示
        if (currentAward == null) {
            return false;
        }
        //从未显示过，则从魔法View初始化的时间开始计算
        if (lastShownTime == 0) {
            // Before any award has been shown, the interval counts from the magic view's start
            // time, so nothing appears until intervalMillis after it was created.
            lastShownTime = PluginMagicView.initMagicViewTime;
        }
        long current = System.currentTimeMillis();
        // Example with the 300000 ms interval: lastShownTime 10:00:00, now 10:04:59 gives false;
        // at 10:05:00 the difference is exactly 300000 and it returns true.
        boolean intervalIsOk = (current - lastShownTime) >= intervalMillis;
        if (!intervalIsOk) {
            BBLogUtil.e("===CampaignAwardManger===", "间隔时间没到，不显示活动激励");
            return false;
        }
        BBLogUtil.e("===CampaignAwardManger===", "允许显示活动激励");
        return true;
    }

    /**
     * 标志最后的请求时间
     */
    public void markRequestTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This timestamp is what refreshShownTime compares against its 30 s window.
        this.lastRequestTime = System.currentTimeMillis();
    }

    /**
     * @return 当前激励，
     */
    public AwardBean getCurrentAward() {
        return this.currentAward;
    }

    /**
     * @return 单例
     */
    public static CampaignAwardManager getInstance() {
        return instance;
    }

    /**
     * 设置当前激励
     */
    private synchronized void setCurrentAward(AwardBean awardBean) {
        if (PatchProxy.proxy(new Object[]{awardBean}, this, changeQuickRedirect, false, "if(AwardBean)", new Class[]{AwardBean.class}, Void.TYPE).isSupported) {
            return;
        }
        BBLogUtil.e("===CampaignAwardManger===", "设置好活动激励了");
        // Setting a non-null award leaves the timers untouched, so the interval check in
        // canShowAward still measures from the previous show.
        currentAward = awardBean;
        if (currentAward == null) {
            //拉去最新的激励
            fetchAward();
            //更新时间
            lastShownTime = System.currentTimeMillis();
            //过会才展示
            awardShown = false;
        }
    }

    /**
     * 判断是否同一天
     */
    public boolean isSameDay(long timeMillis) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeMillis)}, this, changeQuickRedirect, false, "do(long)", new Class[]{Long.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Both calendars use the default time zone and locale. Example: 23:59 and 00:01 of the
        // next day give different DAY_OF_YEAR values, so false; a timeMillis of 0 falls on a 1970
        // date and is false for any current date.
        Calendar now = Calendar.getInstance();
        Calendar calendarOld = Calendar.getInstance();
        calendarOld.setTimeInMillis(timeMillis);
        boolean isSameDay = now.get(Calendar.ERA) == calendarOld.get(Calendar.ERA) && now.get(Calendar.YEAR) == calendarOld.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == calendarOld.get(Calendar.DAY_OF_YEAR);
        return isSameDay;
    }

    public void setAwardView(View view) {
        this.awardView = view;
    }

    /**
     * 下载激励图片，本地已存在则直接设置为当前激励
     */
    private void downloadAwardIcon(AwardBean awardBean) {
        if (PatchProxy.proxy(new Object[]{awardBean}, this, changeQuickRedirect, false, "do(AwardBean)", new Class[]{AwardBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no icon URL the award is never set, so canShowAward keeps returning false until
        // another fetch succeeds.
        if (TextUtils.isEmpty(awardBean.awardIconUrl)) {
            return;
        }
        final String serverPath = awardBean.awardIconUrl;
        //保存目录
        String dir = (App.writeSDCard ? C.Path.PUBLIC_PATH : App.get().getFilesDir().getPath() + "/") + "campaign/award/";

        //后缀
        String suffix = ".gif";
        // Only all-lower or all-upper extensions are matched: "x.JPEG" gives .jpeg, while "x.Jpg"
        // or "x.webp" fall to .png.
        if (serverPath.endsWith(".gif") || serverPath.endsWith(".GIF")) {
            suffix = ".gif";
        } else if (serverPath.endsWith(".jpg") || serverPath.endsWith(".JPG")) {
            suffix = ".jpg";
        } else if (serverPath.endsWith(".jpeg") || serverPath.endsWith(".JPEG")) {
            suffix = ".jpeg";
        } else {
            //其它后缀默认为png
            suffix = ".png";
        }
        //文件名称
        String fileName = MD5.MD5Encode(serverPath);
        //本地路径
        String localPath = dir + fileName + suffix;
        //判断是否存在，存在则不用下载
        File imgFile = new File(localPath);
        // Same URL gives the same MD5 name, so a cached icon is reused and the award becomes
        // current without downloading; awardAvailable is not touched on this path.
        if (imgFile.exists()) {
            awardBean.localImgPath = localPath;
            //设置激励
            setCurrentAward(awardBean);
            return;
        }
        //下载保存路径
        String savePath = DownloadManagerPao.getFilePath(serverPath, suffix, fileName, dir);
        BBLogUtil.e("===CampaignAwardManger===", "开始下载活动激励图片：" + savePath);
        // The award is only set in onCompleted; no other listener method is overridden here, so if
        // the download never completes, currentAward stays null and a later fetchAward can try
        // again.
        DownloadManagerPao.startSimpleDownload(serverPath, savePath, false, new DownloadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCompleted(BaseDownloadTask baseDownloadTask, DownloadInfo downloadInfo) {
                if (PatchProxy.proxy(new Object[]{baseDownloadTask, downloadInfo}, this, changeQuickRedirect, false, "onCompleted(BaseDownloadTask,DownloadInfo)", new Class[]{BaseDownloadTask.class, DownloadInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // localImgPath uses the path built above, not savePath from DownloadManagerPao.
                awardBean.localImgPath = localPath;
                //设置激励
                setCurrentAward(awardBean);
                //激励可用
                awardAvailable = true;
            }
        });
    }
}
