/*
 * Drives a manual end-to-end run. The WithBackEnd application starts a BackEndServer over local
 * data files and publishes its url before the real App starts. The test then launches
 * MainActivity, lets 12 seconds of simulated main-thread time pass and prints the visible views
 * that have ids or texts. Finally it prints what the back end received, presses Back, and prints
 * the page that opens, if any.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import backend.BackEndServer;

/**
 * Starts the back-end stand-in and the app under Robolectric and prints what each screen shows:
 * {@code mvn -B test -Dtest=AppRun}. Not part of the normal test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppRun.WithBackEnd.class)
public class AppRun {
    /** The App, with the back-end stand-in started first: its clients find it through the host setting. */
    public static class WithBackEnd extends App {
        static BackEndServer server;

        @Override
        public void onCreate() {
            try {
                // Port 0 lets the server choose a free port; the data directory path is relative
                // to the working directory.
                server = new BackEndServer(new File("stubs/backend/data"), 0).start();
                System.setProperty(BackEndServer.HOST_PROPERTY, server.url());
                System.out.println("== back-end stand-in at " + server.url());
            } catch (IOException e) {
                // A failed start is rethrown unchecked, so creating the application fails instead
                // of running without a back end.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void run() {
        App app = App.get();
        System.out.println("== App " + app.getClass().getName());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print("launch", main);
        // idleFor moves Robolectric's clock forward 12 seconds, letting delayed main-thread tasks
        // run before the screen is printed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        print("main screen", main);
        System.out.println("== back-end stand-in got " + WithBackEnd.server.received);
        main.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The shadow application returns an intent the app started, or null when Back opened
        // nothing.
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("== Back: no page opened, main finishing=" + main.isFinishing());
            return;
        }
        // The intent's component names the page, which is loaded by reflection and built with that
        // intent so it gets the same extras.
        Class<? extends Activity> page = loadClass(next.getComponent().getClassName());
        Activity exitPage = Robolectric.buildActivity(page, next).setup().get();
        print("Back", exitPage);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String step, Activity activity) {
        System.out.println("== " + step + ": " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor text are not printed, but their children still are, one
        // indent step deeper.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }
}
