/*
 * Walks through the anti-addiction dialogs as a player would: fills in fields and clicks views by
 * id, draining the main looper after each step. Each test starts with its own ANDROID_ID. A second
 * start with the same id finds the earlier verification. IO work in RxJava runs on the calling
 * thread, so server replies are handled within a test step. Outcomes are read from the toasts,
 * from the fragments found by tag, from the latest AlertDialog and from the shadow's
 * antiAddictionPassed flag.
 */
package com.mideria.addaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.widget.DialogGameHealthReminder;
import com.tapsdk.antiaddictionui.widget.DialogGameRealName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    private static final String ADULT_ID = "11010519491231002X";
    private static final String MINOR_ID = "11010520160601003X";

    private AppActivity activity;

    @Before
    public void runIoWorkInPlace() {
        // With Schedulers.immediate() every io() subscription runs synchronously, so a
        // submission's reply is handled before click() returns.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // The flag is static and would otherwise carry over from the previous test.
        ShadowAndroidHelper.antiAddictionPassed = false;
    }

    @After
    public void resetHooks() {
        // Restores the default io scheduler for any test that runs later in the same JVM.
        RxJavaHooks.reset();
    }

    private void start(String androidId) throws Exception {
        activity = Start.launch(androidId).get();
        FunctionHelper.InitMainActivity();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View dialogView(String tag) {
        final Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
        // Null when no fragment has the tag, which is how a test sees that a dialog has closed.
        return dialog == null ? null : dialog.getView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets posted work and dialog dismissals finish before the next
        // assertion.
        idle();
    }

    private void submit(String name, String idCard) {
        final View realName = dialogView(DialogGameRealName.TAG);
        ((TextView) realName.findViewById(R.id.et_user_real_name)).setText(name);
        ((TextView) realName.findViewById(R.id.et_user_identification)).setText(idCard);
        click(realName, R.id.tv_function_button);
    }

    /**
     * Returns the message of the latest AlertDialog, after asserting that the dialog is on screen.
     */
    private static String quitBoxMessage() {
        final AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(box.isShowing());
        return ((TextView) box.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void realNameChecksTheEntriesAndLetsAnAdultIn() throws Exception {
        start("adult");
        // An empty name and an empty ID number are rejected in that order, each with its own
        // toast. The third ID differs from ADULT_ID only in its last character; it is rejected and
        // the dialog stays open.
        submit("", ADULT_ID);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        submit("张三", "");
        assertEquals("身份信息不能为空", ShadowToast.getTextOfLatestToast());
        submit("张三", "110105194912310021");
        assertEquals("认证未通过，请提交真实信息", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialogView(DialogGameRealName.TAG));
        assertFalse(ShadowAndroidHelper.antiAddictionPassed);

        // A valid adult ID closes the dialog and reaches SetAntiAddictionOK.
        submit("张三", ADULT_ID);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertNull(dialogView(DialogGameRealName.TAG));
        assertTrue(ShadowAndroidHelper.antiAddictionPassed);

        // Relaunching with the same ANDROID_ID asks for no real name and passes at once.
        ShadowAndroidHelper.antiAddictionPassed = false;
        start("adult");
        assertNull(dialogView(DialogGameRealName.TAG));
        assertTrue(ShadowAndroidHelper.antiAddictionPassed);
    }

    @Test
    public void aMinorPlaysAnHourADay() throws Exception {
        start("minor");
        submit("李四", MINOR_ID);
        final View reminder = dialogView(DialogGameHealthReminder.TAG);
        // A minor's reminder offers 60 minutes; clicking the function button enters the game.
        assertTrue(((TextView) reminder.findViewById(R.id.tv_limit_tips)).getText().toString().contains("60 分钟"));
        click(reminder, R.id.tv_function_button);
        assertTrue(ShadowAndroidHelper.antiAddictionPassed);

        // Fifty-nine virtual minutes pass with no quit box; the sixtieth minute logs the time
        // limit and raises a quit box with the limit message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(AdsTest.logs("AppActivity").contains("时长限制"));
        assertTrue(quitBoxMessage().startsWith("已达到游戏时长限制"));

        // A relaunch finds no time left and shows a different quit box; its positive button exits
        // with status 0.
        start("minor");
        assertTrue(quitBoxMessage().startsWith("未成年玩家无法进行游戏"));
        assertEquals(0, AppActivityTest.exitStatus(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }));
    }

    @Test
    public void tipsOpenTheDetailPanelAndTheCloseIconQuits() throws Exception {
        start("closer");
        final View realName = dialogView(DialogGameRealName.TAG);
        final View detail = realName.findViewById(R.id.ll_detail_tips);
        // The tips link opens the detail panel. The first tap on close only hides the panel and
        // does not exit (-1); the second tap exits with 0 and logs that the dialog was closed.
        click(realName, R.id.tv_real_name_tips);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(-1, AppActivityTest.exitStatus(() -> click(realName, R.id.iv_close)));
        assertEquals(View.GONE, detail.getVisibility());

        assertEquals(0, AppActivityTest.exitStatus(() -> click(realName, R.id.iv_close)));
        assertTrue(AdsTest.logs("AppActivity").contains("防沉迷实名认证过程中点击了关闭实名窗"));
    }

    @Test
    public void reminderButtonsFollowTheLimitType() throws Exception {
        start("reminder");
        // An array, so that the anonymous callback can set the value.
        final boolean[] entered = {false};
        final DialogGameHealthReminder.Callback callback = new DialogGameHealthReminder.Callback() {
            @Override
            public void navigateToRealName() {
            }

            @Override
            public void confirmNotice() {
            }

            @Override
            public void enterGame() {
                entered[0] = true;
            }
        };
        // For both types, the switch-account, exit and real-name buttons are hidden and the
        // function button shows the confirm text, and the dialog closes on click. PAY_LIMIT runs
        // first, so entered[0] is still false for it and becomes true only with REMAIN_TIME_TIPS.
        for (int type : new int[]{DialogGameHealthReminder.TYPE_PAY_LIMIT, DialogGameHealthReminder.TYPE_REMAIN_TIME_TIPS}) {
            DialogGameHealthReminder.getInstance("c", "reminder", type, "提示", "内容", "退出", "继续", callback)
                    .show(activity.getFragmentManager(), DialogGameHealthReminder.TAG);
            idle();
            final View reminder = dialogView(DialogGameHealthReminder.TAG);
            for (int hidden : new int[]{R.id.tv_switch_account_button, R.id.tv_exit_game_button, R.id.tv_navigate_to_real_name_button}) {
                assertEquals(View.GONE, reminder.findViewById(hidden).getVisibility());
            }
            assertEquals("继续", ((TextView) reminder.findViewById(R.id.tv_function_button)).getText().toString());
            click(reminder, R.id.tv_function_button);
            assertNull(dialogView(DialogGameHealthReminder.TAG));
            assertEquals(type == DialogGameHealthReminder.TYPE_REMAIN_TIME_TIPS, entered[0]);
        }

        // TYPE_TIME_LIMIT shows the switch-account button; clicking it logs the click and closes
        // the dialog.
        DialogGameHealthReminder.getInstance("c", "reminder", DialogGameHealthReminder.TYPE_TIME_LIMIT, "提示", "内容", "退出", "继续", callback)
                .show(activity.getFragmentManager(), DialogGameHealthReminder.TAG);
        idle();
        final View timeLimit = dialogView(DialogGameHealthReminder.TAG);
        click(timeLimit, R.id.tv_switch_account_button);
        assertTrue(AdsTest.logs("AppActivity").contains("防沉迷实名认证过程中点击了切换账号按钮"));
        assertNull(dialogView(DialogGameHealthReminder.TAG));
    }
}
