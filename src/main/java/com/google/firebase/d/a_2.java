/*
 * Interface with one method that takes a boolean and returns a Task.
 */
package com.google.firebase.d;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface a_2 {
    Task a(boolean flag);
}
