/*
 * Shows one mission handed over through the static pendingMission, loading its items when none are
 * held, and draws everything in showMission. The edit button passes the same mission to the
 * editor, which works on a copy. On RESULT_OK this screen swaps in the saved copy from
 * takeSavedMission, redraws and reports OK to its own caller.
 */
package com.valdarex.controller.misc.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.h.missionstmt.Mission;
import com.valdarex.model.h.missionstmt.MissionItem;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * One mission statement, read-only: title, description and its item lines; the toolbar opens the
 * editor. The caller has already asked for the passcode of a locked mission.
 */
public class AmznMissionViewActivity extends AmznBaseActivity implements View.OnClickListener {

	private static Mission pendingMission;

	Mission mission;
	private LinearLayout rootLayout;

	public static void startWithMission(final Activity activity, final Mission mission){
		pendingMission = mission;
		ActivityLauncher.start(activity, new Intent(activity, AmznMissionViewActivity.class), AmznMissionListActivity.REQ_VIEW,
				AnimRes.calendar_left_in, AnimRes.activity_hold);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(!created) return;
		setContentView(LayoutResources.mission_view_activity);
		// pendingMission is read once; when no mission was handed over, the screen closes at once.
		mission = pendingMission;
		pendingMission = null;
		if(mission == null){
			finish();
			return;
		}
		if(mission.items.isEmpty()) mission.loadItems(this);

		rootLayout = findViewById(ViewIds.lytMainRoot);
		wrapper = ToolbarWrapper.create(this, this, rootLayout, mission.title,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_edit_black_48dp);
		showMission();
	}

	private void showMission(){
		// Can run again after an edit: the title is set anew and the old lines are removed before
		// the new ones are added, so a redraw doesn't duplicate them.
		wrapper.setTitle(mission.title);
		((TextView) findViewById(ViewIds.txtTitle)).setText(mission.title);
		((TextView) findViewById(ViewIds.txtContent)).setText(mission.text);
		final LinearLayout lines = findViewById(ViewIds.lytMissions);
		lines.removeAllViews();
		int number = 1;
		for(Object obj : mission.items){
			final TextView line = new TextView(this);
			// Lines are numbered from 1 in list order, so the second item shows as "2. " followed
			// by its text.
			line.setText((number++) + ". " + ((MissionItem) obj).text);
			line.setTextSize(16);
			line.setTextColor(0xFF222222);
			// setPadding takes pixels, while setTextSize above is in sp.
			line.setPadding(0, 8, 0, 8);
			lines.addView(line);
		}
	}

	@Override
	public void onClick(final View view){
		final int vid = view.getId();
		if(vid == ViewIds.imgTitBarLeft) finish();
		else if(vid == ViewIds.imgTitBarRight) AmznMissionEditActivity.startWithMission(this, mission);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// Only the editor's result is handled here. A cancelled edit leaves the shown mission as
		// it was, and RESULT_OK is passed up to the list.
		if(requestCode == AmznMissionListActivity.REQ_EDIT){
			if(resultCode == RESULT_OK){
				final Mission saved = AmznMissionEditActivity.takeSavedMission();
				// When there is no saved copy, the current mission is kept but the screen is still
				// redrawn.
				if(saved != null) mission = saved;
				showMission();
				setResult(RESULT_OK);
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
