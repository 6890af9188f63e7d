/*
 * Holds the views of one D-day list row and fills them from a DDayItem in bind. The manager and
 * the two labels are static and shared by all rows, so init must run before the first bind. bind
 * calls buildDdayText to get the D-day text, and that call also sets isPlus, which bind then reads
 * to pick the text color.
 */
package com.valdarex.model.dday;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.R;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ResourceHelper;

final class DdayRowView {
	private static DDayManager manager;
	private static String dayLabel, repeatLabel;
	private LinearLayout root;
	private ImageView photo;
	private TextView titleView, categoryView, ddayView, dateView, repeatView;
	private ImageView calendarButton;
	private DDayItem item;
	private boolean isPlus;
	
	public static void init (Context context) {
		manager = DDayManager.getInstance (context);
		// CJK locales get the day word with no leading space; other locales get a leading space.
		dayLabel = ResourceHelper.isCjk () ? ResourceHelper.getString (R.string.word_day_lower) : " " + ResourceHelper.getString (R.string.word_day_lower);
		// The longer repeat wording is used only when DisplayUtils.screenWidth is above 480.
		repeatLabel = ResourceHelper.getString ((DisplayUtils.screenWidth > 480) ? R.string.word_repeated_every_year : R.string.word_repeat);
	}
	
	public DdayRowView (Context context, boolean hideCalendar, View.OnClickListener listener) {
		root = (LinearLayout) View.inflate (context, R.layout.dday_list_row, null);
		photo = (ImageView) root.findViewById (R.id.imgPhoto);
		titleView = (TextView) root.findViewById (R.id.txtTitle);
		ddayView = (TextView) root.findViewById (R.id.txtDday);
		categoryView = (TextView) root.findViewById (R.id.txtCtg);
		dateView = (TextView) root.findViewById (R.id.txtDate);
		repeatView = (TextView) root.findViewById (R.id.txtRepeat);
		calendarButton = (ImageView) root.findViewById (R.id.imgCalendar);
		
		// The listener is attached only when the button is shown; otherwise the button is taken
		// out of the layout.
		if (!hideCalendar) calendarButton.setOnClickListener (listener);
		else calendarButton.setVisibility (View.GONE);
	}
	
	public LinearLayout getRoot () { return root; }
	public void bind (DDayItem item) {
		this.item = item;
		
		titleView.setText (item.getComment ());
		categoryView.setText (manager.getCategoryTitle (item.getCategoryId ()));
		ddayView.setText (this.buildDdayText ());
		// isPlus is valid here only because buildDdayText has just set it for this item.
		ddayView.setTextColor (ResourceHelper.getColor (isPlus ? R.color.ddayPlus : R.color.ddayMinus));
		String dateText = item.isLunar () ? item.getOriginLunarText () : item.getOriginSolarText ();
		// Uses the original lunar or solar text stored with the item, and falls back to
		// getDateText when that text is null.
		dateView.setText ((dateText == null) ? item.getDateText () : dateText);
		repeatView.setText (item.isEveryYear () ? repeatLabel : null);
		
		Bitmap bitmap = item.getPicture ();
		if (bitmap != null) photo.setImageBitmap (bitmap);
		else photo.setImageResource (R.drawable.icons8_collaborator);
			
		if (this.calendarButton.getVisibility () == View.VISIBLE) {
			// The tag carries the bound item for the click listener; it is replaced on each bind
			// because rows are reused.
			this.calendarButton.setTag (item);
		}
	}
	
	private String buildDdayText() {
		String ret = null;
		int dday = this.item.getDday ();
		// Reset first, because row objects are reused for other items.
		this.isPlus = false;
		
		if (!this.item.isEveryYear ()) {
			// For items that do not repeat, a count of 0 or less shows as "D -" with the absolute
			// value, so -3 gives "D -3" plus dayLabel. A count above 0, such as 4, gives "D +4" in
			// the plus color.
			if (dday <= 0) ret = "D -" + Math.abs (dday) + dayLabel;
			else {
				this.isPlus = true;
				ret = "D +" + dday + dayLabel;
			}
		}
		else {
			// Yearly items always show "D -" with the absolute count and keep the minus color.
			ret = "D -" + Math.abs (dday) + dayLabel;
		}
		
		return ret;
	}
}
