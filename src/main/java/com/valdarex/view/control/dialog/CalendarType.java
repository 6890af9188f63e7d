/*
 * Public constants for the two calendar kinds, solar and lunar.
 */
package com.valdarex.view.control.dialog;

public enum CalendarType {
	Solar,
	Lunar
}
