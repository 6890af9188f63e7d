// Stand-in for the Samsung Pen SDK (pen.SpenPenManager): lists the pens the SDK offers.
package com.samsung.android.sdk.pen.pen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpenPenManager {
    private static final String PRELOAD = "com.samsung.android.sdk.pen.pen.preload.";
    private static final String[] NAMES = { "InkPen", "Pencil", "MontblancFountainPen", "Marker", "Brush", "ChineseBrush" };

    public SpenPenManager(Context context) {
    }

    /**
     * The list is fixed here, whereas the SDK lists the pen plugins it finds.
     */
    public List<SpenPenInfo> getPenInfoList() {
        List<SpenPenInfo> list = new ArrayList<SpenPenInfo>();
        for (String name : NAMES) list.add(new SpenPenInfo(name, PRELOAD + name));
        return list;
    }
}
