/*
 * Inflates a sub-header bar with an optional icon, a title and up to two option buttons, sets one
 * click listener on the title and options, and inserts the bar into a container at a given index.
 * createSubHeader runs the steps in the needed order. Inflation comes first, since setTitle and
 * addToAt use the views it creates. The bar's height comes from a dimension resource.
 */
package com.valdarex.view.control.wrapper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

public final class SubtitleBarWrapper {

	private LinearLayout bar;
	private TextView titleView;
	private View.OnClickListener clickListener;
	private Activity activity;

	public static SubtitleBarWrapper createSubHeader(Activity activity, View.OnClickListener listener,
			LinearLayout container, int position, int iconId, String title, int option1Id, int option2Id) {
		SubtitleBarWrapper wrapper = new SubtitleBarWrapper(activity, listener);
		wrapper.inflateSubHeader(iconId, title, option1Id, option2Id);
		wrapper.setTitle(title);
		wrapper.addToAt(container, position);
		return wrapper;
	}

	/** Other name of createSubHeader. */
	public static SubtitleBarWrapper create(Activity activity, View.OnClickListener listener,
			LinearLayout container, int position, int iconId, String title, int option1Id, int option2Id) {
		return createSubHeader(activity, listener, container, position, iconId, title, option1Id, option2Id);
	}

	public SubtitleBarWrapper(Activity activity, View.OnClickListener listener) {
		this.activity = activity;
		this.clickListener = listener;
	}

	public boolean inflateSubHeader(int iconId, String title, int option1Id, int option2Id) {
		// Inflated with no parent, so its layout params come from addToAt.
		bar = (LinearLayout)View.inflate(activity, LayoutResources.title_subheaderbar, null);
		ImageView icon = (ImageView)bar.findViewById(ViewIds.imgSubHeaderIcon);
		if (iconId != 0) {
			icon.setImageResource(iconId);
		} else {
			// With no icon, both the icon and the divider view are removed from layout.
			icon.setVisibility(View.GONE);
			bar.findViewById(ViewIds.viwDivider).setVisibility(View.GONE);
		}
		titleView = (TextView)findClickableView(ViewIds.txtSubHeaderTitle);
		titleView.setText(title);
		// Option 2 is set only when option 1 is set. With option1Id 0, the option area keeps the
		// visibility the layout gives it.
		if (option1Id != 0) {
			((LinearLayout)bar.findViewById(ViewIds.lytSubHeaderOption)).setVisibility(View.VISIBLE);
			((ImageView)findClickableView(ViewIds.btnOption1)).setImageResource(option1Id);
			if (option2Id != 0) {
				((ImageView)findClickableView(ViewIds.btnOption2)).setImageResource(option2Id);
			}
		}
		return true;
	}

	private View findClickableView(int id) {
		View view = bar.findViewById(id);
		// A null listener leaves the view without click handling.
		if (view != null && clickListener != null) {
			view.setOnClickListener(clickListener);
		}
		return view;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void addToAt(LinearLayout container, int position) {
		// Fills the container's width; the height is read from a dimension each time the bar is
		// added.
		container.addView(bar, position, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceHelper.getPixelSize(ResourceIds2.titSubBarHeight)));
	}

}
