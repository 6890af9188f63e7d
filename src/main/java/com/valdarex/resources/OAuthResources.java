/*
 * Declares a single int constant whose value lies above every LayoutResources value.
 */
package com.valdarex.resources;

public final class OAuthResources {

    public static final int esdk__oauth = 2131492864;
}
