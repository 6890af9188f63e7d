/*
 * Holds a group's child ObjectInfo entries in insertion order, plus the group's rotation angle and
 * bounding rectangle; callers walk the children by index using size and get.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo extends ObjectInfo {
    private int angle;
    private RectF rect;
    private List children = new ArrayList();

    public void add(ObjectInfo obj) {
        children.add(obj);
    }

    public ObjectInfo get(int i) {
        // The index must lie in 0..size()-1, as List.get requires; the cast assumes only
        // ObjectInfo values were added through add.
        return (ObjectInfo) children.get(i);
    }

    public int size() {
        return children.size();
    }

    public int getAngle() {
        return angle;
    }

    public RectF getRect() {
        return rect;
    }

    public void setAngle(int i) {
        angle = i;
    }

    public void setRect(RectF rect2) {
        rect = rect2;
    }
}
