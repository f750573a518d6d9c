/*
 * Static helpers for the ad code with no shared state: pickAd chooses one AdInfo from a list by a
 * numbered strategy, appendDeviceParams fills device-identifier placeholders in a URL, isTablet
 * reads the screen size class, and getDownloadedPath returns a cached download's local path only
 * when the file exists and the download manager reports it finished, which VideoHelper uses to
 * prefer a local copy.
 */
package com.ralbetec.jalnoren.ad.own.media;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.apibase.util.DownloadUtil;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;
import com.ralbetec.jalnoren.ad.own.base.bean.AdInfo;
import com.ralbetec.jalnoren.network.util.DeviceHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class AdHelper {
    /**
     * 策略
     * 1.无策略 随机
     * 2.按照order选择 order越小越优先
     * 3.按照weight选择 权重越大 越容易选中
     * 其他策略返回 null
     */
    public static AdInfo pickAd(int strategyType, List<AdInfo> list) {
        // An empty list yields null whatever the strategy.
        if (list.isEmpty()) {
            return null;
        }
        int listSize = list.size();
        switch (strategyType) {
            case 2:
                //order越小优先级越高
                int order = list.get(0).order;
                int index = 0;
                // Strict comparison keeps the earliest entry on ties: orders [3, 1, 1] pick index
                // 1.
                for (int i = 1; i < listSize; i++) {
                    AdInfo info = list.get(i);
                    if (order > info.order) {
                        order = info.order;
                        index = i;
                    }
                }
                return list.get(index);
            case 3:
                //权重越高越容易被选中
                WeightHelper<AdInfo> helper = new WeightHelper<>();
                // A weight sum of zero skips the weighted pick and falls through into case 1 for a
                // uniform random choice.
                if (helper.getSum(list) != 0) {
                    return helper.getRandomWithWeight(list);
                }
                //无权重就按照无策略处理
            case 1:
                // Math.random() lies in [0, 1), so the index is 0..listSize-1; with 4 ads, 0.99
                // gives index 3.
                int randomIndex = (int) (Math.random() * listSize);
                return list.get(randomIndex);
            default:
                return null;
        }
    }

    public static String appendDeviceParams(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }

        // OAID stays empty when no callback is set or the callback returns null or empty, and the
        // OAID placeholders are then filled from that empty value.
        AdConfig.IOaidCallBack oaidCallBack = JalnoRenAd.getInstance().getAdConfig().getOaidCallBack();
        String oaid = "";
        if (oaidCallBack != null) {
            oaid = oaidCallBack.getOaid();
            if (TextUtils.isEmpty(oaid)) {
                oaid = "";
            }
        }
        String imei = DeviceHelper.getIMEI();
        String mid = DeviceHelper.getMacAddress();
        String did = DeviceHelper.getAndroidID(context);
        // Each identifier fills two placeholders, one URL-encoded and one as an MD5 string;
        // placeholders not in the URL are simply not replaced, and the package name goes in
        // unencoded.
        url = url
                .replace("{_OAID_}", URLEncoder.encode(oaid))
                .replace("{_OAIDMD5_}", EncryptUtils.encryptMD5ToString(oaid))
                .replace("{_IMEI_}", URLEncoder.encode(imei))
                .replace("{_IMEIMD5_}", EncryptUtils.encryptMD5ToString(imei))
                .replace("{_MAC_}", URLEncoder.encode(mid))
                .replace("{_MACMD5_}", EncryptUtils.encryptMD5ToString(mid))
                .replace("{_DID_}", URLEncoder.encode(did))
                .replace("{_DIDMD5_}", EncryptUtils.encryptMD5ToString(did))
                .replace("{_Package_}", context.getPackageName());
        return url;
    }

    public static boolean isTablet(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Size constants rise from small to xlarge, so after masking, large and xlarge both count
        // as tablet.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDownloadedPath(Context context, String url) {
        try {
            DownloadDao dao = DownloadDao.getInstance(BaseDBHelper.getInstance(context));
            // A missing record, empty path or missing file all return null before the download
            // manager is asked.
            AdDownloadBean downloadBean = dao.queryAdDownloadBean(1, "", url);
            if (downloadBean == null) {
                return null;
            }
            String path = downloadBean.path;
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File destFile = new File(path);
            if (!destFile.exists()) {
                return null;
            }
            //验证是否下载完成
            int downloadState = DownloadUtil.queryDownloadState(context.getApplicationContext(), downloadBean.downloadId);
            // An existing file whose download is not STATUS_SUCCESSFUL, such as running, paused or
            // failed, is deleted and null is returned.
            if (DownloadManager.STATUS_SUCCESSFUL == downloadState) {
                return path;
            } else {
                destFile.delete();
            }
        } catch (Exception e) {
            // Any exception here is printed and treated as no cached copy.
            e.printStackTrace();
        }
        return null;
    }
}
