/*
 * Reacts to the outcome of a silent-download request for one package. A non-empty result string is
 * opened as a URI in a new task. Every other outcome, including a failed start, falls back to
 * opening the Huawei market for the stored package name.
 */
package app.recommend.blacklist;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.context.AppContextHolder;

import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRMarketUtil;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestSilentDownloadCallback;

public class HuaweiMarketCallback implements IRequestSilentDownloadCallback {
    public final String packageName;
    public HuaweiMarketCallback(MarketCallbackHolder marketCallbackHolder, String pName) {
        packageName = pName;
    }

    @Override
    public void requestIng() {
    }

    @Override
    public void success(String intent) {
        if(!TextUtils.isEmpty(intent)){
            try {
                Intent intentS = new Intent(Intent.ACTION_VIEW);
                intentS.setData(Uri.parse(intent));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the held context is not an
                // activity.
                intentS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intentS);
                // Returning skips the fallback; an exception from the start, such as no activity
                // to handle the URI, is caught and falls through to the market call below.
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        WMRMarketUtil.openHuaweiMarket(packageName, AppContextHolder.getContext());
    }

    @Override
    public void fail(String msg) {
        WMRMarketUtil.openHuaweiMarket(packageName, AppContextHolder.getContext());
    }
}
