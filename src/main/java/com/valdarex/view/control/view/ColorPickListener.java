/*
 * Callback interface through which a newly picked colour value reaches its listener.
 */
package com.valdarex.view.control.view;

/**
 * Told by ColorCircleView each time the user picks a colour on it.
 */
public interface ColorPickListener {

	public void onColorChanged(int newColor);

}
