// Stand-in for the Samsung Pen SDK entry (com.samsung.android.sdk.pen.Spen): a device SDK that exists
// only on Samsung devices with an S Pen. Here no device has one, so initialize() always throws
// SsdkUnsupportedException(DEVICE_NOT_SUPPORTED) and no feature is enabled.
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public final class Spen {
    public static final int DEVICE_PEN = 0;

    private static final String SPEN_PACKAGE_NAME = "com.samsung.android.sdk.spenv10";

    private boolean initialized;

    public Spen() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("This device does not support the S Pen",
                SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int type) {
        return initialized;
    }

    public static String getSpenPackageName() {
        return SPEN_PACKAGE_NAME;
    }
}
