package com.ralbetec.jalnoren.analysis.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the analytics service behind the maker's analytics wrappers (AnalysisManager,
 * AiolosAnalysisManager), which can't be had here. It records each event it is given, in order,
 * in memory for the life of the process, logs it, and names one session per process. Nothing is
 * sent anywhere.
 */
public final class AnalyticsService {
    private static final String TAG = "AnalyticsService";
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static final List<Event> EVENTS = new ArrayList<>();

    /** One recorded event: "record" or "end", the event id and its parameters. */
    public static final class Event {
        public final String kind;
        public final String eventId;
        public final List<String> params;
        public final long time;

        Event(String kind, String eventId, String[] params) {
            this.kind = kind;
            this.eventId = eventId;
            this.params = Collections.unmodifiableList(Arrays.asList(params));
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return kind + " " + eventId + " " + params;
        }
    }

    private AnalyticsService() {
    }

    public static void record(String eventId, String... params) {
        add(new Event("record", eventId, params));
    }

    public static void end(String eventId) {
        add(new Event("end", eventId, new String[0]));
    }

    public static String sessionId() {
        return SESSION_ID;
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private static void add(Event event) {
        synchronized (EVENTS) {
            EVENTS.add(event);
        }
        Log.i(TAG, event.toString());
    }
}
