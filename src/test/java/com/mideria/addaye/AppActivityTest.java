/*
 * Checks the entry points that FunctionHelper gives the game: they act only on the task-root
 * activity; there is a one-button message box, a web page opener and an exit. exitStatus lets a
 * test see a call to System.exit without the JVM stopping.
 */
package com.mideria.addaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Runs the action and returns the status it passed to System.exit, or -1.
     */
    @SuppressWarnings("removal")
    static int exitStatus(Runnable action) {
        // Stays -1 when the action never calls System.exit.
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so that only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing here keeps System.exit from ending the JVM; the exception unwinds out
                // of the action into the catch below.
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            // The manager is removed even if the action fails, so later code and tests exit
            // normally.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void entryPointsServeTheTaskRootOnly() throws Exception {
        final AppActivity root = Start.launch("a1").get();
        // A second AppActivity that is not the task root; this is set before setup so that its
        // creation already sees it.
        final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        final AppActivity second = controller.get();
        shadowOf(second).setIsTaskRoot(false);
        controller.setup();

        FunctionHelper.InitMainActivity();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the root activity gets a banner from InitMainActivity.
        assertNotNull(root.mBannerView);
        assertNull(second.mBannerView);
    }

    @Test
    public void msgBoxShowsTheMessageWithOneButtonThatClosesIt() throws Exception {
        Start.launch("a1");
        FunctionHelper.MsgBox("存档已保存", "好的");
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("存档已保存", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("好的", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button is not shown, so the box has a single button.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openWebSiteStartsABrowserOnlyWhenOneResolvesTheUrl() throws Exception {
        final AppActivity activity = Start.launch("a1").get();
        FunctionHelper.OpenWebSite("https://example.com/news");
        // With no activity that can resolve the https URL, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a browser-like activity with a VIEW/DEFAULT/https filter; after that, the same
        // call starts a VIEW intent for the URL.
        final ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        FunctionHelper.OpenWebSite("https://example.com/news");
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    @Test
    public void cleanVersionAndExit() throws Exception {
        // IsCleanVersion is checked before any launch; ExitGame must exit with status 0.
        assertTrue(FunctionHelper.IsCleanVersion());
        Start.launch("a1");
        assertEquals(0, exitStatus(FunctionHelper::ExitGame));
    }
}
