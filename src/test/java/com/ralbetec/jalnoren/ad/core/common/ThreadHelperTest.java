/*
 * Checks ThreadHelper's posting rules. A UI post made on the main thread runs at once, and delayed
 * posts wait on the main looper until their time or until they are removed. Work posts run on a
 * thread other than the main one. Each test calls init first.
 */
package com.ralbetec.jalnoren.ad.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ad callbacks reach the host through ThreadHelper: on the main looper, in order, after their delay. */
@RunWith(RobolectricTestRunner.class)
public class ThreadHelperTest {

    @Test
    public void uiPostsRunInlineOnMainAndDelayedOnesWaitForTheirTime() {
        ThreadHelper.init();
        List<String> ran = new ArrayList<>();
        // Posted first but delayed by 1000 ms, so it must not run yet.
        ThreadHelper.postUiThread(() -> ran.add("delayed"), 1000);
        // On the main thread a plain UI post runs inline, before the delayed one.
        ThreadHelper.postUiThread(() -> ran.add("now"));
        assertEquals(List.of("now"), ran);

        Runnable cancelled = () -> ran.add("cancelled");
        ThreadHelper.postUiThread(cancelled, 500);
        // Removed before its 500 ms pass, so it must never run.
        ThreadHelper.removeUiThread(cancelled);
        // Advancing 1000 ms runs the delayed post. "cancelled" is missing from the list.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(List.of("now", "delayed"), ran);
    }

    @Test
    public void workPostedFromMainRunsOffTheMainThread() throws Exception {
        ThreadHelper.init();
        CountDownLatch done = new CountDownLatch(1);
        // An array lets the lambda write the result. It starts at true, so a task that never ran
        // cannot pass.
        boolean[] onMain = {true};
        ThreadHelper.postWorkThread(() -> {
            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        });
        // await returns false after 5 s without a countdown, which fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(false, onMain[0]);
    }
}
