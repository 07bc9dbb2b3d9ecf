/*
 * Collects a user's name and ID number, checks that neither is empty, and submits them for
 * identification, either to the server or to a local check when the kit reports stand-alone mode.
 * A tap on the function button runs checkIdentificationInfo, then request2CheckIdentificationInfo
 * and the stand-alone query, then identifyUserReal, and ends in processIdentifyResult. That last
 * step reports success to RealNameResultCallback, switches to a verifying view, or shows a failure
 * toast. identificationCheckSubscription holds the running request, so a second tap cannot start
 * another and onDestroy can cancel it. Tapping the prompt text opens a full-text panel; while the
 * panel is visible, the next tap on a listened view only closes it.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.entities.IdentificationInfo;
import com.tapsdk.antiaddiction.entities.Prompt;
import com.tapsdk.antiaddiction.entities.response.IdentifyState;
import com.tapsdk.antiaddiction.models.IdentifyModel;
import com.tapsdk.antiaddiction.reactor.Observable;
import com.tapsdk.antiaddiction.reactor.Subscriber;
import com.tapsdk.antiaddiction.reactor.Subscription;
import com.tapsdk.antiaddiction.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tapsdk.antiaddiction.reactor.schedulers.Schedulers;
import com.tapsdk.antiaddiction.skynet.exceptions.AntiServerException;
import com.tapsdk.antiaddiction.utils.AntiAddictionLogger;
import com.tapsdk.antiaddiction.utils.UIConfigHelper;
import com.tapsdk.antiaddictionui.R;
import com.tapsdk.antiaddictionui.utils.ActivityUtils;
import com.tapsdk.antiaddictionui.utils.ToastUtils;

public class DialogGameRealName extends AbsBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "DialogGameRealName";

    private String clientId;
    private String userIdentifier;
    /**
     * When true, an existing-record prompt is shown, and the truncated tips and the detail panel
     * are turned off.
     */
    private boolean hasAuthRecord;
    /**
     * Becomes true only when a result comes back with code 1; it stays false otherwise.
     */
    private boolean isIdentificationInfoVerifying;
    private RealNameResultCallback realNameResultCallback;

    private TextView tvTitle;
    private ImageView ivClose;
    private TextView tvRealNameTips;
    private EditText etUserRealName;
    private EditText etUserIdentification;
    private TextView tvFunctionButton;
    private TextView tvUserAuthorizationVerifyingTips;
    private LinearLayout llDetailTips;
    private TextView tvDetailInformationTips;

    private static final int DETAIL_TIPS_MAX_LINE = 3;
    /**
     * Once the prompt needs more than DETAIL_TIPS_MAX_LINE lines, it is cut and ends with an
     * ellipsis and this suffix in a highlight color. The suffix is one space plus four characters,
     * five in all.
     */
    private static final String TIPS_SUFFIX = " 详细内容";
    private Subscription identificationCheckSubscription;
    /**
     * One model per dialog; it supplies both the local and the server identification observables.
     */
    private final IdentifyModel identifyModel = new IdentifyModel();
    /**
     * Reused across submissions. checkIdentificationInfo overwrites name and idCard every time it
     * passes.
     */
    private IdentificationInfo userEditIdentificationInfo;

    /**
     * Only the two ids and the auth-record flag go into the arguments. The callback stays in a
     * field and may be null, and both places that call it check for null first.
     */
    public static DialogGameRealName getInstance(String clientId,
                                                 String userIdentifier,
                                                 boolean hasAuthRecord,
                                                 RealNameResultCallback callback
    ) {
        final DialogGameRealName realNameDialog = new DialogGameRealName();

        final Bundle data = new Bundle();
        data.putString("client_id", clientId);
        data.putString("user_identifier", userIdentifier);
        data.putBoolean("key_has_auth_record", hasAuthRecord);
        realNameDialog.setArguments(data);

        realNameDialog.realNameResultCallback = callback;

        return realNameDialog;
    }

    @Override
    public void handleArgumentsData() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            clientId = arguments.getString("client_id");
            userIdentifier = arguments.getString("user_identifier");
            hasAuthRecord = arguments.getBoolean("key_has_auth_record");
        }
    }

    @Override
    public void initView(View rootView) {
        // The title and the close icon live in the included title bar, so they are found through
        // it.
        final View titleBarView = rootView.findViewById(R.id.include_title_bar);
        tvTitle = titleBarView.findViewById(R.id.tv_title);
        ivClose = titleBarView.findViewById(R.id.iv_close);
        tvRealNameTips = rootView.findViewById(R.id.tv_real_name_tips);
        etUserRealName = rootView.findViewById(R.id.et_user_real_name);
        etUserIdentification = rootView.findViewById(R.id.et_user_identification);
        tvFunctionButton = rootView.findViewById(R.id.tv_function_button);
        tvUserAuthorizationVerifyingTips = rootView.findViewById(R.id.tv_user_authorization_verifying_tips);
        llDetailTips = rootView.findViewById(R.id.ll_detail_tips);
        tvDetailInformationTips = rootView.findViewById(R.id.tv_detail_information_tips);

        Prompt promptBean;
        // Either configured prompt may be null; then the title, tips and button keep whatever text
        // they already have.
        if (hasAuthRecord) {
            promptBean = UIConfigHelper.INSTANCE.hasAuthRecordTipsPrompt;
        } else {
            promptBean = UIConfigHelper.INSTANCE.gameRealNameTipsPrompt;
        }
        if (promptBean != null) {
            tvTitle.setText(promptBean.title);
            final Spanned realNameTips = Html.fromHtml(promptBean.description);
            tvRealNameTips.setText(realNameTips);
            // The same parsed text fills the scrollable detail panel, so the panel still shows the
            // full prompt after the short view is truncated below.
            tvDetailInformationTips.setText(realNameTips);
            tvFunctionButton.setText(promptBean.positiveButton);
        }

        // The truncation is posted so it runs after layout, when getLineCount and getLayout
        // reflect the rendered text; before layout, getLayout is not yet available.
        if (!hasAuthRecord) {
            //动态设置显示详细tips文字形式
            tvRealNameTips.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            final StringBuilder realNameTips = new StringBuilder();
                            if (tvRealNameTips.getLineCount() > DETAIL_TIPS_MAX_LINE) {
                                // Example: if the third line ends at index 60, subRange is 60 - 5
                                // - 3 = 52, so 52 characters plus "..." plus the 5-character
                                // suffix come back to 60. The text is taken as a plain string, so
                                // any HTML styling is lost in the truncated view.
                                int lastLineEndIndex = tvRealNameTips.getLayout().getLineEnd(DETAIL_TIPS_MAX_LINE - 1);
                                int subRange = lastLineEndIndex - TIPS_SUFFIX.length() - 3;
                                final String realNameTipsStr = realNameTips.append(tvRealNameTips.getText().toString().substring(0, subRange))
                                        .append("...")
                                        .append(TIPS_SUFFIX)
                                        .toString();

                                final SpannableString spanRef = new SpannableString(realNameTipsStr);
                                // Both spans cover exactly the suffix's range, so only the suffix
                                // is colored and bold.
                                final int suffixStartIndex = realNameTipsStr.indexOf(TIPS_SUFFIX);
                                //设置文字颜色
                                spanRef.setSpan(new ForegroundColorSpan(Color.parseColor("#15C5CE")),
                                        suffixStartIndex, suffixStartIndex + TIPS_SUFFIX.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                //设置文字加粗显示
                                spanRef.setSpan(new StyleSpan(Typeface.BOLD),
                                        suffixStartIndex, suffixStartIndex + TIPS_SUFFIX.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                tvRealNameTips.setText(spanRef);
                            }
                        }
                    }
            );
        }

        // The close icon is forced visible. It shares this listener with the tips text and the
        // function button, and onClick tells them apart by view id.
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(this);
        tvRealNameTips.setOnClickListener(this);
        tvFunctionButton.setOnClickListener(this);

        // Scrolling movement lets the full prompt scroll inside the detail panel when it is taller
        // than the view.
        tvDetailInformationTips.setMovementMethod(ScrollingMovementMethod.getInstance());

        // setRawInputType brings up a numeric keyboard but changes no other state, so the
        // characters the existing key listener accepts are unchanged.
        etUserIdentification.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    }


    @Override
    public int layoutResId() {
        return R.layout.antiaddictionui_dialog_game_real_name;
    }

    @Override
    public void onClick(View v) {
        // While the detail panel is open, any tap only hides it and is used up. Example: tapping
        // close with the panel visible does not close the dialog.
        if (isDetailTipsShowing()) {
            return;
        }

        int vId = v.getId();
        // Close tells the callback, then falls through to the dismiss at the end of the method.
        if (vId == R.id.iv_close) {
            if (realNameResultCallback != null) {
                realNameResultCallback.onCloseRealName();
            }
        } else if (vId == R.id.tv_real_name_tips) {
            // Only the no-record case opens the detail panel; this tap never dismisses.
            if (!hasAuthRecord) {
                llDetailTips.setVisibility(View.VISIBLE);
            }
            return;
        } else if (vId == R.id.tv_function_button) {
            // Before verification starts, a tap validates and submits but keeps the dialog open.
            // After a code 1 result, the tap skips this block and falls through to dismiss.
            if (!isIdentificationInfoVerifying) {
                if (checkIdentificationInfo()) {
                    //发起实名认证信息校验
                    request2CheckIdentificationInfo();
                }
                return;
            }
        } else {
            // Taps on any other view are ignored.
            return;
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending identification, so its result is not delivered after the fragment is
        // destroyed.
        if (identificationCheckSubscription != null) {
            identificationCheckSubscription.unsubscribe();
        }
    }

    /**
     * Has a side effect: when the panel is visible it hides it and returns true, so the caller
     * treats the tap as used up.
     */
    private boolean isDetailTipsShowing() {
        if (llDetailTips.getVisibility() == View.VISIBLE) {
            llDetailTips.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Only an empty field is rejected; no format or length rule is applied to either value. The
     * values are stored exactly as typed, and only after both checks pass.
     */
    private boolean checkIdentificationInfo() {
        //简单检测姓名字段
        final String userName = etUserRealName.getEditableText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.safeToast(getActivity(), "姓名不能为空");
            return false;
        }

        //简单检测身份证号码
        final String idCard = etUserIdentification.getEditableText().toString();
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.safeToast(getActivity(), "身份信息不能为空");
            return false;
        }

        if (userEditIdentificationInfo == null) {
            userEditIdentificationInfo = new IdentificationInfo();
        }
        userEditIdentificationInfo.name = userName;
        userEditIdentificationInfo.idCard = idCard;

        return true;
    }

    private void request2CheckIdentificationInfo() {
        // There is nothing to send unless checkIdentificationInfo has passed at least once.
        if (userEditIdentificationInfo == null) return;

        // The values are copied into locals now, so a later tap that overwrites
        // userEditIdentificationInfo does not change what this request sends.
        final String userName = userEditIdentificationInfo.name;
        final String idCard = userEditIdentificationInfo.idCard;
        //用户点击检测按钮，检测是否在异常状态下
        AntiAddictionKit.checkIfStartStandAloneMode(
                new Callback<Boolean>() {
                    // If the stand-alone query itself fails, the server path is used.
                    @Override
                    public void onError(Throwable e) {
                        //默认情况下调用网络服务，如果出现异常，根据异常情况判断
                        identifyUserReal(false, clientId, userIdentifier, userName, idCard);
                    }

                    @Override
                    public void onSuccess(Boolean isStandAlone) {
                        identifyUserReal(isStandAlone, clientId, userIdentifier, userName, idCard);
                    }
                }
        );
    }

    /**
     * 在单机模式下进行本地实名认证
     *
     * @param uniqueId   唯一id
     * @param name       用户姓名
     * @param identityNo 用户身份证号码
     */
    private Observable<IdentifyState> identifyLocalReal(String uniqueId, String name, String identityNo) {
        // The local check needs a live Activity. Without one, the observable fails at once, and
        // the subscriber's onError handles it as a non-server error.
        final Activity activity = getActivity();
        if (ActivityUtils.isActivityAlive(activity)) {
            return identifyModel.identifyUserLocal(activity, uniqueId, name, identityNo);
        }

        return Observable.error(new Throwable("unexpected exception"));
    }

    private Observable<IdentifyState> chooseIdentifyObservable(boolean isStandAlone,
                                                               String clientId,
                                                               String userIdentifier,
                                                               String name,
                                                               String identityNo) {
        Observable<IdentifyState> identifyObservable;
        // Local mode identifies the user by userIdentifier alone; the server call also passes
        // clientId.
        if (isStandAlone) {
            identifyObservable = identifyLocalReal(userIdentifier, name, identityNo);
        } else {
            identifyObservable = identifyModel.identifyUserManually(clientId, userIdentifier, name, identityNo);
        }

        return identifyObservable;
    }

    private void identifyUserReal(boolean isStandAlone,
                                  String clientId,
                                  String userIdentifier,
                                  String name,
                                  String identityNo) {
        // Only a subscription that is still subscribed blocks a new request, so a finished or
        // cancelled one lets the next tap submit again.
        if (identificationCheckSubscription != null && !identificationCheckSubscription.isUnsubscribed()) {
            return;
        }

        final Observable<IdentifyState> identifyObservable = chooseIdentifyObservable(isStandAlone, clientId, userIdentifier, name, identityNo);

        // The work runs on the io scheduler and results come back on the main thread, because
        // processIdentifyResult changes views.
        identificationCheckSubscription =
                identifyObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<IdentifyState>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Example: a server error with status 503 triggers a second
                                // stand-alone query and, in stand-alone mode, a local retry.
                                // Status 400 or a non-server error only shows a toast, whose
                                // fallback text depends on whether the error came from the server.
                                if (e instanceof AntiServerException && ((AntiServerException) e).statusCode >= 500) {
                                    AntiAddictionLogger.e("auth service failed");
                                    //说明服务器端出现异常，进行单机检测
                                    AntiAddictionKit.checkIfStartStandAloneMode(
                                            new Callback<Boolean>() {
                                                @Override
                                                public void onError(Throwable standAloneError) {
                                                    // The toast uses the original server error e, not
                                                    // the error from the stand-alone query.
                                                    ToastUtils.safeToast(getActivity(), ToastUtils.fetchErrorMessage(e, "认证未通过，请提交真实信息"));
                                                }

                                                @Override
                                                public void onSuccess(Boolean isStandAlone) {
                                                    if (isStandAlone) {
                                                        // The retry is stored in
                                                        // identificationCheckSubscription, so the in-flight
                                                        // guard in identifyUserReal and the unsubscribe in
                                                        // onDestroy cover it.
                                                        identificationCheckSubscription = identifyLocalReal(userIdentifier, name, identityNo)
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Subscriber<IdentifyState>() {
                                                                    @Override
                                                                    public void onCompleted() {

                                                                    }

                                                                    @Override
                                                                    public void onError(Throwable e) {
                                                                        ToastUtils.safeToast(getActivity(), ToastUtils.fetchErrorMessage(e, "认证未通过，请提交真实信息"));
                                                                    }

                                                                    @Override
                                                                    public void onNext(IdentifyState state) {
                                                                        // The local retry's result goes through the same
                                                                        // handling as a server result.
                                                                        processIdentifyResult(state);
                                                                    }
                                                                });
                                                    } else {
                                                        //正常抛出
                                                        ToastUtils.safeToast(getActivity(), ToastUtils.fetchErrorMessage(e, "认证未通过，请提交真实信息"));
                                                    }
                                                }
                                            }
                                    );
                                } else {
                                    ToastUtils.safeToast(getActivity(), ToastUtils.fetchErrorMessage(e, (e instanceof AntiServerException) ? "认证未通过，请提交真实信息" : "网络异常，请稍后重试"));
                                }
                            }

                            @Override
                            public void onNext(IdentifyState state) {
                                // Code 0 closes the dialog, code 1 switches to the verifying view,
                                // and anything else shows the failure toast.
                                processIdentifyResult(state);
                            }
                        });
    }

    /**
     * Maps the state code. Null or any code other than 0 and 1 clears the verifying flag and
     * toasts failure; 0 reports success, then dismisses; 1 switches to the review view.
     */
    private void processIdentifyResult(IdentifyState state) {
        if (state == null) {
            isIdentificationInfoVerifying = false;
            ToastUtils.safeToast(getActivity(), "认证未通过，请提交真实信息");
            return;
        }

        if (state.identifyState == 0) {
            ToastUtils.safeToast(getActivity(), "提交成功");
            if (realNameResultCallback != null) {
                realNameResultCallback.onRealNameSuccess(state);
            }

            dismissAllowingStateLoss();
        } else if (state.identifyState == 1) {
            isIdentificationInfoVerifying = true;

            //切换为认证中提示
            tvUserAuthorizationVerifyingTips.setVisibility(View.VISIBLE);
            tvRealNameTips.setVisibility(View.GONE);
            etUserRealName.setVisibility(View.GONE);
            etUserIdentification.setVisibility(View.GONE);

            //更新实名认证结果提示文字
            final Prompt verifyingPrompt = UIConfigHelper.INSTANCE.duringCertificationPrompt;
            // If no verifying prompt is configured, the review view keeps its layout text and the
            // button keeps its current label.
            if (verifyingPrompt != null) {
                final Spanned resultTipsRef = Html.fromHtml(verifyingPrompt.description);
                tvUserAuthorizationVerifyingTips.setText(resultTipsRef);
                tvFunctionButton.setText(verifyingPrompt.positiveButton);
            }
        } else {
            isIdentificationInfoVerifying = false;
            ToastUtils.safeToast(getActivity(), "认证未通过，请提交真实信息");
        }
    }

    /**
     * Host hooks: onRealNameSuccess receives the code-0 state before the dialog dismisses, and
     * onCloseRealName runs when the close icon is tapped, just before dismissal.
     */
    public interface RealNameResultCallback {
        void onRealNameSuccess(IdentifyState identifyState);

        void onCloseRealName();
    }

}
