/*
 * Answers the download dialog's show, confirm and cancel events by writing one log line each, and
 * changes nothing beyond the log.
 */
package app.recommend.blacklist;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IDownloadDialogCallback;

/**
 * 下载弹窗回调，仅记录日志
 */
public class DownloadDialogCallback implements IDownloadDialogCallback {

    public DownloadDialogCallback(RecommendClickHandler recommendClickHandler) {
    }

    @Override
    public void onShow() {
        WMRLog.i("WMR_下载App","弹窗展示");
    }

    @Override
    public void onConfirm() {
        WMRLog.i("WMR_下载App","弹窗确认");
    }

    @Override
    public void onCancel() {
        WMRLog.i("WMR_下载App","弹窗取消");
    }
}
