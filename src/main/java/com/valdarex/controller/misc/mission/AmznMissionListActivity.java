/*
 * Lists the missions held by MissionNotifier and hands each action to another screen. A tap goes
 * to the view screen, a long press to an edit-or-delete dialog, and the add button to the editor
 * with no mission. Both child screens answer with REQ_VIEW or REQ_EDIT, and then the whole list is
 * read again. selectedMission keeps the long-pressed mission while its dialog is open.
 */
package com.valdarex.controller.misc.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.h.missionstmt.Mission;
import com.valdarex.model.h.missionstmt.MissionNotifier;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

/**
 * The mission statements: title, content (masked when locked), date, alarm hour, lock and erase
 * marks. A tap shows the mission, a long press offers edit or delete, the toolbar adds one. The
 * first start writes the sample mission. The main screen starts it with request code 111 and
 * reloads its mission notice on return.
 */
public class AmznMissionListActivity extends AmznBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The view and edit screens also use these as their request codes, so their results come back
	 * here under the same values.
	 */
	static final int REQ_VIEW = 114;
	static final int REQ_EDIT = 115;

	Mission selectedMission;
	MissionListAdapter adapter;
	private LinearLayout rootLayout;

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(!created) return;
		setContentView(LayoutResources.mission_list_activity);

		MissionNotifier.addSample(this);

		rootLayout = findViewById(ViewIds.lytMainRoot);
		wrapper = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.mission_statement,
				Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_add_black_48dp);

		adapter = new MissionListAdapter(this);
		final ListView listView = findViewById(ViewIds.lstMissions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		AdHelper.showBanner(this, ViewIds.adBanner);
		// Set once at the start, so every way of leaving this screen returns RESULT_OK.
		setResult(RESULT_OK);
	}

	@Override
	public void onClick(final View view){
		final int vid = view.getId();
		// A null mission makes the editor start a new one.
		if(vid == ViewIds.imgTitBarLeft) finish();
		else if(vid == ViewIds.imgTitBarRight) AmznMissionEditActivity.startWithMission(this, null);
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id){
		final Mission mission = (Mission) adapter.getItem(position);
		if(mission != null) AmznMissionViewActivity.startWithMission(this, mission);
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id){
		selectedMission = (Mission) adapter.getItem(position);
		// Returning false leaves a long press on a row without an item unconsumed. Otherwise the
		// dialog offers 0 edit and 1 delete, and MissionItemListener receives this screen to act
		// on selectedMission.
		if(selectedMission == null) return false;
		new MaterialDialog.Builder(this)
			.title(selectedMission.title)
			.items(new CharSequence[]{ getString(ResourceIds3.word_modify), getString(ResourceIds3.word_delete) })
			.itemsCallback(new MissionItemListener(this))
			.show();
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// Both codes reload whatever the result code is, so a cancelled edit also refreshes the
		// list.
		switch(requestCode){
			case REQ_VIEW:
			case REQ_EDIT:
				// the missions are read again: an edit saves a copy, not the listed one
				MissionNotifier.loadAll(this);
				adapter.notifyDataSetChanged();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}
