/*
 * Single-method callback carrying one flag: whether the soft keyboard is currently shown.
 */
package com.valdarex.view.control.view;

/**
 * Told by CkyDetectKeyboardLinearLayout, on every measure, whether the soft keyboard covers the
 * screen.
 */
public interface KeyboardListener {

	public void onKeyboardVisibilityChanged(boolean shown);

}
