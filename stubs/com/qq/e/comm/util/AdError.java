/*
 * Stand-in for the ad SDK's error, which cannot be had here.
 */
package com.qq.e.comm.util;

public class AdError {

    public static final int NOT_INITIALIZED = 2001;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError notInitialized() {
        return new AdError(NOT_INITIALIZED, "ad SDK not initialised");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
