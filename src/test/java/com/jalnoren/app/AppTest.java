package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsIntoMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertSame(main, App.get().mainActivity);
        assertSame(main, App.get().getCurAct());
        assertEquals("主界面", ((TextView) main.findViewById(R.id.main_title)).getText().toString());

        // Back goes into the exit flow of the shutdown plug-in (ShutdownExitTest).
    }
}
