/*
 * Holds a token string and gives value equality on it: equals and hashCode use only the token, and
 * toString prints it under the label "token".
 */
package com.google.firebase.d;

import com.google.android.gms.common.internal.zzbg;

import java.util.Arrays;

public final class d {
    private String a;

    public d(String _token) {
        a = _token;
    }

    public final String a() {
        return this.a;
    }

    @Override
    public final boolean equals(Object o) {
        // Anything not a d, null included, is unequal.
        return !(o instanceof d) ? false : zzbg.zza(this.a, ((d) o).a);
    }

    @Override
    public final int hashCode() {
        // Hashes the same single field equals compares, so equal objects share a hash code.
        return Arrays.hashCode(new Object[]{this.a});
    }

    @Override
    public final String toString() {
        return zzbg.zza(this).zza("token", this.a).toString();
    }
}
