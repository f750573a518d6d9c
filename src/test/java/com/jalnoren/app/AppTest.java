package com.jalnoren.app;

import static com.jalnoren.plugin.shutdown.ShutdownAdExitTest.WithShutdownUnit.runMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.widget.TextView;

import app.recommend.blacklist.ReportManager;

import com.jalnoren.plugin.shutdown.ShutdownExitTest;
import com.jalnoren.plugins.interfaces.IShutdown;
import com.jalnoren.plugins.pao.BasePao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import backend.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsIntoMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertSame(main, App.get().mainActivity);
        assertSame(main, App.get().getCurAct());
        assertEquals("主界面", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        assertTrue(BasePao.getPlugin(ShutdownPao.NAME) instanceof IShutdown);

        // Back goes into the exit flow of the shutdown plug-in (ShutdownExitTest).
    }

    /** The App against the back-end stand-in, once the recommend SDK's first report (the bottom-left apps' views) went. */
    private static ActivityController<MainActivity> startWithBackEnd() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runMainUntil(() -> AppRun.WithBackEnd.server.count("report") > 0 && !ReportManager.getInstance().reporting);
        return controller;
    }

    /** Both SDKs' stats reached the back-end: the ad stats were posted, no recommend stats are left unreported. */
    private static boolean statsSent() {
        ReportManager reports = ReportManager.getInstance();
        return AppRun.WithBackEnd.server.count("stats") > 0 && reports.cache.isEmpty() && !reports.reporting;
    }

    @Test
    // A sandbox of its own (the package named has no classes): the ads loaded stay out of the other App starts.
    @Config(application = AppRun.WithBackEnd.class, instrumentedPackages = "com.jalnoren.app.backend")
    public void mainScreenStoppedSendsTheStats() throws InterruptedException {
        try {
            ActivityController<MainActivity> controller = startWithBackEnd();
            controller.pause().stop();
            assertTrue(JalnoRenAd.getInstance().getAdConfig().isInBackground());
            runMainUntil(AppTest::statsSent);
            assertTrue(statsSent());

            controller.restart();
            assertFalse(JalnoRenAd.getInstance().getAdConfig().isInBackground());
        } finally {
            AppRun.WithBackEnd.server.stop();
            System.clearProperty(BackEndServer.HOST_PROPERTY);
        }
    }

    @Test
    @Config(application = AppRun.WithBackEnd.class, instrumentedPackages = "com.jalnoren.app.exit")
    public void exitSendsTheStatsThenEndsTheProcess() throws InterruptedException {
        try {
            MainActivity main = startWithBackEnd().get();
            Activity page = ShutdownExitTest.pressBack(main);

            page.findViewById(com.jalnoren.plugin.shutdown.R.id.tv_exit_sure).performClick();
            assertTrue(main.isFinishing());
            assertFalse("the process lives until the data is sent", ShadowProcess.wasKilled(Process.myPid()));
            runMainUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            // The SDKs end their wait after 3 s: what was sent may land after the end.
            runMainUntil(AppTest::statsSent);
            assertTrue(statsSent());
        } finally {
            AppRun.WithBackEnd.server.stop();
            System.clearProperty(BackEndServer.HOST_PROPERTY);
        }
    }
}
