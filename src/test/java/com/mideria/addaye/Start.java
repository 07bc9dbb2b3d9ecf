/*
 * launch is the shared way that every test here starts the app with a chosen ANDROID_ID. It finds
 * the launcher activity through the package manager rather than naming it, and it returns the
 * controller after setup. start builds on launch and then dumps the visible text of each dialog
 * fragment and of the banner.
 */
package com.mideria.addaye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the manifest's launcher activity as Android does, on a device with an
 * ANDROID_ID, calls FunctionHelper.InitMainActivity() as the game's native code does, and prints
 * the log and what then shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends Log output to standard output, so a run shows it.
        ShadowLog.stream = System.out;
        final AppActivity activity = launch("5f3a9c1e7b2d4a60").get();
        FunctionHelper.InitMainActivity();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== on screen ==");
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            System.out.println("dialog " + fragment.getTag() + ":");
            print(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
        }
        System.out.println("banner at the bottom of the activity:");
        print(activity.mBannerView);
    }

    /**
     * Launches the launcher activity of the manifest on a device with the given ANDROID_ID.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<AppActivity> launch(String androidId) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the activity's creation already sees this id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return (ActivityController<AppActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView prints its text and any hint, a group recurses into its children, and any
        // other view prints nothing.
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            System.out.println("  [" + text.getText() + "]" + (text.getHint() != null ? " hint: " + text.getHint() : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
