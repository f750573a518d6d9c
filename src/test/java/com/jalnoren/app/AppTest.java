package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalnoren.plugins.interfaces.IShutdown;
import com.jalnoren.plugins.pao.BasePao;
import com.jalnoren.plugins.pao.ShutdownPao;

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
        assertTrue(BasePao.getPlugin(ShutdownPao.NAME) instanceof IShutdown);

        // Back goes into the exit flow of the shutdown plug-in (ShutdownExitTest).
    }
}
