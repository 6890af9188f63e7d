package com.valdarex.view.control.dialog;

/**
 * The name the settings screens use for DialogHelper2: the same single-choice dialogs and the same
 * selectedIndex.
 */
public final class ChoiceDialogHelper extends DialogHelper2 {

	private ChoiceDialogHelper() {
	}

}
