/*
 * Takes the extras Bundle from a d link and returns a zzdyy built from it only when those extras
 * hold an invitation id string; otherwise returns null.
 */
package com.google.firebase.b;

import android.os.Bundle;

import com.google.android.gms.internal.zzdyy;
import com.google.firebase.c.d;

public abstract class a {
    public static a getInvitation(d link) {
        Bundle extras = link.a();
        return extras != null &&
                extras.getString("com.google.firebase.appinvite.fdl.extension.InvitationId", null) != null ?
                new zzdyy(extras) : null;
    }

    public abstract String getInvitationId();
}
