/*
 * Hands out one shared c held through a WeakReference, so the instance can be garbage collected
 * when unused; getInstance builds a new zzepn from b_2.d().a() whenever none is alive.
 */
package com.google.firebase.c;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.internal.zzepn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.b_2;

import java.lang.ref.WeakReference;

public abstract class c {
    private static WeakReference zza;

    /**
     * Synchronized on the class so two threads can't both find the reference empty and each create
     * their own instance.
     */
    public static synchronized c getInstance() {
        c service = null;
        if(zza != null) {
            service = (c) zza.get();
        }
        // Covers both the first call and the case where the earlier instance was collected.
        if (service == null) {
            service = new zzepn(b_2.d().a());
            zza = new WeakReference(service);
        }
        return service;
    }

    public abstract b createDynamicLink();

    public abstract Task getDynamicLink(Intent intent);

    public abstract Task getDynamicLink(Uri uri);
}
