/*
 * Opens the Oppo market once a silent-download request ends. On success the returned token is
 * added to the stored market URI; on failure that URI is used unchanged.
 */
package app.recommend.blacklist;

import android.net.Uri;
import android.text.TextUtils;

import app.context.AppContextHolder;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRMarketUtil;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestSilentDownloadCallback;

public class OppoMarketCallback implements IRequestSilentDownloadCallback {
    public final Uri marketUri;
    public OppoMarketCallback(OppoMarketHolder oppoMarketHolder, Uri sUri) {
        marketUri = sUri;
    }

    @Override
    public void requestIng() {
    }

    @Override
    public void success(String intent) {
        WMRLog.i("WMR_跳转市场", "oppo静默下载 success:"+intent);
        Uri uri = marketUri;
        if (!TextUtils.isEmpty(intent)) {
            // The token is trimmed and appended with "&", so the stored URI must already have a
            // query part: "a?x=1" with " t9 " becomes "a?x=1&token=t9".
            uri = Uri.parse(marketUri.toString() + "&token=" + intent.trim());
        }
        WMRMarketUtil.openOppoMarket(uri, AppContextHolder.getContext());
    }

    @Override
    public void fail(String msg) {
        WMRLog.i("WMR_跳转市场", "oppo静默下载 失败");
        WMRMarketUtil.openOppoMarket(marketUri, AppContextHolder.getContext());
    }
}
