/*
 * Checks the ad flow of AppActivity under Robolectric. Each test launches the launcher activity,
 * runs InitMainActivity as the game does, and drains the main looper, where the ad callbacks are
 * posted. Results are read from the activity's ad fields, from the log and from the counters of
 * the AndroidHelper shadow. launchAndInit resets those counters first, because they are static and
 * outlive each test.
 */
package com.mideria.addaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launchAndInit() throws Exception {
        ShadowAndroidHelper.rewardsGranted = 0;
        ShadowAndroidHelper.soundEnabled = true;
        controller = Start.launch("a2");
        activity = controller.get();
        FunctionHelper.InitMainActivity();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void bannerFillsTheWidthAtTheBottomOnce() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, activity.mBannerView.getParent());
        final Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.mBannerView.getLayoutParams();
        assertEquals(screen.x, params.width);
        // The banner height is the width divided by 6.4 and rounded: a screen 480 pixels wide
        // gives 75.
        assertEquals(Math.round(screen.x / 6.4f), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(logs("AppActivity").contains("onADReceive"));

        // A second InitMainActivity must not add a second banner; the loop counts the
        // UnifiedBannerView children of the content view.
        FunctionHelper.InitMainActivity();
        idle();
        int banners = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            banners += content.getChildAt(i) instanceof UnifiedBannerView ? 1 : 0;
        }
        assertEquals(1, banners);
    }

    @Test
    public void rewardVideoMutesRewardsAndPreloadsTheNext() {
        AppActivity.ShowRewardVideoAd();
        idle();
        assertEquals(1, ShadowAndroidHelper.rewardsGranted);
        // The order matters here: sound off, then the reward, then sound on again.
        assertEquals(List.of("EnableGameSound: false", "DoGetVideoReward: rewards granted 1", "EnableGameSound: true"),
                logs("GameNative"));
        assertTrue(activity.mIsLoadVideoADSuccess);

        // Asked for again before the next video has loaded: it is shown once it arrives.
        AppActivity.ShowRewardVideoAd();
        // Running one task instead of idling leaves the next video unloaded, so the third request
        // finds mIsLoadVideoADSuccess false.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(activity.mIsLoadVideoADSuccess);
        AppActivity.ShowRewardVideoAd();
        idle();
        // Three rewards, one for each request, including the request that had to wait for its
        // load; mIsLoadAndShow is cleared once that waiting video has been shown.
        assertEquals(3, ShadowAndroidHelper.rewardsGranted);
        assertFalse(activity.mIsLoadAndShow);
        assertTrue(ShadowAndroidHelper.soundEnabled);
    }

    @Test
    public void interstitialShowsOnlyALoadedAdAndLoadsTheNextAfterClose() {
        AppActivity.ShowInterstitialAd();
        // Two requests in a row open only one ad; after it closes, a new one is loaded, so isValid
        // is true again.
        AppActivity.ShowInterstitialAd();
        idle();
        assertEquals(1, logs("AppActivity").stream().filter("onADOpened"::equals).count());
        assertTrue(activity.mInterstitialAD.isValid());
    }

    @Test
    public void destroyEndsTheAdsAndLogsOut() {
        // Destroying the activity must detach the banner, drop the interstitial and log the
        // account logout line.
        controller.destroy();
        assertNull(activity.mBannerView.getParent());
        assertFalse(activity.mInterstitialAD.isValid());
        assertTrue(logs("AppActivity").contains("退出账号"));
    }
}
