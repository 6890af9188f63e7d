/*
 * Builds a horizontal title bar in code: a weighted title TextView plus text or icon buttons, all
 * using this object as their click listener. The constructor casts the activity to
 * TitleBarListener, and onClick forwards each button's view id to it. Buttons are added first, and
 * attachTo then inserts the bar at the top of a LinearLayout root. The create helpers do this in
 * one step with a back icon. release drops every reference, and later clicks are then ignored.
 */
package com.valdarex.view.control.wrapper;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

/**
 * A title bar for screens that are not AmznBaseActivity screens: a title and buttons, each
 * click handed to the activity (a TitleBarListener) with the id the button was added under.
 */
public final class TitleBar implements View.OnClickListener {

	/**
	 * Context for the views built in the button methods; cleared by release.
	 */
	private Activity activity;
	/**
	 * Receives click ids; release sets it to null, which makes onClick do nothing.
	 */
	private TitleBarListener listener;
	/**
	 * The bar layout that holds the title and buttons; it is inserted into the root by attachTo.
	 */
	private LinearLayout bar;
	private TextView titleText;

	/** A bar with a back button (ViewIds.imgTitBarLeft) on top of root. */
	public static TitleBar create(Activity activity, LinearLayout root, int titleResId) {
		return create(activity, root, ResourceHelper.getString(titleResId));
	}

	/** A bar with a back button (ViewIds.imgTitBarLeft) on top of root. */
	public static TitleBar create(Activity activity, LinearLayout root, String title) {
		TitleBar titleBar = new TitleBar(activity, title);
		titleBar.addIconButton(ViewIds.imgTitBarLeft, Drawables.ic_arrow_back_black_48dp);
		titleBar.attachTo(root);
		return titleBar;
	}

	/** The activity must implement TitleBarListener; add the buttons, then attachTo. */
	public TitleBar(Activity activity, int titleResId) {
		this(activity, ResourceHelper.getString(titleResId));
	}

	public TitleBar(Activity activity, String title) {
		this.activity = activity;
		// A ClassCastException is thrown here if the activity does not implement TitleBarListener.
		this.listener = (TitleBarListener) activity;
		bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF37474F);
		titleText = new TextView(activity);
		titleText.setText(title);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setPadding(DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(12), 0);
		// Zero width with weight 1 gives the title all space left over, so buttons added after it
		// sit at the right end.
		bar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	/** A text button ("cancel" for the back id, else "OK"). */
	public void addButton(int id) {
		Button button = new Button(activity);
		button.setId(id);
		// The back id gets the cancel word; every other id gets the OK word.
		button.setText(id == ViewIds.imgTitBarLeft ? ResourceIds3.word_cancel : ResourceIds3.word_ok);
		button.setOnClickListener(this);
		bar.addView(button);
	}

	/** An icon button; the back id goes first, the others at the end. */
	public void addIconButton(int id, int drawableId) {
		ImageView icon = new ImageView(activity);
		icon.setId(id);
		icon.setImageResource(drawableId);
		int padding = DisplayUtils.dpToPx(10);
		icon.setPadding(padding, padding, padding, padding);
		icon.setOnClickListener(this);
		int size = DisplayUtils.dpToPx(48);
		// Inserting at index 0 puts the back icon left of the title; other icons are appended
		// after the title and any earlier buttons.
		if (id == ViewIds.imgTitBarLeft) {
			bar.addView(icon, 0, new LinearLayout.LayoutParams(size, size));
		} else {
			bar.addView(icon, new LinearLayout.LayoutParams(size, size));
		}
	}

	/** Puts the bar first in root. */
	public void attachTo(LinearLayout root) {
		// Index 0 places the bar above whatever root already holds, at a fixed 48dp height across
		// the full width.
		root.addView(bar, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(48)));
	}

	@Override
	public void onClick(View view) {
		// After release the listener is null, so clicks on a bar still on screen are ignored.
		if (listener != null) {
			listener.onTitleButtonClick(view.getId());
		}
	}

	/**
	 * Only this object's references are dropped; the bar is not removed from the root it was
	 * attached to.
	 */
	public void release() {
		listener = null;
		activity = null;
		bar = null;
		titleText = null;
	}
}
