/*
 * Wraps a zzepi that may be null; a() returns its zzd() Bundle, or a new empty Bundle when none
 * was given.
 */
package com.google.firebase.c;

import android.os.Bundle;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.common.util.zzi;
import com.google.android.gms.internal.zzepi;

public class d {
    private final zzepi a;

    @Hide
    public d(zzepi _data) {
        if (_data == null) {
            a = null;
        } else {
            // The zzc() of 0 is overwritten in place before storing, so a() never reads the object
            // with that value.
            if (_data.zzc() == 0) {
                _data.zza(zzi.zzd().zza());
            }
            a = _data;
        }
    }

    @Hide
    public final Bundle a() {
        return a == null ? new Bundle() : a.zzd();
    }
}
