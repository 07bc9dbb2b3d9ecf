/*
 * Takes a user from login to a play decision. startup logs the user into AntiAddictionKit, then
 * opens the real-name dialog or goes straight to checkPlayable. A successful real-name submission
 * also leads to checkPlayable. checkPlayable settles adults, and minors with no minutes left, at
 * once; otherwise it shows the health reminder, whose enter button gives 500. init must run before
 * anything else, because the dialogs read the stored config and every result goes through the
 * stored callback. Codes that the kit raises on its own reach the game through the same report
 * method.
 */
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddiction.entities.response.IdentifyState;
import com.tapsdk.antiaddictionui.widget.DialogGameHealthReminder;
import com.tapsdk.antiaddictionui.widget.DialogGameRealName;

import java.util.Collections;

/**
 * Shows the real-name and health reminder dialogs and reports the outcome to the game:
 * 500 may play, 1030 a minor with no play time left, 9002 real-name dialog closed; the kit's own
 * 1000 (logout), 1001 (switch account) and 1050 (time used up during play) are passed on.
 */
public class AntiAddictionUIKit {

    private static Config config;
    private static AntiAddictionUICallback callback;

    public static void init(Activity activity, Config gameConfig, AntiAddictionUICallback uiCallback) {
        config = gameConfig;
        callback = uiCallback;
        // The kit's callback carries only a code, so report adds an empty extras map; the game
        // then gets kit results and dialog results in the same form.
        AntiAddictionKit.init(activity, gameConfig, AntiAddictionUIKit::report);
    }

    public static void startup(Activity activity, String userIdentifier) {
        AntiAddictionKit.login(userIdentifier);
        // A negative age limit sends the user through the real-name dialog first; zero or more
        // skips that dialog.
        if (AntiAddictionKit.currentUserAgeLimit() < 0) {
            showRealName(activity, userIdentifier);
        } else {
            checkPlayable(activity, userIdentifier);
        }
    }

    public static void enterGame() {
        AntiAddictionKit.enterGame();
    }

    public static void leaveGame() {
        AntiAddictionKit.leaveGame();
    }

    public static void logout() {
        AntiAddictionKit.logout();
    }

    private static void report(int code) {
        callback.onCallback(code, Collections.emptyMap());
    }

    private static void showRealName(final Activity activity, final String userIdentifier) {
        DialogGameRealName.getInstance(config.clientId, userIdentifier, false,
                new DialogGameRealName.RealNameResultCallback() {
                    @Override
                    public void onRealNameSuccess(IdentifyState identifyState) {
                        checkPlayable(activity, userIdentifier);
                    }

                    @Override
                    public void onCloseRealName() {
                        report(9002);
                    }
                }).show(activity.getFragmentManager(), DialogGameRealName.TAG);
    }

    private static void checkPlayable(final Activity activity, final String userIdentifier) {
        // Checked before the minutes, so an adult gets 500 whatever remainingPlayMinutes would
        // return.
        if (AntiAddictionKit.currentUserAgeLimit() >= 18) {
            report(500);
            return;
        }
        final int minutes = AntiAddictionKit.remainingPlayMinutes();
        // Zero or fewer minutes ends the flow with 1030 and no dialog; for example, 60 minutes
        // left puts "60 分钟" into the reminder text below.
        if (minutes <= 0) {
            report(1030);
            return;
        }
        DialogGameHealthReminder.getInstance(config.clientId, userIdentifier,
                DialogGameHealthReminder.TYPE_REMAIN_TIME_TIPS, "健康游戏提示",
                "您当前为未成年账号，今日还可游戏 " + minutes + " 分钟。", "退出游戏", "进入游戏",
                new DialogGameHealthReminder.Callback() {
                    @Override
                    public void navigateToRealName() {
                        // Sends the user back to the real-name dialog, whose success runs
                        // checkPlayable again.
                        showRealName(activity, userIdentifier);
                    }

                    // Left empty, so this button gives the game no code.
                    @Override
                    public void confirmNotice() {
                    }

                    @Override
                    public void enterGame() {
                        report(500);
                    }
                }).show(activity.getFragmentManager(), DialogGameHealthReminder.TAG);
    }
}
