// Stand-in for the Samsung Pen SDK (engine.SpenControlListener): the control (frame with handles and context
// menu) shown around selected objects.
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

public interface SpenControlListener {
    boolean onCreated(ArrayList<SpenObjectBase> objectList, ArrayList<Rect> relativeRectList,
            ArrayList<SpenContextMenuItemInfo> menu, ArrayList<Integer> styleList, int pressType, PointF point);

    boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int itemId);

    void onObjectChanged(ArrayList<SpenObjectBase> objectList);

    void onRectChanged(RectF rect, SpenObjectBase object);

    void onRotationChanged(float angle, SpenObjectBase object);

    boolean onClosed(ArrayList<SpenObjectBase> objectList);
}
