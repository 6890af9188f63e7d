/*
 * Builds and shows the memo editor's action sheets for adding sub-memos, memo options and sharing,
 * and sizes the editor's footer. Each menu is a table of rows holding a view id, a string resource
 * and an optional drawable. showMenu turns each row into an ActionSheetDialog item whose view id
 * is the row's first value. The activity is that dialog's listener. The memo given at construction
 * decides only the label of the lock entry.
 */
package com.valdarex.view.note.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdarex.controller.AmznApplication;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

public final class MemoMenuHelper
{
	private AmznMemoActivity activity;
	private LinearLayout footer;
	private MemoSession memo;
	
	public MemoMenuHelper(AmznMemoActivity act, MemoSession memo)
	{
		activity = act;
		this.memo = memo;
		footer = (LinearLayout) activity.findViewById(ViewIds.lytBottom);
	}
	
	public void setFooterVisible(boolean visible)
	{
		// A height of 0 hides the footer; requestLayout applies the changed params.
		ViewGroup.LayoutParams params = footer.getLayoutParams();
		int height = 0;
		if (visible)
		{
			height = ResourceHelper.getDimension(ResourceIds2.memoEditFooterHeight);
		}
		params.height = height;
		footer.requestLayout();
	}
	private void showMenu(int[][] menus)
	{
		// The activity is both the context and the click listener, so it must sort taps by the
		// view ids in the tables below.
		ActionSheetDialog menu = new ActionSheetDialog(activity, activity);
		int size = menus.length;
		int i = 0;
		while (i < size)
		{
			// Three-value rows carry an icon; two-value rows pass 0, which the dialog shows
			// without an icon and with a centred label.
			if (menus[i].length == 3)
				menu.addItem(menus[i][0], menus[i][1], menus[i][2]);
			else
				menu.addItem(menus[i][0], menus[i][1], 0);
			i++;
		}
		menu.setOnDismissListener(new MemoMenuDismissListener(this));
		menu.show();
	}
	
	public void showSubMemoMenu()
	{
		AmznApplication app = AmznApplication.getInstance();
		int subject = 0;
		// The pen entry's label depends on app.hasSpen(); with no application instance it takes
		// the other label.
		if (app != null && app.hasSpen())
		{
			subject = 1;
		}
		
		int[][] menus = new int[][]{
				{ViewIds.btnSubmemoTxtImg, ResourceIds3.submemo_title_txtimg, Drawables.ic_picture_in_picture_black_48dp},
				{ViewIds.btnSubmemoDiary, ResourceIds3.submemo_title_daily, Drawables.ic_wb_sunny_black_48dp},
				{ViewIds.btnSubmemoPhoto, ResourceIds3.submemo_title_photo, Drawables.ic_local_florist_black_48dp},
				{ViewIds.btnSubmemoSpen, (subject == 1) ? ResourceIds3.spen : ResourceIds3.apen, Drawables.icons8_sign_up},
				{ViewIds.btnSubmemoTodo, ResourceIds3.submemo_title_todo, Drawables.ic_access_alarm_black_48dp},
				{ViewIds.btnSubmemoTask, ResourceIds3.submemo_title_task, Drawables.ic_check_box_black_24dp},
				{ViewIds.btnSubmemoLocation, ResourceIds3.submemo_title_location, Drawables.ic_room_black_48dp},
				{ViewIds.btnSubmemoAttach, ResourceIds3.submemo_title_attach, Drawables.ic_attach_file_black_48dp},
				{ViewIds.btnSubmemoTable, ResourceIds3.submemo_title_table, Drawables.submemo_icon_table_b},
				{ViewIds.btnSubmemoRecord, ResourceIds3.submemo_title_voice, Drawables.icons8_microphone},
				{ViewIds.btnSubmemoCash, ResourceIds3.submemo_title_cash, Drawables.icons8_estimate},
				{ViewIds.btnSubmemoShopping, ResourceIds3.submemo_title_shopping, Drawables.ic_shopping_cart_black_48dp}
			    };
		showMenu(menus);
	}
	public void showMemoOptionsMenu()
	{
		// The lock entry reads unlock when the memo is locked, so its label reflects the state at
		// the moment the menu opens.
		int[][] menus = new int[][] {
				{ViewIds.btnMemoOptionDetailInfo, ResourceIds3.word_detail_info},
				{ViewIds.btnMemoOptionDelete, ResourceIds3.word_delete_space2},
				{ViewIds.btnMemoOptionLock, (memo.isLocked() ? ResourceIds3.word_unlock : ResourceIds3.word_lock_space2)},
				{ViewIds.btnMemoOptionBackground, ResourceIds3.word_background},
				{ViewIds.btnMemoOptionChngGroup, ResourceIds3.word_group_change},
				{ViewIds.btnMemoOptionAlarm, ResourceIds3.word_reminder},
				{ViewIds.btnMemoOptionSetDate, ResourceIds3.word_input_date},
				{ViewIds.btnMemoOptionSetTime, ResourceIds3.word_input_time},
				{ViewIds.btnMemoOptionSetPhone, ResourceIds3.word_input_phonenum},
				{ViewIds.btnMemoOptionSearch, ResourceIds3.word_search_in_doc},
			    };
		showMenu(menus);
	}
	public void showShareMenu()
	{
		// Share entries carry no icons, so their labels are centred.
		int[][] menus = new int[][] {
				{ViewIds.btnMemoShareSend, ResourceIds3.word_send_space2},
				{ViewIds.btnMemoShareShortcut, ResourceIds3.word_install_shortcut},
				{ViewIds.btnMemoShareEvernote, ResourceIds3.word_evernote},
				{ViewIds.btnMemoShareClipboard, ResourceIds3.copyToClipboard},
			    };
		showMenu(menus);
	}

	// Names the memo editor calls the members above by.

	/** Same as setFooterVisible. */
	public void setVisible(boolean visible)
	{
		setFooterVisible(visible);
	}

	/** Same as showSubMemoMenu. */
	public void showAddMenu()
	{
		showSubMemoMenu();
	}

	/** Same as showMemoOptionsMenu. */
	public void showOptionMenu()
	{
		showMemoOptionsMenu();
	}
}
