/*
 * Stand-in for the anti-addiction SDK's logger, which cannot be had here.
 */
package com.tapsdk.antiaddiction.utils;

import android.util.Log;

public class AntiAddictionLogger {

    public static void e(String message) {
        Log.e("AntiAddiction", message);
    }
}
