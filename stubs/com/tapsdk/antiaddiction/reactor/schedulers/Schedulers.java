/*
 * Stand-in for the anti-addiction SDK's schedulers: RxJava 1's.
 */
package com.tapsdk.antiaddiction.reactor.schedulers;

import rx.Scheduler;

public class Schedulers {

    public static Scheduler io() {
        return rx.schedulers.Schedulers.io();
    }
}
