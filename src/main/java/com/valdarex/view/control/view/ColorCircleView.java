/*
 * Draws a hue ring, darkened by a radial black overlay, around a disc filled with the current
 * colour, and turns touches on the ring into a colour. Drawing and picking follow one model. The
 * ring's sweep gradient runs over HUES, and the shade runs from transparent at centerRadius to
 * DARKEST black at radius. pickAt repeats both as arithmetic on the touch angle and distance. The
 * radii are fixed at construction, and only color changes afterwards.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker circle: a ring of hues, darker toward its outer edge, around a disc showing the
 * current colour. Touching the ring picks the hue under the finger (and the shade by the distance
 * from the centre) and tells the listener.
 */
public class ColorCircleView extends View {

	/**
	 * There are seven evenly spread stops with red at both ends, so the sweep wraps around without
	 * a seam.
	 */
	protected static final int[] HUES = new int[] {
		0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
	};
	/** Share of black at the ring's outer edge. */
	protected static final float DARKEST = 0.85f;

	protected int color;
	protected float radius;
	protected float centerRadius;
	protected Paint ringPaint, shadePaint, centerPaint, borderPaint;
	protected ColorPickListener colorListener;

	/**
	 * @param color the colour shown first
	 * @param radius outer radius of the ring in pixels
	 * @param centerRadius radius of the centre disc in pixels (the ring's inner edge)
	 */
	public ColorCircleView(Context context, int color, float radius, float centerRadius) {
		super(context);
		this.color = color;
		this.radius = radius;
		// The clamp keeps the ring at least a tenth of the outer radius wide.
		this.centerRadius = Math.min(centerRadius, radius * 0.9f);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		// The gradient is centred at the origin; onDraw translates the canvas to the view's
		// centre.
		ringPaint.setShader(new SweepGradient(0, 0, HUES, null));
		shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadePaint.setStyle(Paint.Style.STROKE);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.GRAY);
		borderPaint.setStrokeWidth(1f);
		// The stroke is as wide as the band and is drawn on the band's middle circle, so it spans
		// from centerRadius to radius.
		float band = this.radius - this.centerRadius;
		ringPaint.setStrokeWidth(band);
		shadePaint.setStrokeWidth(band);
		// The overlay is transparent up to the inner edge and darkens to DARKEST at the outer
		// edge. Example: radius 100 and centre 40 give stops 0, 0.4 and 1.
		float inner = this.centerRadius / this.radius;
		shadePaint.setShader(new RadialGradient(0, 0, this.radius,
				new int[] { 0x00000000, 0x00000000, Color.argb((int) (255 * DARKEST), 0, 0, 0) },
				new float[] { 0f, inner, 1f }, Shader.TileMode.CLAMP));
	}

	public int getColor() {
		return color;
	}

	public void setColor(int value) {
		color = value;
		invalidate();
	}

	public void setColorListener(ColorPickListener listener) {
		colorListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is the ring's diameter rounded up, plus padding, before the parent's
		// constraints apply.
		int size = (int) Math.ceil(radius * 2);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	protected float centerX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	protected float centerY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centred on its path, so drawing it on the band's middle circle fills the
		// band exactly.
		float ringRadius = (radius + centerRadius) / 2f;
		canvas.save();
		canvas.translate(centerX(), centerY());
		canvas.drawCircle(0, 0, ringRadius, ringPaint);
		// The shade stroke is drawn over the hue stroke on the same circle.
		canvas.drawCircle(0, 0, ringRadius, shadePaint);
		centerPaint.setColor(color);
		canvas.drawCircle(0, 0, centerRadius, centerPaint);
		canvas.drawCircle(0, 0, centerRadius, borderPaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				float x = event.getX() - centerX();
				float y = event.getY() - centerY();
				float distance = (float) Math.sqrt(x * x + y * y);
				// Touches inside the disc or outside the ring are consumed but pick nothing.
				if (distance >= centerRadius && distance <= radius) {
					pickAt(x, y, distance);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** Picks the colour of the ring at (x, y) from the centre; distance is the length of (x, y). */
	protected void pickAt(float x, float y, float distance) {
		float angle = (float) Math.atan2(y, x);
		// atan2 returns a value from -π to π; dividing by 2π and shifting makes unit run from 0 to
		// 1 clockwise from the right, like the sweep. Example: straight down gives 0.25.
		float unit = (float) (angle / (2 * Math.PI));
		if (unit < 0) {
			unit += 1;
		}
		int hue = interpolate(HUES, unit);
		// Example: radius 100, centre 40 and distance 70 give 30 / 60 × 0.85 = 0.425, so each
		// channel keeps 57.5%.
		float shade = (distance - centerRadius) / (radius - centerRadius) * DARKEST;
		int picked = Color.rgb(Math.round(Color.red(hue) * (1 - shade)),
				Math.round(Color.green(hue) * (1 - shade)), Math.round(Color.blue(hue) * (1 - shade)));
		// An unchanged colour, as with repeated MOVE events at one spot, does not notify the
		// listener.
		if (picked != color) {
			setColor(picked);
			if (colorListener != null) {
				colorListener.onColorChanged(picked);
			}
		}
	}

	protected static int interpolate(int[] colors, float unit) {
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		// Example: unit 0.25 with seven stops gives p = 1.5, which blends stops 1 and 2 half and
		// half.
		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;
		int c0 = colors[i], c1 = colors[i + 1];
		// Color.rgb returns an opaque colour, so the alpha of the stops is dropped.
		return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * p),
				Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * p),
				Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * p));
	}

}
