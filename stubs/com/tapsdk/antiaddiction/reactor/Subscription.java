/*
 * Stand-in for the anti-addiction SDK's reactive subscription: a thin wrapper over RxJava 1's.
 */
package com.tapsdk.antiaddiction.reactor;

public class Subscription {

    private final rx.Subscription subscription;

    Subscription(rx.Subscription subscription) {
        this.subscription = subscription;
    }

    public void unsubscribe() {
        subscription.unsubscribe();
    }

    public boolean isUnsubscribed() {
        return subscription.isUnsubscribed();
    }
}
