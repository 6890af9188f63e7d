/*
 * A single static int shared by every screen, so a dialog that sets it replaces whatever id an
 * earlier dialog left there.
 */
package com.valdarex.model.common;

/**
 * Which dialog is answering: the id a screen gives the dialog it shows (SingleChoiceDialogs stores it
 * when it builds the dialog, a screen with its own AlertDialog sets it before showing), read back
 * in the shared click handler to tell the dialogs apart. One dialog at a time, so one value.
 */
public final class DialogState {

	/** The id of the dialog now showing or answering; 0 when none was set. */
	public static int current;

	private DialogState() {
	}
}
