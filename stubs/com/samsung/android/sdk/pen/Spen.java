// Stand-in for the Samsung Pen SDK entry (com.samsung.android.sdk.pen.Spen): a device SDK that exists
// only on Samsung devices with an S Pen. On a Samsung device it initialises and then reports the pen
// feature enabled; on any other maker's device it refuses with VENDOR_NOT_SUPPORTED, as the SDK
// does. The app asks it only on a Samsung device (AmznApplication checks the brand first), so
// elsewhere the app takes its own pen drawing path. No ink engine stands behind it.
package com.samsung.android.sdk.pen;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public final class Spen {
    public static final int DEVICE_PEN = 0;

    private static final String SPEN_PACKAGE_NAME = "com.samsung.android.sdk.spenv10";

    private boolean initialized;

    public Spen() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new SsdkUnsupportedException("No context", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
        }
        String maker = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        if (!maker.toLowerCase().startsWith("samsung")) {
            throw new SsdkUnsupportedException(maker + " is not supported", SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        initialized = true;
    }

    /**
     * Ignores type: true on any initialised Samsung device, whereas the SDK reports whether the
     * device really has that feature.
     */
    public boolean isFeatureEnabled(int type) {
        return initialized;
    }

    public static String getSpenPackageName() {
        return SPEN_PACKAGE_NAME;
    }
}
