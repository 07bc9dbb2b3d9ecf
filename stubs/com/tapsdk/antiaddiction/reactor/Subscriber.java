/*
 * Stand-in for the anti-addiction SDK's reactive subscriber: RxJava 1's.
 */
package com.tapsdk.antiaddiction.reactor;

public abstract class Subscriber<T> extends rx.Subscriber<T> {
}
