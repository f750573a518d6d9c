/*
 * Sets up the in-house ad provider and maps each kind of ad request to the helper class that
 * renders it. The Context and AdConfig init calls the three-argument init and then schedules a
 * one-time background job. That job copies download records from an old database into the current
 * DownloadDao. A flag stored through SPUtil stops the job from running again. Destroy hands
 * cleanup to BaseConfig.
 */
package com.ralbetec.jalnoren.ad.own;

import android.content.Context;

import com.ralbetec.jalnoren.ad.apibase.BaseConfig;
import com.ralbetec.jalnoren.ad.apibase.dao.OldDownloadDao;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.own.nativehelper.OwnNativeHelper;
import com.ralbetec.jalnoren.ad.own.nativehelper.placement.NativeBannerHelperImpl;
import com.ralbetec.jalnoren.ad.own.nativehelper.placement.NativeInterstitialHelperImpl;
import com.ralbetec.jalnoren.ad.own.nativehelper.placement.NativeSplashHelperImpl;
import com.ralbetec.jalnoren.ad.own.nativehelper.placement.NativeVideoPatchHelperImpl;

import java.util.List;

public class OwnProvider extends BaseAdProvider {

    private static String logTag() {
        return "OwnProvider init";
    }

    @Override
    public String getVersion() {
        return "1.4.4";
    }

    @Override
    public final void init(final Context context, String appId, String appKey, IInitCallback callback) {
        try {
            setIniting();
            BaseConfig.init(context);
            setInited(appId);
            if (callback!= null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            // The tag is passed as a method reference, so the string is fetched only when the log
            // call uses it.
            LogUtil.e(OwnProvider::logTag, e);
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    @Override
    public void updatePersonalData(boolean canPersonalData) {
        //无需处理
    }

    /**
     * Initialises through the 4-arg init (BaseConfig.init, inited mark) and schedules the old
     * database migration.
     */
    @Override
    public void init(Context context, AdConfig config) {
        init(context, "", "");
        // Migration is scheduled after the init call returns, with no check of whether
        // initialisation succeeded.
        migrationDb(context);
    }

    /**
     * 迁移旧版数据库
     */
    private void migrationDb(Context context) {
        // The job runs on a worker thread with a delay argument of 5000, so it does not block the
        // caller.
        ThreadHelper.postWorkThread(new Runnable() {
            public void run() {
                try {
                    // The flag is checked first, so after one complete run every later call skips
                    // the work.
                    if (!SPUtil.getBoolean(context, "babybusadsdk", "HAS_MIGRATION_DB", false)) {
                        if (OldDownloadDao.exists(context)) {
                            //当有老版本数据库存在时，导入到新的数据库
                            List<AdDownloadBean> items = OldDownloadDao.queryAll(context);
                            if (items != null && !items.isEmpty()) {
                                for (AdDownloadBean item : items) {
                                    // Items are inserted one at a time. If an insert throws, the
                                    // flag below is never written, so the next run imports the
                                    // whole old database again, including rows already copied.
                                    DownloadDao.getInstance(BaseDBHelper.getInstance(context)).insert(item);
                                }
                            }
                        }

                        //即使旧数据库文件不存在，也标记为已迁移
                        SPUtil.putBoolean(context, "babybusadsdk", "HAS_MIGRATION_DB", true);
                    }
                } catch (Exception e) {
                    // Errors are only printed, so a failed migration stays silent to the caller
                    // and will be tried again on the next init.
                    e.printStackTrace();
                }
            }
        }, 5000l);
    }

    @Override
    public Class getHelperClass(Context context, AdParam.Base adParam) {
        // The checks run in order and the first matching type wins. Any parameter type not listed
        // falls through to null, and the caller must treat that as unsupported.
        if (adParam instanceof AdParam.Banner) {
            return NativeBannerHelperImpl.class;
        } else if (adParam instanceof AdParam.Splash) {
            return NativeSplashHelperImpl.class;
        } else if (adParam instanceof AdParam.Interstitial) {
            return NativeInterstitialHelperImpl.class;
        } else if (adParam instanceof AdParam.Native) {
            return OwnNativeHelper.class;
        } else if (adParam instanceof AdParam.VideoPatch) {
            return NativeVideoPatchHelperImpl.class;
        }
        return null;
    }

    @Override
    public void destroy(Context context) {
        // Cleanup is left entirely to BaseConfig. The migration job is not cancelled here.
        BaseConfig.destroy(context);
    }


}
