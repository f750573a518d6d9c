/*
 * Checks the parent check that stands before a we-media download on mobile data. The test marks
 * the active network as mobile, then calls the click callback's actionState three times with one
 * shared log, so the order of next and cancel outcomes can be checked. The answer helper reads the
 * multiplication question from the latest dialog's title and clicks either the right product or
 * another item. After one right answer, a third call must go on without any new dialog.
 */
package com.jalnoren.plugins.pao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.plugin.adbase.wemedia.WeMediaClickCallbackImpl;
import com.jalnoren.plugin.adbase.wemedia.WeMediaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A we-media download on mobile data asks the parent first: a wrong answer cancels, the right one goes on,
 * and after one pass the next download needs no check.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPaoTest {

    @Test
    public void trafficDownloadNeedsParentCheckOnce() {
        // The activity is set up before anything else, so the app that App.get returns is already
        // running when the test uses it.
        Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is what makes a download count as traffic and call for the
        // check.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WeMediaData data = new WeMediaData();
        data.setPlaces("1");
        WeMediaClickCallbackImpl callback = new WeMediaClickCallbackImpl(data);
        StringBuilder log = new StringBuilder();

        // Both callbacks append to the same log, so a single string records which outcome each
        // call reached, in order.
        callback.actionState(4, new HashMap<>(), () -> log.append("next;"), () -> log.append("cancel;"));
        answer(false);
        assertEquals("cancel;", log.toString());

        callback.actionState(4, new HashMap<>(), () -> log.append("next;"), () -> log.append("cancel;"));
        answer(true);
        assertEquals("cancel;next;", log.toString());

        // Reset clears the last shown dialog, so a null below proves that this third call opened
        // no new one.
        ShadowAlertDialog.reset();
        callback.actionState(4, new HashMap<>(), () -> log.append("next;"), () -> log.append("cancel;"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("cancel;next;next;", log.toString());
    }

    /** Answers the open parent check, rightly or not. */
    public static void answer(boolean right) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = Shadows.shadowOf(dialog);
        // The title must hold "a × b". For "7 × 8" the product is "56". If there is no match, find
        // returns false and group throws IllegalStateException.
        Matcher m = Pattern.compile("(\\d+) × (\\d+)").matcher(shadow.getTitle());
        m.find();
        String product = String.valueOf(Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2)));
        List<CharSequence> items = java.util.Arrays.asList(shadow.getItems());
        // A wrong answer takes the item after the product and wraps at the end. With four items
        // and the product at index 3, it clicks index 0.
        int index = right ? items.indexOf(product) : (items.indexOf(product) + 1) % items.size();
        shadow.clickOnItem(index);
        // Idling the main looper runs what the click posted, so the callbacks have run before the
        // next assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
