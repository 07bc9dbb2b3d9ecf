/*
 * Stand-in for the anti-addiction SDK's identity entity, which cannot be had here.
 */
package com.tapsdk.antiaddiction.entities;

public class IdentificationInfo {

    public String name;
    public String idCard;
}
