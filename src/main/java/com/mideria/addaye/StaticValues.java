package com.mideria.addaye;

/**
 * Holds compile-time build flags, and IS_CLEAN_VERSION gates reward granting in AppActivity.
 */
public class StaticValues {

    //游戏类型
    static final int GAME_TYPE = 0;
    //此变量用以判断游戏是否为免费的简洁版
    static final boolean IS_CLEAN_VERSION = true;
}
