/*
 * Stand-in for the anti-addiction server's verification answer, which cannot be had here.
 */
package com.tapsdk.antiaddiction.entities.response;

public class IdentifyState {

    /**
     * 0 verified, 1 pending, 2 failed.
     */
    public int identifyState;
}
