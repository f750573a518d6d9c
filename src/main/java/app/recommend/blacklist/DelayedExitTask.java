/*
 * Waits three seconds on the running thread and then calls the exit listener if one was given; an
 * interrupt during the wait prints the stack trace and skips the exit call.
 */
package app.recommend.blacklist;

import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;

public class DelayedExitTask implements Runnable {
    public final IWMRExitListener exitListener; // 退出监听器

    public DelayedExitTask(ReportManager cache, IWMRExitListener exitListener) {
        this.exitListener = exitListener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(3000);
            if (exitListener != null) {
                exitListener.onExit();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
