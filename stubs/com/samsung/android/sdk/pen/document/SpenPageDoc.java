// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenPageDoc): one page of a note:
// its size, background (colour or image), objects, selection, and an undo/redo history of added
// and removed objects. No ink engine draws it; SpenSurfaceView paints the background and images.
package com.samsung.android.sdk.pen.document;

import java.util.ArrayList;

public class SpenPageDoc {
    public static final int BACKGROUND_IMAGE_MODE_CENTER = 0;
    public static final int BACKGROUND_IMAGE_MODE_STRETCH = 1;
    public static final int BACKGROUND_IMAGE_MODE_TILE = 2;

    /** One step of history: the object added (added true) or removed. */
    public static class HistoryUpdateInfo {
        public final SpenObjectBase object;
        public final boolean added;

        HistoryUpdateInfo(SpenObjectBase object, boolean added) {
            this.object = object;
            this.added = added;
        }
    }

    private final SpenNoteDoc note;
    private final int width;
    private final int height;
    private int backgroundColor = 0xFFFFFFFF;
    private int backgroundImageMode;
    private String backgroundImage;
    private final ArrayList<SpenObjectBase> objects = new ArrayList<SpenObjectBase>();
    private final ArrayList<HistoryUpdateInfo> undoStack = new ArrayList<HistoryUpdateInfo>();
    private final ArrayList<HistoryUpdateInfo> redoStack = new ArrayList<HistoryUpdateInfo>();
    boolean changed;

    SpenPageDoc(SpenNoteDoc note, int width, int height) {
        this.note = note;
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        changed = true;
    }

    public int getBackgroundColor() { return backgroundColor; }

    public void setBackgroundImageMode(int mode) {
        backgroundImageMode = mode;
    }

    public int getBackgroundImageMode() { return backgroundImageMode; }

    /** A file path (or, for the SDK's own presets, a bundled image name). */
    public void setBackgroundImage(String path) {
        backgroundImage = path;
        changed = true;
    }

    public String getBackgroundImage() { return backgroundImage; }

    public void appendObject(SpenObjectBase object) {
        objects.add(object);
        record(new HistoryUpdateInfo(object, true));
    }

    public void removeObject(SpenObjectBase object) {
        if (objects.remove(object)) record(new HistoryUpdateInfo(object, false));
    }

    private void record(HistoryUpdateInfo step) {
        undoStack.add(step);
        redoStack.clear();
        changed = true;
    }

    public ArrayList<SpenObjectBase> getObjectList() {
        return new ArrayList<SpenObjectBase>(objects);
    }

    /**
     * includeInvisible is ignored and every object counts, as objects here carry no visibility;
     * the SDK leaves hidden objects out of the count when it is false.
     */
    public int getObjectCount(boolean includeInvisible) {
        return objects.size();
    }

    public int getObjectIndex(SpenObjectBase object) {
        return objects.indexOf(object);
    }

    public void moveObjectIndex(SpenObjectBase object, int step, boolean ignoreInvisible) {
        int from = objects.indexOf(object);
        if (from < 0) return;
        int to = Math.max(0, Math.min(objects.size() - 1, from + step));
        objects.remove(from);
        objects.add(to, object);
        changed = true;
    }

    public void selectObject(SpenObjectBase object) {
        for (SpenObjectBase o : objects) o.selected = (o == object);
    }

    public void selectObject(ArrayList<SpenObjectBase> list) {
        for (SpenObjectBase o : objects) o.selected = list != null && list.contains(o);
    }

    public ArrayList<SpenObjectBase> getSelectedObject() {
        ArrayList<SpenObjectBase> selected = new ArrayList<SpenObjectBase>();
        for (SpenObjectBase o : objects) if (o.selected) selected.add(o);
        return selected;
    }

    public SpenObjectContainer groupObject(ArrayList<SpenObjectBase> list, boolean select) {
        SpenObjectContainer group = new SpenObjectContainer();
        int at = objects.size();
        for (SpenObjectBase o : list) {
            int i = objects.indexOf(o);
            if (i >= 0) {
                at = Math.min(at, i);
                objects.remove(i);
                group.appendObject(o);
            }
        }
        objects.add(Math.min(at, objects.size()), group);
        group.selected = select;
        changed = true;
        return group;
    }

    public void ungroupObject(SpenObjectContainer group, boolean select) {
        int at = objects.indexOf(group);
        if (at < 0) return;
        objects.remove(at);
        for (SpenObjectBase o : group.getObjectList()) {
            o.selected = select;
            objects.add(at++, o);
        }
        changed = true;
    }

    public boolean isUndoable() { return !undoStack.isEmpty(); }
    public boolean isRedoable() { return !redoStack.isEmpty(); }

    public HistoryUpdateInfo[] undo() {
        if (undoStack.isEmpty()) return new HistoryUpdateInfo[0];
        HistoryUpdateInfo step = undoStack.remove(undoStack.size() - 1);
        if (step.added) objects.remove(step.object); else objects.add(step.object);
        redoStack.add(step);
        changed = true;
        return new HistoryUpdateInfo[] { step };
    }

    public HistoryUpdateInfo[] redo() {
        if (redoStack.isEmpty()) return new HistoryUpdateInfo[0];
        HistoryUpdateInfo step = redoStack.remove(redoStack.size() - 1);
        if (step.added) objects.add(step.object); else objects.remove(step.object);
        undoStack.add(step);
        changed = true;
        return new HistoryUpdateInfo[] { step };
    }

    /** Forgets the history; what is on the page now counts as its starting state. */
    public void clearHistory() {
        undoStack.clear();
        redoStack.clear();
        changed = false;
    }

    /** Stores the page's state into its note; the note still counts as changed until it is saved. */
    public void save() {
        if (changed) note.pageChanged = true;
        changed = false;
    }
}
