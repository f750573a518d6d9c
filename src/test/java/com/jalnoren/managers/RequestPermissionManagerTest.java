package com.jalnoren.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnoren.utils.GameCallbackManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A 7007 permission result goes to the game as JSON: the outcome and the arrays as JSON arrays. */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionManagerTest {

    @Test
    public void result7007IsPassedOnAsJson() throws Exception {
        RequestPermissionManager.onRequestPermissionsResult(7007,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(GameCallbackManager.ACTION, last.getAction());
        assertEquals("REQUEST_PERMISSIONS_CALLBACK", last.getStringExtra("key"));
        JSONObject json = new JSONObject(last.getStringExtra("value"));
        assertFalse(json.getBoolean("result"));
        assertEquals(Manifest.permission.RECORD_AUDIO, json.getJSONArray("permissions").getString(1));
        assertEquals(PackageManager.PERMISSION_DENIED, json.getJSONArray("grantResults").getInt(1));
    }
}
