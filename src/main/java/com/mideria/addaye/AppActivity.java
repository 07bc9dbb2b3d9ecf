/*
 * Hosts the cocos2d-x game and connects it to GDT ads and the TapTap anti-addiction kit. onCreate
 * only stores the instance for the static entry points and FunctionHelper, and the ad and
 * anti-addiction objects are created later, when Init runs. ShowInterstitialAd and
 * ShowRewardVideoAd therefore need Init to have run first. Reward video state lives in two flags:
 * mIsLoadVideoADSuccess is set by onADLoad and cleared on close, and mIsLoadAndShow marks a show
 * request that waits for a load. Showing a video mutes game sound through AndroidHelper, and
 * closing it restores sound and preloads the next one.
 */
package com.mideria.addaye;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * One activity serves as the listener for the banner, interstitial and reward video ads. The
 * static entry points use _appActivity, which onCreate sets.
 */
public class AppActivity extends Cocos2dxActivity implements UnifiedBannerADListener, UnifiedInterstitialADListener, RewardVideoADListener {
    /**
     * Set only by an onCreate that runs as task root, so a static entry point called before that
     * dereferences null and throws NullPointerException.
     */
    private static AppActivity _appActivity;
    public final String TAG = getClass().getSimpleName();
    /**
     * Set by Init to the view with android.R.id.content, and getBanner adds the banner to it.
     */
    ViewGroup bannerContainer;
    UnifiedBannerView mBannerView;
    UnifiedInterstitialAD mInterstitialAD;
    RewardVideoAD mRewardVideoAD;
    //是否加载成功
    boolean mIsLoadVideoADSuccess;
    //是否加载完展示
    boolean mIsLoadAndShow;

    /**
     * Shows the interstitial if a valid one is loaded; otherwise it only starts a load, so nothing
     * is shown for this request and the caller must ask again later.
     */
    public static void ShowInterstitialAd() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnifiedInterstitialAD iad = _appActivity.mInterstitialAD;
                if (iad.isValid()) {
                    iad.show();
                } else {
                    iad.loadAD();
                }
            }
        });
    }

    public static void ShowRewardVideoAd() {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果预加载成功，直接展示；否则走加载并展示逻辑
                if (_appActivity.mIsLoadVideoADSuccess) {
                    if (_appActivity.mRewardVideoAD.isValid()) {
                        _appActivity.mRewardVideoAD.showAD();
                        return;
                    } else {
                        Log.i(_appActivity.TAG, "ShowRewardVideoAd: No reward video is available.");
                    }
                }
                _appActivity.mRewardVideoAD.loadAD();
                // onADLoad consumes this flag by showing the video and clearing it, and onError
                // clears it when the load fails.
                _appActivity.mIsLoadAndShow = true;
            }
        });
    }

    //获取banner广告，已创建则直接返回
    private UnifiedBannerView getBanner() {
        String posId = getPosID();
        // Returns the existing banner so that repeated calls never add a second view to the
        // container.
        if (this.mBannerView != null) {
            return this.mBannerView;
        }
        this.mBannerView = new UnifiedBannerView(this, posId, this);
        // bannerContainer must already be set, which Init does before it first calls getBanner.
        this.bannerContainer.addView(this.mBannerView, getUnifiedBannerLayoutParams());
        return this.mBannerView;
    }

    private String getPosID() {
        return "YOUR_BANNER_POS_ID";
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Width is the full screen width and height is width / 6.4, so 1080 px gives round(168.75)
        // = 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The dialog can't be cancelled, and its one button ends the process with System.exit(0), so
     * the player can only leave the game.
     */
    private void QuitMsgBox(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("防沉迷系统");
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        alertDialog.show();
    }

    private void taptapAntiAddictionAgeRange() {
        int age = AntiAddictionKit.currentUserAgeLimit();
        Log.d(TAG, "玩家段年龄段是：" + age);
    }

    private void taptapAntiAddictionInit() {
        Log.d(TAG, "taptapAntiAddictionInit()");
        Config config = new Config.Builder()
                /**
                 * 防沉迷业务 ID
                 */
                .withClientId("YOUR_TAPTAP_CLIENT_ID")
                //启用 TapTap 登录
                .enableTapLogin(true)
                //设置是否显示切换账号
                .showSwitchAccount(false)
                .build();
        // The callback's int code selects the action, and codes not listed in the switch are
        // ignored.
        AntiAddictionUIKit.init(this, config,
                new AntiAddictionUICallback() {
                    @Override
                    public void onCallback(int i, Map<String, Object> map) {
                        switch (i) {
                            //防沉迷通过，进入游戏
                            case 500: {

                                Log.d(TAG, "防沉迷登陆成功");
                                // Starts the kit's play session, which the 1050 case and
                                // taptapAntiAddictionLogout end with leaveGame.
                                AntiAddictionUIKit.enterGame();
                                AndroidHelper.SetAntiAddictionOK();
                                break;
                            }
                            //未成年玩家无法进行游戏
                            case 1030: {
                                Log.d(TAG, "防沉迷未成年玩家无法进行游戏");
                                QuitMsgBox("未成年玩家无法进行游戏。点击“确定”退出游戏。");
                                break;
                            }
                            //时长限制
                            case 1050: {
                                Log.d(TAG, "时长限制");
                                // Ends the play session before the blocking dialog appears, and
                                // the process exits once its button is pressed.
                                AntiAddictionUIKit.leaveGame();
                                QuitMsgBox("已达到游戏时长限制，无法继续游戏。点击“确定”退出游戏。");
                                break;
                            }
                            //实名认证过程中点击了切换账号
                            case 1001: {
                                Log.d(TAG, "防沉迷实名认证过程中点击了切换账号按钮");
                                break;
                            }
                            //用户关闭实名窗，退出游戏
                            case 9002: {
                                Log.d(TAG, "防沉迷实名认证过程中点击了关闭实名窗");
                                System.exit(0);
                                break;
                            }
                            //退出账号
                            case 1000: {
                                Log.d(TAG, "退出账号");
                                break;
                            }
                        }
                    }
                });
    }


    private void taptapAntiAddictionLogout() {
        /**
         * 离开游戏并登出防沉迷账号
         */
        AntiAddictionUIKit.leaveGame();
        AntiAddictionUIKit.logout();
    }

    private void taptapAntiAddictionTapLogin() {
        // A missing or empty ANDROID_ID is replaced with a fixed identifier, so startup always
        // gets a non-empty one.
        String userIdentifier = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (userIdentifier == null || userIdentifier.isEmpty()) {
            userIdentifier = "ABCDEFGHIJKLMN";
        }
        // startup must follow AntiAddictionUIKit.init, which Init ensures by calling
        // taptapAntiAddictionInit first, and its results arrive in the callback above.
        AntiAddictionUIKit.startup(this, userIdentifier);
        String log = String.format(Locale.getDefault(), "Tap 快速认证， userIdentifier = %s", userIdentifier);
        Log.d(TAG, log);
    }


    /**
     * Meant to run after a task-root onCreate, on the UI thread, as
     * FunctionHelper.InitMainActivity posts it. A second call would create new reward and
     * interstitial objects and set up the kits again, while getBanner reuses the existing banner.
     */
    public void Init() {
        Log.d(TAG, "AppActivity::Init() run...");
        GDTAdSdk.init(getApplicationContext(), "YOUR_GDT_APP_ID");

        // Must come before getBanner, which adds the banner to this container.
        this.bannerContainer = this.findViewById(android.R.id.content);
        this.getBanner().loadAD();

        // The reward video and the interstitial start loading at once, so a later show request may
        // find them already valid.
        mRewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", this);
        mRewardVideoAD.loadAD();

        mInterstitialAD = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", this);
        mInterstitialAD.loadAD();
        // Initialization comes before TapTap login, because startup relies on the configured kit.
        taptapAntiAddictionInit();
        taptapAntiAddictionTapLogin();
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClose() {
        // Clearing the flag means a show request before the next onADLoad goes through the
        // load-and-show path instead of reusing the closed video.
        Log.i(TAG, "onADClose");
        //开启音效
        AndroidHelper.EnableGameSound(true);
        mIsLoadVideoADSuccess = false;
        mRewardVideoAD.loadAD();
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
        // Preloads the next interstitial, so the next ShowInterstitialAd can find it valid and
        // show it directly.
        mInterstitialAD.loadAD();
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADLoad() {
        Log.i(TAG, "onADLoad");
        // If a show is pending but the loaded video is not valid, mIsLoadAndShow stays true until
        // a later onADLoad shows a video or onError clears it.
        mIsLoadVideoADSuccess = true;
        if (mIsLoadAndShow) {
            if (mRewardVideoAD.isValid()) {
                mRewardVideoAD.showAD();
                mIsLoadAndShow = false;
            }
        }
    }

    @Override
    public void onADOpened() {
        Log.i(TAG, "onADOpened");
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
        //关闭音效
        AndroidHelper.EnableGameSound(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // If this is not the task root, all setup is skipped. The flags, _appActivity and
        // FunctionHelper keep whatever they held before.
        if (!this.isTaskRoot()) {
            return;
        }

        mIsLoadVideoADSuccess = false;
        mIsLoadAndShow = false;

        // A later task-root instance replaces the stored activity, and FunctionHelper is pointed
        // at the new one too.
        _appActivity = this;
        //初始化functionHelper
        FunctionHelper.init(_appActivity);
    }

    /**
     * The anti-addiction session is logged out together with the activity that set it up; an
     * instance that was not task root leaves it alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an activity destroyed before Init created the ads.
        if (this.mBannerView != null) {
            this.mBannerView.destroy();
        }
        if (this.mInterstitialAD != null) {
            this.mInterstitialAD.destroy();
        }
        if (_appActivity == this) {
            taptapAntiAddictionLogout();
        }
    }

    @Override
    public void onError(AdError adError) {
        // The requested reward video failed to load, so a later load must not show it unasked.
        mIsLoadAndShow = false;
        String log = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
        Log.i(TAG, "onError, adError=" + log);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs, and nothing here reloads; ShowInterstitialAd starts a new load when it finds
        // the interstitial invalid.
        String log = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
        Log.i(TAG, log);
    }

    @Override
    public void onRenderFail() {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess() {
        Log.i(TAG, "onRenderSuccess，建议在此回调后再调用展示方法");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        //判断当前是不是简洁版，如果是就直接给钱
        if (StaticValues.IS_CLEAN_VERSION) {
            AndroidHelper.DoGetVideoReward();
        }
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached");
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
    }
}
