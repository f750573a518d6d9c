/*
 * Limits a silent-download request to about one second: run blocks its own thread for 1000 ms,
 * then cancels the stored call unless the manager already reports completion.
 */
package recommend.network.impl;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IRequestSilentDownloadCallback;

public class SilentDownloadTimeoutTask implements Runnable {
    private final SilentDownloadManager manager;
    private final IRequestSilentDownloadCallback callback;

    public SilentDownloadTimeoutTask(SilentDownloadManager manager, IRequestSilentDownloadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            if (manager.isComplete()) {
                return;
            }
            // Cancelling also clears the stored call and marks the state finished, so a second
            // timeout task would find nothing to do.
            if (manager.getCall() != null && !manager.getCall().isCanceled()) {
                manager.getCall().cancel();
                manager.setCall(null);
                manager.setState(2);
                WMRLog.i("WMR_请求", "请求超过1s，关闭请求");
            }
        } catch (Exception e) {
            // An interruption during the sleep, or a failure while cancelling, ends the request as
            // finished and reports a failure to the caller.
            e.printStackTrace();
            manager.setState(2);
            callback.fail("关闭请求失败");
        }
    }
}
