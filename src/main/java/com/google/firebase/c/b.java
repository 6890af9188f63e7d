/*
 * Builds a Bundle with an "apiKey" entry, added only when b_2.d() is non-null, and a nested empty
 * "parameters" Bundle, keeping the given zzepn.
 */
package com.google.firebase.c;

import android.os.Bundle;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.internal.zzepn;
import com.google.firebase.b_2;

public final class b {
    private final Bundle b;
    private final Bundle c;
    private final zzepn a;

    @Hide
    public b(zzepn _service) {
        a = _service;
        b = new Bundle();
        if (b_2.d() != null) {
            b.putString("apiKey", b_2.d().c().a());
        }
        c = new Bundle();
        b.putBundle("parameters", c);
    }
}
