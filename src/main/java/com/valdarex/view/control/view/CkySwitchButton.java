/*
 * Draws a rounded two-state track with a sliding knob and the label of the current state, and
 * animates the knob for SLIDE_MS when toggled. The state is a single checked flag that flips as
 * the slide starts. knobPosition derives the knob's place from the time since slideStart, so
 * drawing needs no other animation state. toggle posts SwitchAnimationRunner and a delayed
 * slideEnd that clears animating, both on a main-thread handler. release removes both callbacks
 * and drops the listener and the drawable.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-state slide switch (for example lunar / solar). A tap tells the listener onSwitchClick,
 * slides the knob to the other side, and tells onSwitchChanged once the slide has ended.
 */
public class CkySwitchButton extends View {

	/** Length of one slide in milliseconds; SwitchAnimationRunner redraws every 10 ms meanwhile. */
	protected static final long SLIDE_MS = 150;

	/**
	 * animating blocks a second toggle during a slide and makes knobPosition interpolate.
	 */
	boolean animating;
	boolean checked;
	Handler handler;
	SwitchListener switchListener;
	Runnable animationRunner;

	protected Drawable background;
	protected String onText, offText;
	protected int onTextColor, offTextColor, onColor, offColor;
	protected long slideStart;
	protected Paint textPaint, fillPaint, knobPaint;
	protected RectF rect;
	protected Runnable slideEnd;

	public CkySwitchButton(Context context) {
		this(context, null);
	}

	public CkySwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The main looper makes the posted runnables run on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		animationRunner = new SwitchAnimationRunner(this);
		// This runs after SLIDE_MS; once animating is false, knobPosition returns the end
		// position.
		slideEnd = new Runnable() {
			public void run() {
				animating = false;
			}
		};
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The size is 14 sp converted to pixels, so it follows the user's font scale.
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		knobPaint.setColor(Color.WHITE);
		rect = new RectF();
		onText = "ON";
		offText = "OFF";
		onTextColor = Color.WHITE;
		offTextColor = Color.DKGRAY;
		onColor = Color.rgb(0x33, 0x99, 0xff);
		offColor = Color.LTGRAY;
		setClickable(true);
	}

	/**
	 * @param backgroundResId track drawable, 0 for none
	 * @param onTextColor colour of onText, 0 keeps white
	 * @param offTextColor colour of offText, 0 keeps dark grey
	 * @param onColor track colour when checked, 0 keeps the default
	 * @param offColor track colour when not checked, 0 keeps light grey
	 */
	public void setup(boolean checked, int backgroundResId, String onText, String offText,
			int onTextColor, int offTextColor, int onColor, int offColor) {
		this.checked = checked;
		// A value of 0 also clears any earlier track drawable.
		this.background = backgroundResId != 0 ? getResources().getDrawable(backgroundResId) : null;
		if (onText != null) this.onText = onText;
		if (offText != null) this.offText = offText;
		// Because 0 means keep the current value, a colour equal to 0 cannot be set through this
		// method.
		if (onTextColor != 0) this.onTextColor = onTextColor;
		if (offTextColor != 0) this.offTextColor = offTextColor;
		if (onColor != 0) this.onColor = onColor;
		if (offColor != 0) this.offColor = offColor;
		// The labels may change the needed width, so layout is requested as well as a redraw.
		requestLayout();
		invalidate();
	}

	public void setSwitchListener(SwitchListener listener) {
		switchListener = listener;
	}

	public boolean isChecked() {
		return checked;
	}

	/** Sets the state without a slide and without telling the listener. */
	public void setChecked(boolean value) {
		checked = value;
		invalidate();
	}

	/** Slides to the other state, as a tap does. Ignored while a slide runs. */
	public void toggle() {
		if (animating) {
			return;
		}
		if (switchListener != null) {
			// onSwitchClick runs before checked flips, so the listener still sees the old state.
			switchListener.onSwitchClick(this);
		}
		// checked flips at once; only the knob's movement is spread over the slide.
		checked = !checked;
		animating = true;
		slideStart = SystemClock.uptimeMillis();
		// The end is timed from now, matching slideStart.
		handler.postDelayed(slideEnd, SLIDE_MS);
		handler.post(animationRunner);
	}

	public void release() {
		if (handler != null) {
			// Pending callbacks are removed so they do not run on a view that has been released.
			handler.removeCallbacks(animationRunner);
			handler.removeCallbacks(slideEnd);
		}
		animating = false;
		switchListener = null;
		background = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN must be claimed, or the view would not receive the matching UP.
				return true;
			case MotionEvent.ACTION_UP:
				// Only a release inside the bounds counts, so dragging off the view cancels the
				// tap.
				if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
					toggle();
					// performClick still notifies any OnClickListener and accessibility services
					// after the toggle.
					performClick();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		float textWidth = Math.max(textPaint.measureText(onText), textPaint.measureText(offText));
		// Two halves, each as wide as the longer label, plus 24 dp. Example: a 30 px label at
		// density 2 gives 60 + 48 = 108 px, plus padding.
		int w = (int) (textWidth * 2 + 24 * density) + getPaddingLeft() + getPaddingRight();
		// The height is one line of text plus 16 dp, plus padding.
		int h = (int) (textPaint.getTextSize() + 16 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/** Knob position, 0 at the left (not checked) to 1 at the right (checked). */
	protected float knobPosition() {
		float target = checked ? 1f : 0f;
		if (!animating) {
			return target;
		}
		// Clamping covers the frames between SLIDE_MS and slideEnd running. Example: 75 ms in
		// gives done 0.5, so a knob sliding toward checked is halfway across.
		float done = Math.min(1f, (SystemClock.uptimeMillis() - slideStart) / (float) SLIDE_MS);
		return checked ? done : 1f - done;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft(), top = getPaddingTop();
		int right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
		// A half-height radius makes the ends of the track fully round.
		float radius = (bottom - top) / 2f;
		rect.set(left, top, right, bottom);
		fillPaint.setColor(checked ? onColor : offColor);
		canvas.drawRoundRect(rect, radius, radius, fillPaint);
		if (background != null) {
			background.setBounds(left, top, right, bottom);
			background.draw(canvas);
		}
		float half = (right - left) / 2f;
		float knobLeft = left + half * knobPosition();
		float inset = radius / 6f;
		// The knob fills one half of the track, inset on every side by a sixth of the radius.
		rect.set(knobLeft + inset, top + inset, knobLeft + half - inset, bottom - inset);
		canvas.drawRoundRect(rect, radius, radius, knobPaint);
		// The label of the state stands on the half the knob leaves free.
		String label = checked ? onText : offText;
		textPaint.setColor(checked ? onTextColor : offTextColor);
		// Example: for a 100 px track starting at 0, the label is centred at 25 when checked and
		// at 75 otherwise.
		float cx = checked ? left + half / 2f : left + half * 1.5f;
		// Subtracting half of descent plus ascent centres the glyphs vertically on the track.
		float cy = (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(label, cx, cy, textPaint);
	}

}
