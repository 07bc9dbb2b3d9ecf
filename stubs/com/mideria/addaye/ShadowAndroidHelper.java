/*
 * Stand-in for the game's native library behind AndroidHelper's natives, which is not built here:
 * a Robolectric shadow (registered in src/test/resources/robolectric.properties) that keeps what
 * the game would: rewards granted, the sound flag and the anti-addiction pass.
 */
package com.mideria.addaye;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidHelper.class)
public class ShadowAndroidHelper {

    private static final String TAG = "GameNative";

    public static int rewardsGranted;
    public static boolean soundEnabled = true;
    public static boolean antiAddictionPassed;

    @Implementation
    protected static void DoGetVideoReward() {
        rewardsGranted++;
        Log.i(TAG, "DoGetVideoReward: rewards granted " + rewardsGranted);
    }

    @Implementation
    protected static void EnableGameSound(Boolean isEnable) {
        soundEnabled = isEnable;
        Log.i(TAG, "EnableGameSound: " + isEnable);
    }

    @Implementation
    protected static void SetAntiAddictionOK() {
        antiAddictionPassed = true;
        Log.i(TAG, "SetAntiAddictionOK");
    }
}
