/*
 * Stand-in for the anti-addiction SDK's result callback, which cannot be had here.
 */
package com.tapsdk.antiaddiction;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(Throwable e);
}
