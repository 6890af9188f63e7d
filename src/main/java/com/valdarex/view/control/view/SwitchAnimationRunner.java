/*
 * Frame loop for a switch button's animation. While the button is animating, it redraws it and
 * reposts itself every 10 ms. Once animating is false, it reports the checked state to the
 * listener and removes the button's runner from the handler.
 */
package com.valdarex.view.control.view;

class SwitchAnimationRunner implements Runnable {

	final CkySwitchButton switchButton;

	SwitchAnimationRunner(CkySwitchButton button) {
		this.switchButton = button;
	}

	public void run() {
		if (switchButton.animating) {
			switchButton.invalidate();
			switchButton.handler.postDelayed(this, 10);
		} else {
			if (switchButton.switchListener != null) {
				switchButton.switchListener.onSwitchChanged(switchButton, switchButton.checked);
			}
			switchButton.handler.removeCallbacks(switchButton.animationRunner);
		}
	}

}
