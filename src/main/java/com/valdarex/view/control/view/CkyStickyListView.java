/*
 * Pins a copy of a section header at the top of a ListView and draws it over the rows.
 * setStickyView builds the copy from a row's header view. setAdapter makes a SectionedAdapter the
 * scroll listener, and on scrolling it calls updateStickyHeader with the first visible position.
 * That method fills the copy through the adapter, measures it, works out how far the next section
 * pushes it up, and requests a redraw, which dispatchDraw paints after the rows. The copy is never
 * added as a child, so it is measured and laid out by hand in measureSticky.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose current section header stays pinned at the top while its rows scroll under it; the
 * next section's first row pushes it up. Works with a SectionedAdapter, which reports scrolling
 * through updateStickyHeader and fills the header through updateSectionHeader.
 */
public class CkyStickyListView extends ListView {

	protected View stickyView;
	protected boolean stickyShown;
	/**
	 * stickyOffset is 0 or negative: it is how far the header is pushed above the top edge.
	 */
	protected int stickyOffset;
	/**
	 * This holds the template's fixed height, or 0 when the copy should be measured to fit its
	 * content.
	 */
	protected int stickyHeight;

	public CkyStickyListView(Context context) {
		super(context);
	}

	public CkyStickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean hasStickyView() {
		return stickyView != null;
	}

	/**
	 * The given view is a row's own header view; the pinned header is a copy of it (text size,
	 * colours, typeface, gravity, padding, background and height), drawn by the list.
	 */
	public void setStickyView(View template) {
		View header;
		if (template instanceof TextView) {
			TextView source = (TextView) template;
			TextView copy = new TextView(getContext());
			// The unit is COMPLEX_UNIT_PX because getTextSize already returns pixels; setting the
			// value in sp would scale it a second time.
			copy.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, source.getTextSize());
			copy.setTextColor(source.getTextColors());
			copy.setTypeface(source.getTypeface());
			copy.setGravity(source.getGravity());
			copy.setSingleLine(true);
			header = copy;
		} else {
			header = new View(getContext());
		}
		header.setPadding(template.getPaddingLeft(), template.getPaddingTop(), template.getPaddingRight(), template.getPaddingBottom());
		Drawable background = template.getBackground();
		// Drawables can share state between views. A new drawable from the constant state,
		// mutated, keeps later changes on the header off the template.
		if (background != null && background.getConstantState() != null) {
			header.setBackground(background.getConstantState().newDrawable().mutate());
		}
		ViewGroup.LayoutParams params = template.getLayoutParams();
		// Only an explicit positive height is kept. MATCH_PARENT and WRAP_CONTENT are negative
		// constants, so they fall through to 0.
		stickyHeight = params != null && params.height > 0 ? params.height : 0;
		header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				stickyHeight > 0 ? stickyHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
		stickyView = header;
		requestLayout();
	}

	/** Hooks a SectionedAdapter to the scroll events as well. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionedAdapter) {
			// This replaces any scroll listener set earlier; a later setOnScrollListener call
			// would in turn replace the adapter.
			setOnScrollListener((SectionedAdapter) adapter);
		}
	}

	/**
	 * Shows the header of the section holding firstVisible; when firstVisible ends its section,
	 * the header moves up with the row's bottom.
	 */
	public void updateStickyHeader(int firstVisible) {
		ListAdapter adapter = getAdapter();
		// With no header, no suitable adapter, no rows or an invalid position, the header is
		// hidden. invalidate runs only if the header was showing.
		if (stickyView == null || !(adapter instanceof SectionedAdapter) || getChildCount() == 0
				|| !((SectionedAdapter) adapter).isValidPosition(firstVisible)) {
			if (stickyShown) {
				stickyShown = false;
				invalidate();
			}
			return;
		}
		SectionedAdapter sections = (SectionedAdapter) adapter;
		sections.updateSectionHeader(stickyView, firstVisible);
		measureSticky();
		stickyOffset = 0;
		// Example: with a 40 px header and the section's last row ending at 25 px, the offset is
		// -15, so the header slides up as that row leaves.
		if (sections.isSectionEnd(firstVisible)) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < stickyView.getMeasuredHeight()) {
				stickyOffset = bottom - stickyView.getMeasuredHeight();
			}
		}
		stickyShown = true;
		invalidate();
	}

	protected void measureSticky() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Before the first layout the width is 0, so measuring waits until onLayout calls this
		// again.
		if (width <= 0) {
			return;
		}
		int heightSpec = stickyHeight > 0 ? MeasureSpec.makeMeasureSpec(stickyHeight, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		stickyView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		// The header is laid out at the origin; dispatchDraw positions it by translating the
		// canvas.
		stickyView.layout(0, 0, stickyView.getMeasuredWidth(), stickyView.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (stickyView != null) {
			// The list width may have changed, so the header is measured again to match.
			measureSticky();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first so that the header covers them.
		super.dispatchDraw(canvas);
		if (stickyShown && stickyView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + stickyOffset);
			// The clip keeps the header's drawing within its own bounds.
			canvas.clipRect(0, 0, stickyView.getWidth(), stickyView.getHeight());
			stickyView.draw(canvas);
			canvas.restore();
		}
	}

}
