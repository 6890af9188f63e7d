/*
 * ListSelectDialog yields one id for Normal and SingleChoice, and a list for MultiChoice.
 */
package com.valdarex.view.control.dialog;

public enum SelectMode {
	Normal, SingleChoice, MultiChoice;
}
