/*
 * Stand-in for the ad SDK's entry point, which cannot be had here: it only remembers the app id.
 * Ads loaded before init answer with an error.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
