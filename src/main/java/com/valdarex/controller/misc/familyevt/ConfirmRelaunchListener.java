/*
 * On the positive button, publishes the item activity's event and member through its static result
 * fields and finishes it with a boolean extra set to true. AmznFamilyEventPersonActivity reads
 * that extra in its request 142 branch as a delete request.
 */
package com.valdarex.controller.misc.familyevt;

import android.content.DialogInterface;
import android.content.Intent;

class ConfirmRelaunchListener implements DialogInterface.OnClickListener {

	final AmznFamilyEventItemActivity activity;

	ConfirmRelaunchListener(AmznFamilyEventItemActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			// Both statics must be set before finishing, since the receiving screen reads the
			// event through takeResultEvent.
			AmznFamilyEventItemActivity.resultEvent = activity.event;
			AmznFamilyEventItemActivity.resultMember = activity.member;

			// register result and finish
			Intent intent = activity.getIntent();
			intent.putExtra("213885925", true);
			activity.finishWithIntent(intent);
		}
	}
}
