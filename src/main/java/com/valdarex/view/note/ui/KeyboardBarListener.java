/*
 * Receives the keyboard bar's events: each button id clicked, and menu actions 0 for close and 1
 * for add.
 */
package com.valdarex.view.note.ui;

public interface KeyboardBarListener
{
	public void onKeyboardBarClick(int id);
	public void onKeyboardBarMenu(int action);
}
