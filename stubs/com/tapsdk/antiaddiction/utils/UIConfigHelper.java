/*
 * Stand-in for the anti-addiction SDK's dialog texts, which cannot be had here: plain defaults.
 */
package com.tapsdk.antiaddiction.utils;

import com.tapsdk.antiaddiction.entities.Prompt;

public enum UIConfigHelper {
    INSTANCE;

    public final Prompt gameRealNameTipsPrompt = prompt("实名认证",
            "根据国家新闻出版署相关规定，所有游戏用户需使用真实有效的身份信息进行实名认证，未完成实名认证的账号无法进入游戏。"
                    + "未成年用户每日游戏时长受到限制。请如实填写您的姓名和身份证号码，所填信息仅用于防沉迷认证，不会用于其他用途。",
            null, "提交");
    public final Prompt hasAuthRecordTipsPrompt = prompt("实名认证",
            "您已提交过实名信息，请核对后重新提交。", null, "提交");
    public final Prompt duringCertificationPrompt = prompt("认证中",
            "您的实名信息正在认证中，认证完成前无法进入游戏。", "退出游戏", "我知道了");

    private static Prompt prompt(String title, String description, String negativeButton, String positiveButton) {
        final Prompt prompt = new Prompt();
        prompt.title = title;
        prompt.description = description;
        prompt.negativeButton = negativeButton;
        prompt.positiveButton = positiveButton;
        return prompt;
    }
}
