/*
 * Shows a modal reminder for play-time, payment and certification limits, and turns the user's tap
 * into an account switch, an app exit, a host callback or a plain dismissal. getInstance stores
 * the texts and the limit type in the fragment arguments and keeps the callback in a field.
 * handleArgumentsData copies the arguments back into fields, and initView relies on those fields,
 * so it must run first. currentLimitType is the shared state that both the visible buttons and the
 * function button's action branch on.
 */
package com.tapsdk.antiaddictionui.widget;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.entities.Prompt;
import com.tapsdk.antiaddiction.utils.UIConfigHelper;
import com.tapsdk.antiaddictionui.R;

public class DialogGameHealthReminder extends AbsBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "DialogAccountLimit";

    /**
     * Limit type codes given to getInstance. They choose where the prompt texts come from, which
     * buttons are shown and what the function button does; only TYPE_DURING_CERTIFICATION takes
     * its texts from the kit's UI config instead of the passed strings.
     */
    public static final int TYPE_TIME_LIMIT = 1001;
    public static final int TYPE_DURING_CERTIFICATION = 1002;
    public static final int TYPE_REMAIN_TIME_TIPS = 1004;
    public static final int TYPE_PAY_LIMIT = 1005;
    public static final int TYPE_OUT_OF_PLAYABLE_TIME = 1003;
    private String clientId;
    private String userIdentifier;
    private String title;
    private String description;
    private String negativeButtonStr;
    private String positiveButtonStr;
    private int currentLimitType;

    private TextView tvTitle;
    private TextView tvLimitTips;
    private TextView tvSwitchAccountButton;
    private TextView tvExitGameButton;
    private TextView tvNavigation2RealNameButton;
    private TextView tvFunctionButton;
    private Callback reminderCallback;

    /**
     * The Bundle keys used here must match the ones handleArgumentsData reads back. Any of the
     * strings may be null and is stored as given.
     */
    public static DialogGameHealthReminder getInstance(String clientId,
                                                       String userIdentifier,
                                                       int limitType,
                                                       String title,
                                                       String desc,
                                                       String negativeButtonStr,
                                                       String positiveButtonStr,
                                                       Callback callback) {
        final DialogGameHealthReminder reminder = new DialogGameHealthReminder();

        final Bundle data = new Bundle();
        data.putString("client_id", clientId);
        data.putString("user_identifier", userIdentifier);
        data.putInt("key_limit_type", limitType);
        data.putString("key_title", title);
        data.putString("key_desc", desc);
        data.putString("key_negative_button", negativeButtonStr);
        data.putString("key_positive_button", positiveButtonStr);
        reminder.setArguments(data);

        // The callback is kept only in this field and is not put into the arguments Bundle.
        reminder.reminderCallback = callback;
        return reminder;
    }

    @Override
    public void handleArgumentsData() {
        // With no arguments, every field keeps its default: the strings stay null and
        // currentLimitType stays 0. Zero matches no type constant, so updateButtonView shows
        // switch-account, and the function button only dismisses.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            clientId = arguments.getString("client_id");
            userIdentifier = arguments.getString("user_identifier");
            currentLimitType = arguments.getInt("key_limit_type");
            title = arguments.getString("key_title");
            description = arguments.getString("key_desc");
            negativeButtonStr = arguments.getString("key_negative_button");
            positiveButtonStr = arguments.getString("key_positive_button");
        }
    }

    @Override
    public void initView(View rootView) {
        // The title is looked up inside the included title bar rather than the root, so that
        // included layout must contain tv_title.
        tvTitle = rootView.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title);
        tvLimitTips = rootView.findViewById(R.id.tv_limit_tips);
        tvSwitchAccountButton = rootView.findViewById(R.id.tv_switch_account_button);
        tvExitGameButton = rootView.findViewById(R.id.tv_exit_game_button);
        tvNavigation2RealNameButton = rootView.findViewById(R.id.tv_navigate_to_real_name_button);
        tvFunctionButton = rootView.findViewById(R.id.tv_function_button);

        tvSwitchAccountButton.setOnClickListener(this);
        tvExitGameButton.setOnClickListener(this);
        tvNavigation2RealNameButton.setOnClickListener(this);
        tvFunctionButton.setOnClickListener(this);

        updateButtonView();
        // The kit setting can only hide the switch-account button that updateButtonView showed.
        if (!AntiAddictionKit.showSwitchAccount()) {
            tvSwitchAccountButton.setVisibility(View.GONE);
        }

        Prompt promptBean;
        // Example: type 1002 ignores the title and description passed to getInstance and uses the
        // configured duringCertificationPrompt, which may be null. Every other type wraps the
        // passed strings in a fresh Prompt, so the null check below can only skip the configured
        // case.
        if (currentLimitType == TYPE_DURING_CERTIFICATION) {
            promptBean = UIConfigHelper.INSTANCE.duringCertificationPrompt;
        } else {
            promptBean = new Prompt();
            promptBean.title = title;
            promptBean.description = description;
            promptBean.negativeButton = negativeButtonStr;
            promptBean.positiveButton = positiveButtonStr;
        }
        if (promptBean != null) {
            tvTitle.setText(promptBean.title);
            // The description is parsed as HTML so its markup is rendered. The positive label goes
            // on both the real-name button and the function button, but updateButtonView keeps the
            // real-name button hidden.
            tvLimitTips.setText(Html.fromHtml(promptBean.description));
            tvExitGameButton.setText(promptBean.negativeButton);
            tvNavigation2RealNameButton.setText(promptBean.positiveButton);
            tvFunctionButton.setText(promptBean.positiveButton);
        }
    }


    /**
     * 根据当前弹窗类型更新按钮视图显示状态
     */
    private void updateButtonView() {
        // Baseline state: only the function button is shown. The switch-account choice below
        // depends on the type, and initView hides it too when the kit does not allow switching.
        tvExitGameButton.setVisibility(View.GONE);
        tvNavigation2RealNameButton.setVisibility(View.GONE);
        tvFunctionButton.setVisibility(View.VISIBLE);

        // Example: type 1004 or 1005 leaves only the function button. Types 1001, 1002 and 1003
        // also show switch-account, unless initView hides it afterward.
        if (currentLimitType == TYPE_REMAIN_TIME_TIPS || currentLimitType == TYPE_PAY_LIMIT) {
            tvSwitchAccountButton.setVisibility(View.GONE);
        } else {
            tvSwitchAccountButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.antiaddictionui_dialog_game_health_reminder;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        //①切换账号操作
        if (vId == R.id.tv_switch_account_button) {
            AntiAddictionKit.switchAccount();
            dismissAllowingStateLoss();
        } else if (vId == R.id.tv_exit_game_button) {
            //②结束游戏操作
            getActivity().finishAffinity();
            System.exit(0);
        } else if (vId == R.id.tv_navigate_to_real_name_button) {
            //③跳转至实名认证流程
            dismissAllowingStateLoss();
            reminderCallback.navigateToRealName();
        } else if (vId == R.id.tv_function_button) {
            // The dialog closes first for every type, then the type decides the rest. Example:
            // 1001, 1002 and 1003 exit the app, 1004 calls enterGame if a callback was given, and
            // 1005 needs nothing more.
            dismissAllowingStateLoss();

            if (currentLimitType == TYPE_DURING_CERTIFICATION || currentLimitType == TYPE_OUT_OF_PLAYABLE_TIME) {
                getActivity().finishAffinity();
                System.exit(0);
            } else if (currentLimitType == TYPE_REMAIN_TIME_TIPS) {
                if (reminderCallback != null) {
                    reminderCallback.enterGame();
                }
            } else if (currentLimitType == TYPE_PAY_LIMIT) {
                dismissAllowingStateLoss();
            } else if (currentLimitType == TYPE_TIME_LIMIT) {
                getActivity().finishAffinity();
                System.exit(0);
            }
        }
    }


    /**
     * Host hooks: navigateToRealName runs after the real-name button dismisses the dialog, and
     * enterGame runs after the function button is tapped for type 1004.
     */
    public interface Callback {

        void navigateToRealName();

        void confirmNotice();

        void enterGame();
    }
}
