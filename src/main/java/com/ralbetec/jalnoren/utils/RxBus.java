package com.ralbetec.jalnoren.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus on RxJava: events are posted under a tag and reach the subscribers of that tag
 * whose type they match, on the posting thread.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

    private static final class Event {
        final String tag;
        final Object value;

        Event(String tag, Object value) {
            this.tag = tag;
            this.value = value;
        }
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(String tag, Object value) {
        bus.onNext(new Event(tag, value));
    }

    /**
     * The events of the tag that are of the given type. The subscriber leaves the bus when its
     * subscription is unsubscribed.
     */
    public <T> Observable<T> autoUnRegister(final String tag, final Class<T> type) {
        return bus.filter(event -> tag.equals(event.tag) && type.isInstance(event.value))
                .map(event -> type.cast(event.value));
    }
}
