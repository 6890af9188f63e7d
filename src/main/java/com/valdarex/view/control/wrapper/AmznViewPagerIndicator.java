/*
 * Draws a row of page dots, one per page, with the selected page's dot in a second colour.
 * Colours, dot size and spacing have defaults that styled PageControl attributes may override.
 * setPageCount and setSelectedIndex redraw only when the value changes. Both values start at -1,
 * so no dots are drawn and none is selected until they are set.
 */
package com.valdarex.view.control.wrapper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.R;

public final class AmznViewPagerIndicator extends View {

	private Paint unselectedPaint;
	private Paint selectedPaint;
	private int pageCount;
	private int selectedIndex;
	private float dotRadius;
	private float dotSize;
	private int dotSpacing;
	private Context context;

	public AmznViewPagerIndicator(Context context) {
		super(context);
		this.pageCount = -1;
		this.selectedIndex = -1;
		this.dotRadius = 5.0f;
		// dotSize is the diameter: the radius is used to draw each dot, and the diameter to space
		// them.
		this.dotSize = dotRadius * 2;
		this.dotSpacing = 10;
		this.context = context;
		initFromAttributes(null);
	}

	public AmznViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pageCount = -1;
		this.selectedIndex = -1;
		this.dotRadius = 5.0f;
		this.dotSize = dotRadius * 2;
		this.dotSpacing = 10;
		this.context = context;
		initFromAttributes(attrs);
	}

	private final void initFromAttributes(AttributeSet attrs) {
		/** Set the paints first, they can be overriden in attributes below */
		this.unselectedPaint = new Paint();
		this.unselectedPaint.setAntiAlias(true);
		this.unselectedPaint.setColor(Color.LTGRAY);

		this.selectedPaint = new Paint();
		this.selectedPaint.setAntiAlias(true);
		this.selectedPaint.setColor(Color.DKGRAY);

		// Attributes that are absent leave the defaults set above in place.
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.PageControl);

		if (attr.hasValue(R.styleable.PageControl_controlColor)) {
			ColorStateList colors = attr.getColorStateList(R.styleable.PageControl_controlColor);
			unselectedPaint.setColor(colors.getDefaultColor());
		}
		if (attr.hasValue(R.styleable.PageControl_controlOnColor)) {
			ColorStateList colors = attr.getColorStateList(R.styleable.PageControl_controlOnColor);
			selectedPaint.setColor(colors.getDefaultColor());
		}
		if (attr.hasValue(R.styleable.PageControl_controlRadius)) {
			// The controlRadius value is stored as the dot's diameter and halved for the radius;
			// for example, 12 px gives radius 6.
			dotSize = attr.getDimensionPixelOffset(R.styleable.PageControl_controlRadius, 5);
			dotRadius = dotSize / 2;
		}
		if (attr.hasValue(R.styleable.PageControl_controlPadding)) {
			dotSpacing = attr.getDimensionPixelOffset(R.styleable.PageControl_controlPadding, 10);
		}
	}

	public void setSelectedIndex(int index) {
		if (selectedIndex != index) {
			selectedIndex = index;
			invalidate();
		}
	}

	public void setPageCount(int numPages) {
		if (pageCount != numPages) {
			pageCount = numPages;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Example: width 200, 3 pages, dotSize 10 and spacing 10 give x = 100 - 30 = 70, then dots
		// at 70, 90 and 110. The integer division means a width of 201 also gives 100. Using y =
		// radius puts the dots' tops at the view's top edge.
		float x = getWidth() / 2 - (pageCount * dotSize);
		float y = dotRadius;
		
		float spacing = dotSpacing + dotSize;
		for (int i = 0; i < pageCount; i++) {
			if (selectedIndex == i) {
				canvas.drawCircle(x, y, dotRadius, selectedPaint);
			} else {
				canvas.drawCircle(x, y, dotRadius, unselectedPaint);
			}
			x = x + spacing;
		}
	}


	/** Other name of setSelectedIndex. */
	public void setCurrentPage(int index) {
		setSelectedIndex(index);
	}

}
