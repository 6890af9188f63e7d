/*
 * Feeds the mission list: the constructor loads the missions through MissionNotifier and keeps
 * that list, the hour labels and a display flag, and getView fills one row from one Mission. Each
 * row's child views are cached in a MissionRowHolder kept as the row's tag, so a reused row skips
 * the findViewById lookups. Locked missions can have their text masked, and an alarm hour outside
 * the label array shows a placeholder.
 */
package com.valdarex.controller.misc.mission;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarex.model.Preferences;
import com.valdarex.model.h.missionstmt.Mission;
import com.valdarex.model.h.missionstmt.MissionNotifier;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

import java.util.ArrayList;

final class MissionListAdapter extends BaseAdapter {
	
	private AmznMissionListActivity activity;
	private ArrayList items;
	private String[] hours;
	private boolean localized;
	
	public MissionListAdapter(AmznMissionListActivity activity) {
		this.activity = activity;
		// loadAll runs first so that getList returns the missions just loaded.
		MissionNotifier.loadAll(activity); this.items = MissionNotifier.getList();
		
		this.hours = ResourceHelper.getStringArray(ResourceIds.hours_of_day);
		// True when the bit with value 8 is set in the integer preference read with key 1 and
		// default 0; it only decides whether locked titles are masked.
		this.localized = (Preferences.getInt(1, 0) & 8) != 0;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null for any position instead of indexing it.
		return (items != null && !items.isEmpty()) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MissionRowHolder holder;
		
		if (convertView == null) {
			holder = new MissionRowHolder();
			
			RelativeLayout m_layout = (RelativeLayout) View.inflate(activity, LayoutResources.mission_list_row, null);
			holder.layout = m_layout;
			m_layout.setTag(holder);
			
			holder.titleView = (TextView) m_layout.findViewById(ViewIds.txtTitle);
			holder.contentView = (TextView) m_layout.findViewById(ViewIds.txtContent);
			holder.dateView = (TextView) m_layout.findViewById(ViewIds.txtDateTime);
			holder.alarmView = (TextView) m_layout.findViewById(ViewIds.txtAlarm);
			holder.eraseView = (ImageView) m_layout.findViewById(ViewIds.imgErase);
			holder.lockView = (ImageView) m_layout.findViewById(ViewIds.imgLock);
			
			convertView = m_layout;
			
		} else {
			holder = (MissionRowHolder) convertView.getTag();
		}
		
		
		Mission mission = (Mission) items.get(position);
		
		// A title is masked only when the mission is locked and localized is set; a locked
		// mission's text is masked regardless, and an unlocked mission with no text shows its
		// title as content.
		String title = null;
		if (mission.title != null) {
			title = (mission.locked && localized) ? DateUtils.mask(mission.title) : mission.title;
		}
		
		holder.titleView.setText(title);
		
		String content = null;
		if (mission.locked) {
			if (mission.text != null) content = DateUtils.mask(mission.text);
			
		} else {
			content = (mission.text != null) ? mission.text : title;
		}
		
		holder.contentView.setText(content);
		
		holder.dateView.setText(mission.dateTime1);
		
		// The checks keep hours[alarmHour] in range: alarmType 0, a negative hour, or an hour at
		// or past the array length all show the placeholder.
		if (mission.alarmType == 0 ||
				mission.alarmHour < 0 || mission.alarmHour >= hours.length) {
			holder.alarmView.setText("-- : --");
			
		} else {
			holder.alarmView.setText(hours[mission.alarmHour]);
		}
		
		// INVISIBLE rather than GONE keeps each icon's space, so the row layout does not shift.
		holder.lockView.setVisibility(mission.locked ? View.VISIBLE : View.INVISIBLE);
		holder.eraseView.setVisibility(mission.erasable ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}

}
