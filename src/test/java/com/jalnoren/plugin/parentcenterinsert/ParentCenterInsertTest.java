/*
 * Starts the App with a back-end data copy reduced to placement 3, polls until the insert loads,
 * then shows it and checks the dialog, its ad picture and its close button. WithInsert reuses the
 * shutdown-unit App, so its copy and edit steps run, but placement 2 is not kept. The load is
 * requested again on each round of the poll, because the load flag turns true only once the
 * back-end has answered. The App's onCreate starts the back-end, and it is stopped after each
 * test.
 */
package com.jalnoren.plugin.parentcenterinsert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.parentcenterinsert.dialog.ParentCenterInsertDialog;
import com.jalnoren.plugin.shutdown.ShutdownAdExitTest;
import com.jalnoren.plugins.pao.ParentCenterInsertPao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The parent-center insert loads from the back-end's placement 3, shows in its dialog and closes. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the package named has no classes): the loaded ad stays out of other test classes.
@Config(application = ParentCenterInsertTest.WithInsert.class, instrumentedPackages = "com.jalnoren.plugin.parentcenterinsert.loadedad")
public class ParentCenterInsertTest {

    /** Only the back-end's parent-center insert placement. */
    public static class WithInsert extends ShutdownAdExitTest.WithShutdownUnit {
        @Override
        protected String unit() {
            // An empty JSON object: the base class parses this only as placement 2's unit, and
            // keep lets only 3 through, so it is never applied.
            return "{}";
        }

        @Override
        protected boolean keep(String placementId) {
            return "3".equals(placementId);
        }
    }

    @After
    public void stopBackEnd() {
        ShutdownAdExitTest.WithShutdownUnit.stopBackEnd();
    }

    @Test
    public void loadShowClose() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(ParentCenterInsertPao.Companion.isParentCenterInsertLoad());
        // Up to 300 rounds, each advancing the main looper 100 ms and sleeping 10 ms of real time,
        // so the network reply can land; loadParentCenterInsert is called again each round.
        for (int i = 0; i < 300 && !ParentCenterInsertPao.Companion.isParentCenterInsertLoad(); i++) {
            ParentCenterInsertPao.Companion.loadParentCenterInsert();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("loaded", ParentCenterInsertPao.Companion.isParentCenterInsertLoad());

        assertTrue(ParentCenterInsertPao.Companion.showParentCenterInsert());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ParentCenterInsertDialog);
        assertTrue(dialog.isShowing());
        ViewGroup container = ((ParentCenterInsertDialog) dialog).getAdContainer();
        assertTrue("the ad is in the dialog", container.getChildCount() > 0);
        ImageView picture = container.findViewById(com.jalnoren.plugin.adbase.R.id.iv_img);
        // The picture arrives asynchronously, so the main looper runs until a drawable is set.
        ShutdownAdExitTest.WithShutdownUnit.runMainUntil(() -> picture.getDrawable() != null);
        assertNotNull("the ad's picture", picture.getDrawable());
        assertFalse("a load serves one show", ParentCenterInsertPao.Companion.isParentCenterInsertLoad());

        container.findViewById(com.jalnoren.plugin.adbase.R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("closed", dialog.isShowing());
        // Closing the dialog must leave the main screen running.
        assertFalse(main.isFinishing());
    }
}
