/*
 * Runnable run once the user agrees to location use. It shows a wait toast, records the agreement
 * on the activity and in a stored count, and then adds a location submemo with kind 128.
 */
package com.valdarex.controller.memo;

import android.view.Gravity;

import com.valdarex.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ToastUtil;

final class MemoLocationAgreeRunnable implements Runnable {
    final AmznMemoActivity activity;

    MemoLocationAgreeRunnable(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showWithGravity(this.activity, R.string.msg_plzwait, Gravity.TOP);
        this.activity.locationAgreed = true;
        // A missing count reads as 0, so the first agreement stores 1.
        Preferences.putInt("agree_touse_location_count", Preferences.getInt("agree_touse_location_count", 0) + 1);
        this.activity.addSubmemo(128);
    }
}
