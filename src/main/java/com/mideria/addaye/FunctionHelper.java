/*
 * Static entry points that each post their work to the UI thread of the activity stored by init,
 * so they can be called from other threads. init must run before any of the others, because each
 * one dereferences the stored activity. AppActivity.onCreate calls init only when the activity is
 * task root.
 */
package com.mideria.addaye;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class FunctionHelper {

    private static AppActivity _appActivity;

    public static void init(AppActivity appActivity) {
        _appActivity = appActivity;
    }

    public static boolean IsCleanVersion() {
        return StaticValues.IS_CLEAN_VERSION;
    }

    /**
     * Init runs on the UI thread because it creates views and ad objects.
     */
    public static void InitMainActivity() {
        _appActivity.runOnUiThread(new Runnable() {
            public void run() {
                _appActivity.Init();
            }
        });
    }

    public static void ExitGame() {
        _appActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.exit(0);
            }
        });
    }

    public static void MsgBox(String message, String button) {
        _appActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(_appActivity);
                builder.setMessage(message);
                // The empty listener adds no action beyond the dialog's own dismissal.
                builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });
    }

    public static void OpenWebSite(String url) {
        _appActivity.runOnUiThread(new Runnable() {
            public void run() {
                Uri webpage = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // If no app can open the URL, the request is dropped instead of startActivity
                // throwing ActivityNotFoundException.
                if (intent.resolveActivity(_appActivity.getPackageManager()) != null) {
                    _appActivity.startActivity(intent);
                }
            }
        });
    }
}
