/*
 * Wraps AlertDialog.Builder so a screen can show a message or a pick list in one call. Every
 * public method ends in one of two builders: the eight-argument show or showChoiceDialog. The
 * overloads differ in whether the message is text or a resource id, and in how many buttons and
 * listeners they pass. A value of 0 means no dialog id, no title or no button.
 */
package com.valdarex.view.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valdarex.model.common.DialogState;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

/**
 * The older screens' alert helper: plain system alert dialogs, shown at once. As in SingleChoiceDialogs,
 * a dialog id given is put in DialogState.current before the dialog shows, so that the screen's
 * one DialogInterface.OnClickListener can tell its dialogs apart.
 */
public final class AlertUtil {

	private AlertUtil() {
	}

	/** A message with one button that only closes it. */
	public static AlertDialog showAlert(Context context, int titleResId, String message, int okResId) {
		// Passes dialog id 0 and a null listener, so the button only closes the dialog, and
		// DialogState.current is still overwritten with 0.
		return show(context, 0, titleResId, message, okResId, 0, null, null);
	}

	/**
	 * Same as showAlert, under the overloaded name show.
	 */
	public static AlertDialog show(Context context, int titleResId, String message, int okResId) {
		return showAlert(context, titleResId, message, okResId);
	}

	/** A notice with the OK word. */
	public static AlertDialog showMessage(Context context, String message) {
		return showAlert(context, ResourceIds3.word_notice, message, ResourceIds3.word_ok);
	}

	/** A message with one button that reports to listener under dialogId. */
	public static AlertDialog showDialog(Context context, int dialogId, int titleResId, String message, int okResId, DialogInterface.OnClickListener listener) {
		return show(context, dialogId, titleResId, message, okResId, 0, listener, null);
	}

	public static AlertDialog show(Context context, int dialogId, int titleResId, int messageResId, int okResId, DialogInterface.OnClickListener listener) {
		// The message is looked up with ResourceHelper.getString before the dialog is built, and
		// only a positive button is added.
		return show(context, dialogId, titleResId, ResourceHelper.getString(messageResId), okResId, 0, listener, null);
	}

	public static AlertDialog show(Context context, int dialogId, int titleResId, int messageResId, int yesResId, int noResId, DialogInterface.OnClickListener listener) {
		// One listener serves both buttons; it tells them apart by the which argument,
		// DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
		return show(context, dialogId, titleResId, ResourceHelper.getString(messageResId), yesResId, noResId, listener, listener);
	}

	/**
	 * The full form: a button id of 0 leaves that button out; yesListener gets the positive
	 * button, noListener the negative one.
	 */
	public static AlertDialog show(Context context, int dialogId, int titleResId, String message, int yesResId, int noResId,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		// Set before the dialog shows, so a listener run later on click reads this dialog's id;
		// showing another dialog in the meantime overwrites it.
		DialogState.current = dialogId;
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		if (titleResId != 0) builder.setTitle(titleResId);
		if (yesResId != 0) builder.setPositiveButton(yesResId, yesListener);
		if (noResId != 0) builder.setNegativeButton(noResId, noListener);
		// builder.show() both creates and shows the dialog, and the returned dialog lets the
		// caller dismiss it later.
		return builder.show();
	}

	/** A list to pick one item from; listener gets the item's index, or the cancel button's code. */
	public static AlertDialog showChoiceDialog(Context context, int dialogId, int iconResId, int titleResId, String[] items, int cancelResId,
			DialogInterface.OnClickListener listener) {
		DialogState.current = dialogId;
		// Items and the cancel button share one listener: an item click passes its index, 0 or
		// more, and cancel passes the negative constant DialogInterface.BUTTON_NEGATIVE.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
		if (iconResId != 0) builder.setIcon(iconResId);
		if (titleResId != 0) builder.setTitle(titleResId);
		if (cancelResId != 0) builder.setNegativeButton(cancelResId, listener);
		return builder.show();
	}

	/**
	 * Another name for showChoiceDialog, taking the same arguments.
	 */
	public static AlertDialog showList(Context context, int dialogId, int iconResId, int titleResId, String[] items, int cancelResId,
			DialogInterface.OnClickListener listener) {
		return showChoiceDialog(context, dialogId, iconResId, titleResId, items, cancelResId, listener);
	}
}
