/*
 * onTitleButtonClick forwards to onToolbarButton, which does nothing, so an implementer overrides
 * either name to receive the id.
 */
package com.valdarex.view.control.wrapper;

/**
 * Receives the clicks on the buttons of a TitleBar, with the id the button was added under.
 * Screens implement one of the two names.
 */
public interface TitleBarListener {

	/** @param id the id of the button clicked (ViewIds.imgTitBarLeft for back) */
	public default void onTitleButtonClick(int id) {
		onToolbarButton(id);
	}

	public default void onToolbarButton(int id) {
	}
}
