/*
 * Bundles an ordered list of SObject children into one object and admits children only after a
 * per-type validity check in isValidObject. addSObject, addSObjectList, changeObject and
 * copyObject all run that check before a child enters the list, so strokes without points, text or
 * images without an area, fills without a point, videos with bad data and empty nested groups are
 * refused. changeObject and copyObject fill the list with per-child copyObject results rather than
 * the caller's instances, while getGroupObjectList hands out the live list itself.
 */
package com.samsung.samm.common;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class SObjectGroup extends SObject {
    public static final byte SAMM_GROUPSTYLE_NORMAL = 0;
    /**
     * setStyle accepts only this value and SAMM_GROUPSTYLE_NORMAL.
     */
    public static final byte SAMM_GROUPSTYLE_CUSTOM = (byte) 100;
    /**
     * Defaults to 1, is never read inside this class, and is passed on unchanged to the group
     * built by copyObject.
     */
    private int contentsQualityOption;
    private LinkedList groupObjects;

    public SObjectGroup() {
        this.groupObjects = null;
        this.groupObjects = new LinkedList();
        this.contentsQualityOption = 1;
    }

    public SObjectGroup(int contentsQualityOption) {
        this.groupObjects = null;
        this.groupObjects = new LinkedList();
        this.contentsQualityOption = contentsQualityOption;
    }

    /**
     * Nested groups are checked only for being non-empty, not recursively, and any SObject
     * subclass not listed here passes; a null argument fails without logging.
     */
    private boolean isValidObject(SObject sObject) {
        if (sObject == null) {
            return false;
        }
        if (sObject instanceof SObjectStroke) {
            if (((SObjectStroke) sObject).getPointNum() > 0) {
                return true;
            }
            Log.e("SAMMLibrary", "Invalid Stroke point num");
            return false;
        } else if (sObject instanceof SObjectText) {
            SObjectText sObjectText = (SObjectText) sObject;
            if (sObjectText.getRect() == null) {
                Log.e("SAMMLibrary", "Invalid Text Area");
                return false;
            } else if (sObjectText.getText() != null) {
                return true;
            } else {
                Log.e("SAMMLibrary", "Text Data is null");
                return false;
            }
        } else if (sObject instanceof SObjectImage) {
            SObjectImage sObjectImage = (SObjectImage) sObject;
            if (sObjectImage.getRect() == null) {
                Log.e("SAMMLibrary", "Invalid Image Area");
                return false;
            } else if (sObjectImage.getStyle() != (byte) 2 || sObjectImage.isValidImage()) {
                return true;
            } else {
                Log.e("SAMMLibrary", "Invalid Image Bitmap");
                return false;
            }
        } else if (sObject instanceof SObjectFilling) {
            if (((SObjectFilling) sObject).getFillPoint() != null) {
                return true;
            }
            Log.e("SAMMLibrary", "Fill Point is null");
            return false;
        } else if (sObject instanceof SObjectVideo) {
            SObjectVideo sObjectVideo = (SObjectVideo) sObject;
            if (sObjectVideo.getRect() == null) {
                Log.e("SAMMLibrary", "Invalid Video Area");
                return false;
            } else if (sObjectVideo.isValidVideoData()) {
                return true;
            } else {
                Log.e("SAMMLibrary", "Invalid Video source");
                return false;
            }
        } else if (!(sObject instanceof SObjectGroup)) {
            return true;
        } else {
            SObjectGroup sObjectGroup = (SObjectGroup) sObject;
            if (sObjectGroup.getGroupObjectList() == null || sObjectGroup.getGroupObjectList().size() <= 0) {
                Log.e("SAMMLibrary", "Invalid Group object list");
                return false;
            }
            return true;
        }
    }

    public boolean addSObject(SObject sObject) {
        if (!isValidObject(sObject)) {
            return false;
        }
        if (this.groupObjects == null) {
            this.groupObjects = new LinkedList();
        }
        if (this.groupObjects.add(sObject)) {
            return true;
        }
        return false;
    }

    /**
     * All-or-nothing: every element is validated before any is added, so in a three-item list
     * whose third item is invalid, nothing is added. A null element fails validation, and an
     * element that is not an SObject throws ClassCastException.
     */
    public boolean addSObjectList(LinkedList linkedList) {
        if (linkedList == null || linkedList.size() <= 0) {
            return false;
        }
        if (this.groupObjects == null) {
            this.groupObjects = new LinkedList();
        }
        for (Object item : linkedList) {
            if (!isValidObject((SObject) item)) {
                return false;
            }
        }
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            this.groupObjects.add((SObject) it.next());
        }
        return true;
    }

    @Override
    public boolean changeObject(SObject sObject) {
        if (!(sObject instanceof SObjectGroup)) {
            return false;
        }
        LinkedList groupObjectList = ((SObjectGroup) sObject).getGroupObjectList();
        if (groupObjectList == null || groupObjectList.size() <= 0) {
            return false;
        }
        for (Object item : groupObjectList) {
            if (!isValidObject((SObject) item)) {
                return false;
            }
        }
        if (!super.changeObjectGeneral(sObject)) {
            return false;
        }
        this.groupObjects.clear();
        Iterator it = groupObjectList.iterator();
        while (it.hasNext()) {
            SObject sObject2 = (SObject) it.next();
            if (!this.groupObjects.add(sObject2.copyObject())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public SObject copyObject() {
        SObjectGroup sObjectGroup = new SObjectGroup(this.contentsQualityOption);
        super.copyObjectGeneral(sObjectGroup);
        if (this.groupObjects != null) {
            for (Object item : this.groupObjects) {
                SObject sObject = (SObject) item;
                if (sObject == null) {
                    return null;
                }
                if (!sObjectGroup.addSObject(sObject.copyObject())) {
                    return null;
                }
            }
        }
        return sObjectGroup;
    }

    public int getContentsQualityOption() {
        return this.contentsQualityOption;
    }

    public LinkedList getGroupObjectList() {
        return this.groupObjects;
    }

    @Override
    public String getObjectInfo() {
        // Both constructors set groupObjects and no method here sets it back to null, so size is
        // always available.
        return "Number of Objects in Group = " + this.groupObjects.size();
    }

    public SObject removeSObject(SObject sObject) {
        if (this.groupObjects == null) {
            return null;
        }
        // LinkedList.remove matches by equals and drops only the first match; the argument is
        // returned on removal, null when nothing matched or there is no list.
        return !this.groupObjects.remove(sObject) ? null : sObject;
    }

    @Override
    public boolean setStyle(int mStyle) {
        if (mStyle == 0 || mStyle == 100) {
            this.mStyle = mStyle;
            return true;
        }
        Log.e("SAMMLibrary", "Undefined Group Style : " + mStyle);
        return false;
    }
}
