/*
 * Stand-in for the anti-addiction SDK's kit, which cannot be had here. It keeps the age bracket
 * found by verification and a minor's daily play time per user in SharedPreferences, and raises
 * 1000 (logout), 1001 (switch account) and 1050 (play time used up).
 */
package com.tapsdk.antiaddiction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.time.LocalDate;
import java.util.function.IntConsumer;

public class AntiAddictionKit {

    private static final String PREFERENCES = "anti_addiction";
    private static final long MINOR_DAILY_PLAY_MILLIS = 60 * 60 * 1000L;

    private static Config config;
    private static SharedPreferences preferences;
    private static IntConsumer listener;
    private static Handler handler;
    private static String currentUser;
    private static long enterTime = -1;

    private static final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            leaveGame();
            listener.accept(1050);
        }
    };

    /**
     * A new init ends the play session of the previous one.
     */
    public static void init(Context context, Config gameConfig, IntConsumer codeListener) {
        if (handler != null) {
            leaveGame();
        }
        config = gameConfig;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        listener = codeListener;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void login(String userIdentifier) {
        currentUser = userIdentifier;
    }

    /**
     * -1 while unverified, else 0, 8, 16 or 18 (adult).
     */
    public static int currentUserAgeLimit() {
        return currentUser == null ? -1 : preferences.getInt(ageKey(currentUser), -1);
    }

    public static void saveAgeLimit(Context context, String userIdentifier, int ageLimit) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(ageKey(userIdentifier), ageLimit).apply();
    }

    public static boolean showSwitchAccount() {
        return config.showSwitchAccount;
    }

    public static void switchAccount() {
        currentUser = null;
        listener.accept(1001);
    }

    public static void logout() {
        currentUser = null;
        listener.accept(1000);
    }

    /**
     * Play time a minor has left today, in whole minutes rounded up.
     */
    public static int remainingPlayMinutes() {
        return (int) ((remainingPlayMillis() + 59999) / 60000);
    }

    public static void enterGame() {
        if (currentUser == null || enterTime >= 0) {
            return;
        }
        enterTime = SystemClock.elapsedRealtime();
        if (currentUserAgeLimit() < 18) {
            handler.postDelayed(timeUp, remainingPlayMillis());
        }
    }

    public static void leaveGame() {
        if (enterTime < 0) {
            return;
        }
        handler.removeCallbacks(timeUp);
        preferences.edit().putLong(playedKey(), playedMillis() + SystemClock.elapsedRealtime() - enterTime).apply();
        enterTime = -1;
    }

    /**
     * No compliance server is reachable from this build, so verification is always local.
     */
    public static void checkIfStartStandAloneMode(Callback<Boolean> callback) {
        callback.onSuccess(true);
    }

    private static long remainingPlayMillis() {
        return Math.max(0, MINOR_DAILY_PLAY_MILLIS - playedMillis());
    }

    private static long playedMillis() {
        return preferences.getLong(playedKey(), 0);
    }

    private static String ageKey(String userIdentifier) {
        return "age_" + userIdentifier;
    }

    private static String playedKey() {
        return "played_" + currentUser + "_" + LocalDate.now();
    }
}
