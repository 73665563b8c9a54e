package com.alritra.alonesdk.internal.event;

import java.util.concurrent.ConcurrentHashMap;

import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Events by tag: each tag has one subject, made by the first publish (with the subject it
 * brings) or the first subscribe. Subscribers get each event on the publisher's thread.
 */
public class RxBus {
    private static final RxBus INS = new RxBus();
    private final ConcurrentHashMap<String, Subject<Object, Object>> subjects = new ConcurrentHashMap<>();

    public static RxBus get() {
        return INS;
    }

    private Subject<Object, Object> subject(String tag, Subject subject) {
        Subject<Object, Object> old = subjects.putIfAbsent(tag, subject);
        return old != null ? old : subject;
    }

    public void publish(String tag, Object event) {
        publish(tag, event, PublishSubject.create());
    }

    public void publish(String tag, Object event, Subject subject) {
        subject(tag, subject).onNext(event);
    }

    @SuppressWarnings("unchecked")
    public <T> void subscribe(UnSafeEvent<T> event) {
        subject(event.getTag(), PublishSubject.create()).subscribe((UnSafeEvent<Object>) event);
    }
}
