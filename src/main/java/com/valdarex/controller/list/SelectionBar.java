/*
 * Builds a bottom bar in code and lets the memo list drive it. attach creates the bar hidden, show
 * resets the count and reveals it, and setCount is called as the selection changes. The stored
 * count gates both buttons twice: once by disabling them and once by the check in onClick. A
 * delete tap asks the activity for confirmation and then calls processSelected. The options tap
 * opens the activity's options dialog.
 */
package com.valdarex.controller.list;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;

/**
 * The bar at the bottom of the memo list in select mode: how many memos are selected, a button
 * that deletes them (after a confirmation) and one that offers the other actions (move to a group,
 * tag).
 */
final class SelectionBar implements View.OnClickListener {

	private final AmznMemoListActivity activity;
	private LinearLayout bar;
	private TextView countText;
	private Button deleteButton;
	private Button optionsButton;
	private int count;

	SelectionBar(final AmznMemoListActivity activity) {
		this.activity = activity;
	}

	/** Adds the bar, hidden, at the end of the screen's root layout. */
	void attach(final LinearLayout root) {
		// attach must run before show, hide or setCount, because those use the views built here.
		bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF37474F);
		countText = new TextView(activity);
		countText.setTextColor(0xFFFFFFFF);
		countText.setTextSize(16.0F);
		// This padding is in raw pixels, not dp.
		countText.setPadding(24, 0, 24, 0);
		bar.addView(countText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		deleteButton = new Button(activity);
		deleteButton.setText(ResourceHelper.getString(ResourceIds3.word_delete));
		deleteButton.setOnClickListener(this);
		bar.addView(deleteButton);
		optionsButton = new Button(activity);
		optionsButton.setText(ResourceHelper.getString(ResourceIds3.word_option));
		optionsButton.setOnClickListener(this);
		bar.addView(optionsButton);
		bar.setVisibility(View.GONE);
		// Starts at 0, so both buttons begin disabled.
		setCount(0);
		// With no root the views are still built, but the bar is never placed on screen.
		if (root != null) {
			root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	void show() {
		setCount(0);
		bar.setVisibility(View.VISIBLE);
	}

	void hide() {
		bar.setVisibility(View.GONE);
	}

	/** Shows the count; the buttons act only when something is selected. */
	void setCount(final int count) {
		this.count = count;
		countText.setText(String.valueOf(count));
		deleteButton.setEnabled(count > 0);
		optionsButton.setEnabled(count > 0);
	}

	int getCount() {
		return count;
	}

	@Override
	public void onClick(final View view) {
		// A second guard besides setEnabled: nothing runs while the count is 0 or less.
		if (count <= 0) {
			return;
		}
		if (view == deleteButton) {
			// The runnable runs only when the user confirms; null is passed as the third argument.
			activity.showConfirm(ResourceIds3.msg_delete_confirm, new Runnable() {
				@Override
				public void run() {
					activity.processSelected();
				}
			}, null);
		} else if (view == optionsButton) {
			activity.showOptionsDialog();
		}
	}
}
