/*
 * Stand-in for the anti-addiction SDK's server error, which cannot be had here.
 */
package com.tapsdk.antiaddiction.skynet.exceptions;

public class AntiServerException extends Exception {

    public final int statusCode;

    public AntiServerException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
