package com.tapsdk.antiaddictionui.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tapsdk.antiaddiction.skynet.exceptions.AntiServerException;

public class ToastUtils {

    /**
     * Shows a short toast, only while the activity is alive.
     */
    public static void safeToast(Activity activity, String message) {
        if (ActivityUtils.isActivityAlive(activity)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The server's own message where the error carries one, else defaultMessage.
     */
    public static String fetchErrorMessage(Throwable e, String defaultMessage) {
        if (e instanceof AntiServerException && !TextUtils.isEmpty(e.getMessage())) {
            return e.getMessage();
        }
        return defaultMessage;
    }
}
