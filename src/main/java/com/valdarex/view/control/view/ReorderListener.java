/*
 * Each drag event passes down a chain of default methods, so an implementer overrides whichever
 * name it uses and the rest of the chain is then skipped. If nothing is overridden, each chain
 * ends in an empty method and the event is dropped.
 */
package com.valdarex.view.control.view;

/**
 * Drag events of CkyReorderDragDropListView. The list calls onDragStarted, onDragPositionChanged
 * and onDropped; the screens implement the same three events under their own names, so each
 * event hands on along the names until the one a screen implements (the last one of each chain
 * does nothing).
 */
public interface ReorderListener {

	/** A row was picked up at this position. */
	public default void onDragStarted(int position) {
		onDragStart(position);
	}

	public default void onDragStart(int position) {
		onStartDrag(position);
	}

	public default void onStartDrag(int position) {
	}

	/** The dragged row moved from one position to another; the list has not moved it itself. */
	public default void onDragPositionChanged(int from, int to) {
		// The argument order stays (from, to) all the way down this chain.
		onItemMoved(from, to);
	}

	public default void onItemMoved(int from, int to) {
		onLocationChanged(from, to);
	}

	public default void onLocationChanged(int from, int to) {
	}

	/** The row was dropped: the target position comes first, the last hovered one second. */
	public default void onDropped(int to, int from) {
		// The arguments are swapped here: onDropped takes (to, from), but every later method takes
		// (from, to).
		onDragEnd(from, to);
	}

	public default void onDragEnd(int from, int to) {
		onDragEnded(from, to);
	}

	public default void onDragEnded(int from, int to) {
		onStopDrag(from, to);
	}

	public default void onStopDrag(int from, int to) {
	}

}
