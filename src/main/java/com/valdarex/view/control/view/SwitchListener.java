/*
 * Callbacks from a CkySwitchButton: one when its checked state changes, one for a click.
 */
package com.valdarex.view.control.view;

public interface SwitchListener {

	public void onSwitchChanged(CkySwitchButton switchButton, boolean checked);

	public void onSwitchClick(CkySwitchButton switchButton);

}
