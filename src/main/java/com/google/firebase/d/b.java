/*
 * Implements e_2 with an a(int) that ignores its argument entirely.
 */
package com.google.firebase.d;

import com.google.android.gms.common.internal.Hide;
import com.google.firebase.e_2;

@Hide
public final class b implements e_2 {
    @Override
    public final void a(int i) {
    }
}
