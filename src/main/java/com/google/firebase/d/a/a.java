/*
 * Subclass of g whose only constructor passes its message straight to g's constructor.
 */
package com.google.firebase.d.a;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Hide;
import com.google.firebase.g;

@KeepForSdk
@Hide
public class a extends g {
    public a(String message) {
        super(message);
    }
}
