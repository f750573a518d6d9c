/*
 * Two Robolectric checks of the permission flow. The first builds the main screen, idles the main
 * looper, reads the last request from the shadow activity, answers it with three denials, and then
 * builds a second main screen to see that no new request is made. The second check skips the
 * screen: it feeds a result straight to the static handler and reads the last broadcast the
 * application sent. In the first test the steps must run in this order, because the second
 * screen's check depends on the first screen's request and result having happened in the same run.
 */
package com.jalnoren.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.MainActivity;
import com.jalnoren.baseservice.R;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.widget.PermissionTipView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen asks for the launch permissions under a tip that the result takes away, once; a 7007 result goes
 * to the game as JSON: the outcome and the arrays as JSON arrays.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionManagerTest {

    @Test
    public void mainScreenAsksOnceWithTheTip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper before reading the request, so any work the screen posted during
        // setup has run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        assertEquals(7004, request.requestCode);
        assertArrayEquals(asked, request.requestedPermissions);
        ViewGroup content = main.findViewById(android.R.id.content);
        // The tip is expected as the last child of the content view, which puts it on top of the
        // screen's own layout.
        View tip = content.getChildAt(content.getChildCount() - 1);
        assertTrue("the tip is over the main screen", tip instanceof PermissionTipView);
        assertEquals("电话权限", ((TextView) tip.findViewById(R.id.tvTitle)).getText().toString());

        // There is one denial per asked permission, in the asked order. Only the tip's removal is
        // checked from this result.
        main.onRequestPermissionsResult(7004, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A null parent means the tip was detached from the content view.
        assertNull("the result takes the tip away", tip.getParent());

        // A fresh activity with no recorded request shows that the request is not repeated after
        // the first one was answered.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull("asked once", shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void result7007IsPassedOnAsJson() throws Exception {
        // Mixed grants: one of the two is denied, and the result flag comes out false for this
        // case.
        RequestPermissionManager.onRequestPermissionsResult(7007,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is taken as the one this call sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(GameCallbackManager.ACTION, last.getAction());
        assertEquals("REQUEST_PERMISSIONS_CALLBACK", last.getStringExtra("key"));
        JSONObject json = new JSONObject(last.getStringExtra("value"));
        assertFalse(json.getBoolean("result"));
        // Index 1 in both arrays matches the second input, so the order of the input arrays is
        // kept in the JSON.
        assertEquals(Manifest.permission.RECORD_AUDIO, json.getJSONArray("permissions").getString(1));
        assertEquals(PackageManager.PERMISSION_DENIED, json.getJSONArray("grantResults").getInt(1));
    }
}
