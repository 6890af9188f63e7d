/*
 * Undo/redo command that restores a sprite's bounds and rotation on an AbstractStage. Each
 * direction records the sprite's bounds before the change and merges them with the bounds after,
 * so the caller gets one rectangle covering both states. When the command runs alone, the stage
 * relocates its front and back sprites; inside a list command (setIsList(true)) that step is
 * skipped. The notify methods post an object-changed event, and an OutOfMemoryError there is
 * passed to the stage.
 */
package com.samsung.sdraw;

import android.graphics.RectF;

import java.util.Objects;

public class StrokeBasedSpriteModifyCommand implements SpriteCommand, ListCommand {
    public AbstractSprite mSprite;
    public AbstractStage mStage;
    private boolean m_IsList;
    /**
     * Angles come in as ints but are kept as floats for the sprite's rotate calls.
     */
    private float m_nRedoAngle;
    private RectF m_redoRect;
    private float m_undoAngle;
    private RectF m_undoRect;

    /**
     * The redo angle comes before the undo angle in the parameter list, the reverse of the
     * rectangle order.
     */
    public StrokeBasedSpriteModifyCommand(AbstractSprite sprite, AbstractStage stage, RectF undoRect, RectF redoRect, int nRedoAngle, int nUndoAngle) {
        this.mSprite = sprite;
        this.mStage = stage;
        this.m_undoRect = undoRect;
        this.m_redoRect = redoRect;
        this.m_nRedoAngle = nRedoAngle;
        this.m_undoAngle = nUndoAngle;
    }

    @Override
    public boolean contains(AbstractSprite sprite) {
        return this.mSprite.equals(sprite);
    }

    public boolean isList() {
        return this.m_IsList;
    }

    @Override
    public void notifyRedoEvent() {
        try {
            // The two boolean flags are (false, true) for redo and (true, false) for undo.
            this.mStage.mModeContext.mEventBusManager.post(new EventBusManager$OnObjectChanged(Objects.requireNonNull(this.mStage.mModeContext.mEventBusManager), this.mSprite.getObjectInfo(true), false, true));
        } catch (OutOfMemoryError oome) {
            this.mStage.handleOutOfMemory();
        }
    }

    @Override
    public void notifyUndoEvent() {
        try {
            this.mStage.mModeContext.mEventBusManager.post(new EventBusManager$OnObjectChanged(Objects.requireNonNull(this.mStage.mModeContext.mEventBusManager), this.mSprite.getObjectInfo(true), true, false));
        } catch (OutOfMemoryError oome) {
            this.mStage.handleOutOfMemory();
        }
    }

    @Override
    public RectF redo() {
        RectF updatedRect = new RectF(this.mSprite.computeBounds());
        // Groups are reset to angle 0 and rotated absolutely, so their current angle does not
        // matter.
        if (this.mSprite instanceof GroupSprite) {
            this.mSprite.resizeTo(this.m_redoRect);
            this.mSprite.setAngle(0);
            this.mSprite.rotateTo(this.m_nRedoAngle);
        } else {
            // Other sprites are un-rotated by the angle they should currently have (the undo
            // angle) before resizing. If the sprite is at another angle, the result is off by the
            // difference.
            this.mSprite.rotateBy(-this.m_undoAngle);
            this.mSprite.resizeTo(this.m_redoRect);
            this.mSprite.rotateBy(this.m_nRedoAngle);
        }
        // Before/after union, e.g. bounds (0,0,10,10) before and (5,5,20,20) after give
        // (0,0,20,20) to redraw.
        updatedRect.union(this.mSprite.computeBounds());
        if (!isList()) {
            this.mStage.relocateFrontAndBackSprites();
        }
        return updatedRect;
    }

    @Override
    public void setIsList(boolean bList) {
        this.m_IsList = bList;
    }

    @Override
    public RectF undo() {
        RectF updatedRect = new RectF(this.mSprite.computeBounds());
        if (this.mSprite instanceof GroupSprite) {
            this.mSprite.resizeTo(this.m_undoRect);
            this.mSprite.setAngle(0);
            this.mSprite.rotateTo(this.m_undoAngle);
        } else {
            // Mirrors redo: this assumes the sprite currently sits at the redo angle.
            this.mSprite.rotateBy(-this.m_nRedoAngle);
            this.mSprite.resizeTo(this.m_undoRect);
            this.mSprite.rotateBy(this.m_undoAngle);
        }
        updatedRect.union(this.mSprite.computeBounds());
        if (!isList()) {
            this.mStage.relocateFrontAndBackSprites();
        }
        return updatedRect;
    }
}
