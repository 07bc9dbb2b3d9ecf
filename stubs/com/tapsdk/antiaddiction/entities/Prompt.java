/*
 * Stand-in for the anti-addiction SDK's dialog texts entity, which cannot be had here.
 */
package com.tapsdk.antiaddiction.entities;

public class Prompt {

    public String title;
    public String description;
    public String negativeButton;
    public String positiveButton;
}
