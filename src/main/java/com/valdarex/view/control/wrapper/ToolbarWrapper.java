/*
 * Inflates a title bar with a title, an optional subtitle and four optional icons, two on each
 * side, and adds it to the top of a container. The static factories inflate, set the title and
 * icons, then insert the bar, in that order. inflateHeader must come first because every setter
 * uses the views it finds. One click listener is set on the title and all four icons. The bar
 * height is read once into two static fields and shared by every instance for layout and for
 * setVisible.
 */
package com.valdarex.view.control.wrapper;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarex.extern.autofittextview.AutofitTextView;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ViewIds;

public final class ToolbarWrapper {

	/**
	 * Zero until the first instance is constructed.
	 */
	public static int titleBarHeight = 0;
	/** The same height under the name the editor reads; set together with titleBarHeight. */
	public static int HEIGHT = 0;

	private String title;
	private RelativeLayout headerBar;
	private AutofitTextView titleText;
	private TextView subtitleText;
	private ImageView leftIcon;
	private ImageView leftInnerIcon;
	private ImageView rightIcon;
	private ImageView rightInnerIcon;
	private View.OnClickListener clickListener;
	private Activity activity;


	public static ToolbarWrapper createWithResTitle(Activity activity, View.OnClickListener listener, LinearLayout container, int titleResId, int leftIconId, int leftInnerIconId, int rightInnerIconId, int rightIconId) {
		// The title resource is resolved to a string, then handled as HTML like any other title.
		return createWithTitle(activity, listener, container, ResourceHelper.getString(titleResId), leftIconId, leftInnerIconId, rightInnerIconId, rightIconId);
	}

	public static ToolbarWrapper createWithTitle(Activity activity, View.OnClickListener listener, LinearLayout container, String title, int leftIconId, int leftInnerIconId, int rightInnerIconId, int rightIconId) {
		ToolbarWrapper wrapper = new ToolbarWrapper(activity, listener);
		wrapper.inflateHeader();
		wrapper.setTitle(title);
		// An id of 0 means no icon: that slot keeps whatever the layout defines.
		if (leftIconId != 0) {
			wrapper.setLeftIcon(leftIconId);
		}
		if (leftInnerIconId != 0) {
			wrapper.setLeftInnerIcon(leftInnerIconId);
		}
		if (rightInnerIconId != 0) {
			wrapper.setRightInnerIcon(rightInnerIconId);
		}
		if (rightIconId != 0) {
			wrapper.setRightIcon(rightIconId);
		}
		wrapper.addTo(container);
		return wrapper;
	}

	/** Other names of createWithResTitle / createWithTitle. */
	public static ToolbarWrapper create(Activity activity, View.OnClickListener listener, LinearLayout container, int titleResId, int leftIconId, int leftInnerIconId, int rightInnerIconId, int rightIconId) {
		return createWithResTitle(activity, listener, container, titleResId, leftIconId, leftInnerIconId, rightInnerIconId, rightIconId);
	}

	public static ToolbarWrapper create(Activity activity, View.OnClickListener listener, LinearLayout container, String title, int leftIconId, int leftInnerIconId, int rightInnerIconId, int rightIconId) {
		return createWithTitle(activity, listener, container, title, leftIconId, leftInnerIconId, rightInnerIconId, rightIconId);
	}

	public static ToolbarWrapper setup(Activity activity, View.OnClickListener listener, LinearLayout container, int titleResId, int leftIconId, int leftInnerIconId, int rightInnerIconId, int rightIconId) {
		return createWithResTitle(activity, listener, container, titleResId, leftIconId, leftInnerIconId, rightInnerIconId, rightIconId);
	}

	public static ToolbarWrapper setup(Activity activity, View.OnClickListener listener, LinearLayout container, String title, int leftIconId, int leftInnerIconId, int rightInnerIconId, int rightIconId) {
		return createWithTitle(activity, listener, container, title, leftIconId, leftInnerIconId, rightInnerIconId, rightIconId);
	}

	public ToolbarWrapper(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.clickListener = listener;
	    // Only the first constructor reads the dimension; later instances reuse it unless it came
	    // back as 0.
	    if (titleBarHeight == 0) {
	    	titleBarHeight = ResourceHelper.getPixelSize(ResourceIds2.titBarHeight);
	    	HEIGHT = titleBarHeight;
	    }
	}

	public boolean inflateHeader() {
		headerBar = (RelativeLayout)View.inflate(activity, LayoutResources.title_headerbar, null);
		titleText = (AutofitTextView)findClickableView(ViewIds.txtTitBarTitle);
		// The subtitle view gets no click listener, unlike the title and icons.
		subtitleText = (TextView)headerBar.findViewById(ViewIds.txtSubTitBarTitle);
		leftIcon = (ImageView)findClickableView(ViewIds.imgTitBarLeft);
		leftInnerIcon = (ImageView)findClickableView(ViewIds.imgTitBarLeftIn);
		rightIcon = (ImageView)findClickableView(ViewIds.imgTitBarRight);
		rightInnerIcon = (ImageView)findClickableView(ViewIds.imgTitBarRightIn);
		return true;
	}

	private View findClickableView(int id) {
		View view = headerBar.findViewById(id);
		if (view != null && clickListener != null) {
			view.setOnClickListener(clickListener);
		}
		return view;
	}

	/** Other name of inflateHeader. */
	public boolean init() {
		return inflateHeader();
	}

	/** Other name of getHeaderBar. */
	public RelativeLayout getView() {
		return headerBar;
	}

	public RelativeLayout getHeaderBar() {
		return headerBar;
	}

	public AutofitTextView getTitleText() {
		return titleText;
	}

	public TextView getSubtitleText() {
		return subtitleText;
	}

	public void setTitle(String t) {
		// An equal title, including null after null, leaves the view untouched. The title is
		// parsed as HTML, so markup is rendered and a literal < must be escaped.
		if (!TextUtils.equals(title, t)) {
			title = t;
			if (t != null) {
				titleText.setText(Html.fromHtml(t));
			} else {
				titleText.setText(null);
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String s) {
		// Null and empty strings both clear the subtitle.
		if (TextUtils.isEmpty(s)) {
			subtitleText.setText(null);
			subtitleText.setVisibility(View.GONE);
			// The subtitle is drawn into the title view, so restore the plain title.
			if (title != null) {
				titleText.setText(Html.fromHtml(title));
			} else {
				titleText.setText(null);
			}
		} else {
			// The subtitle goes into the title view as small text on a second line; for example,
			// "Inbox" and "3 new" give "Inbox<br><small>3 new</small>". The separate subtitle view
			// is not touched here.
			titleText.setText(Html.fromHtml(title + "<br><small>" + s + "</small>"));
		}
	}

	public void setLeftIcon(int iconId) {
		applyIcon(leftIcon, iconId);
	}

	public void setLeftInnerIcon(int iconId) {
		applyIcon(leftInnerIcon, iconId);
	}

	public void setRightIcon(int iconId) {
		applyIcon(rightIcon, iconId);
	}

	public void setRightInnerIcon(int iconId) {
		applyIcon(rightInnerIcon, iconId);
	}

	private void applyIcon(ImageView iconView, int iconId) {
		// An id of 0 clears the image and uses INVISIBLE rather than GONE, so the icon keeps its
		// space in the layout.
		if (iconId != 0) {
			iconView.setImageResource(iconId);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setImageBitmap(null);
			iconView.setVisibility(View.INVISIBLE);
		}
	}

	public void setVisible(boolean visible) {
		// Hiding sets the height to 0 instead of changing visibility, so the stored height can
		// restore it. The bar must already be added, since its layout params come from addToAt.
		final int headerHeight = visible? titleBarHeight: 0;
		headerBar.getLayoutParams().height = headerHeight;
		headerBar.requestLayout();
	}

	public void addTo(LinearLayout container) {
		// Index 0 puts the bar above the container's other children.
		addToAt(container, 0);
	}

	public void addToAt(LinearLayout container, int position) {
		// Fills the container's width, with the shared titleBarHeight as its height.
		container.addView(headerBar, position, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleBarHeight));
	}


	/** Same as setSubtitle. */
	public void setSubTitle(String s) {
		setSubtitle(s);
	}

	/** Same as getTitleText. */
	public TextView getTitleView() {
		return getTitleText();
	}

	/** Same as getSubtitleText. */
	public TextView getSubTitleView() {
		return getSubtitleText();
	}
}
