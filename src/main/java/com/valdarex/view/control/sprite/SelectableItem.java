/*
 * Keeps an item's position within its group, set through setIndex.
 */
package com.valdarex.view.control.sprite;

public class SelectableItem {
	protected int index;

	public final void setIndex(int positionInGroup) {
		this.index = positionInGroup;
	}
}
