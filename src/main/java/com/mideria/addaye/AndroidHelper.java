/*
 * Declares native methods that Java calls to grant rewards, toggle sound and report
 * anti-addiction.
 */
package com.mideria.addaye;

public class AndroidHelper {
    //获取用户软币
    public static native void DoGetVideoReward();

    //是否开启音效
    public static native void EnableGameSound(Boolean isEnable);

    //防沉迷通过
    public static native void SetAntiAddictionOK();
}
