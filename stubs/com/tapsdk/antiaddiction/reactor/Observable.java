/*
 * Stand-in for the anti-addiction SDK's reactive stream: a thin wrapper over RxJava 1.
 */
package com.tapsdk.antiaddiction.reactor;

import rx.Scheduler;

public class Observable<T> {

    private final rx.Observable<T> source;

    public Observable(rx.Observable<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> error(Throwable e) {
        return new Observable<>(rx.Observable.error(e));
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(source.subscribeOn(scheduler));
    }

    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(source.observeOn(scheduler));
    }

    public Subscription subscribe(Subscriber<? super T> subscriber) {
        return new Subscription(source.subscribe(subscriber));
    }
}
