/*
 * Shows a grid of group icons built from Group.iconNames under the group icon picker title, and on
 * a tap returns the tapped cell's position under extra key "5156245636" before finishing.
 */
package com.valdarex.controller.memo.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valdarex.controller.custom.AmznIconGridPickerActivity;
import com.valdarex.model.ActivityTracker;
import com.valdarex.model.group.Group;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

public class AmznGroupIconGridPickerActivity extends AmznIconGridPickerActivity {

	public AmznGroupIconGridPickerActivity() {
		super(ResourceHelper.getString(ResourceIds3.group_iconpicker_title));
		launchEditor = ResourceHelper.buildIconSet(ResourceHelper.getContext(), Group.iconNames.length, Group.iconNames);
	}

	@Override
	public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
		ActivityTracker.track();
		// The extra is added to the intent that started this activity, and that same intent is
		// passed to finishWithResult.
		final Intent data = getIntent();
		data.putExtra("5156245636", position);
		finishWithResult(data);
	}
}
