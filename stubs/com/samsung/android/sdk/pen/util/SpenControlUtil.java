// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.util.SpenControlUtil): looks up the SDK's
// own texts by name. Here the texts are string resources of the app under the same names.
package com.samsung.android.sdk.pen.util;

import android.content.Context;

public final class SpenControlUtil {
    private SpenControlUtil() {
    }

    /** The text named name in the current language, or null when there is none. */
    public static String getMultiLanguage(Context context, String name) {
        if (context == null || name == null) return null;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }
}
