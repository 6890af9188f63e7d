/*
 * Receives the text color, background color and text size chosen in FontDialog.
 */
package com.valdarex.view.control.dialog;

public interface FontStyleListener {
	public void onStyleChanged(int textColor, int bgColor, int textSize);
}
