/*
 * ListView that lets the user reorder items by dragging, once dragging is enabled and a
 * ReorderListener is set. On touch-down over an item, onInterceptTouchEvent snapshots that item as
 * a bitmap with a highlight border and shows it in a floating window through WindowManager.
 * onTouchEvent then moves that image with the finger, reports changes of the target position, and
 * scrolls the list near the top or bottom third. On up or cancel it removes the image and calls
 * onDropped. A non-null dragView marks an active drag. release recycles the bitmap and view only
 * once, and finalize calls it.
 */
package com.valdarex.view.control.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;

/**
 * ドラッグ&ドロップによるアイテムの順序変更が可能なリストビュー。
 */
public final class CkyReorderDragDropListView extends ListView {
	
	/**
	 * Shared by all instances and read from the first context that builds one.
	 */
	protected static int touchSlop = -1;
	private static final int highlightColor = Color.rgb(0, 153, 255); // 水色
	private static final int borderWidth = DisplayUtils.toPixels(7.0f);
	
	protected boolean dragEnabled;
	protected boolean recycled;

	/**
	 * View height plus one divider height.
	 */
	protected int listHeight;
	protected int halfListHeight;
	/**
	 * The list scrolls while the finger is above topThreshold or below bottomThreshold.
	 */
	protected int topThreshold;
	protected int bottomThreshold;
	protected int itemHeight;
	/**
	 * Distance from the touch point to the dragged item's top, so the floating image keeps its
	 * place under the finger.
	 */
	protected int touchOffsetInItem;
	/**
	 * Starts as the dragged item's position and is then replaced by each reported target, while
	 * dragToPosition keeps the start; onDropped gets both.
	 */
	protected int dragFromPosition;
	protected int dragToPosition;
	protected int dragX;
	/**
	 * Raw screen y minus list-local y, used to place the floating window in screen coordinates.
	 */
	protected int dragOffsetY;
	protected ReorderListener dragListener;

	private Rect hitRect;

	protected Context context;
	protected Bitmap dragBitmap;
	protected ImageView dragView;
	protected WindowManager windowManager;
	protected WindowManager.LayoutParams dragLayoutParams;

	private Paint borderPaint;
	private Rect borderRect;


	public CkyReorderDragDropListView(Context context) {
		super(context);
		init(context);
	}

	public CkyReorderDragDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CkyReorderDragDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		this.context = context;
		hitRect = new Rect();
		if (touchSlop == -1) {
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	public void release() {
		if (!recycled) {
			recycled = true;
			dragBitmap = BitmapRecycler.recycleBitmap(dragBitmap);
			dragView = BitmapRecycler.recycleImageView(dragView);
		}
	}

	public void setDragEnabled(boolean enable) {
		dragEnabled = enable;
	}

	public void setDragListener(ReorderListener listener) {
		dragListener = listener;
	}

	/**
	 * Hit-tests a point 32 pixels above the dragged item's top edge. With y 200 and an offset of
	 * 20 the test point is 148; if it lies in the row at position 3, the result is 4. A point
	 * above the list returns 0, and a point between or below rows returns -1, which onTouchEvent
	 * ignores.
	 */
	protected int getDropPosition(int y) {
		int lastpos = 0;
		y -= touchOffsetInItem;
		y -= 32;
		int pos = findChildPosition(0, y);
		if (pos >= 0) {
			lastpos = pos + 1;
		} else if (y >= 0) {
			lastpos = pos;
		}
		return lastpos;
	}

	protected int findChildPosition(int x, int y) {
		int count = getChildCount();
		View view;
		Rect rect = hitRect;
		// Children are searched from last to first, and the child index becomes an adapter
		// position by adding the first visible position.
		for (int i = count - 1; i >= 0; i--) {
			view = getChildAt(i);
			view.getHitRect(rect);
			if (rect.contains(x, y)) {
				return i + getFirstVisiblePosition();
			}
		}
		return AdapterView.INVALID_POSITION; // -1と等しい
	}

	/**
	 * The start thresholds reach past the thirds by touchSlop; they go back to the thirds only
	 * once the finger crosses them. With listHeight 900, topThreshold becomes 300 once y reaches
	 * 300.
	 */
	protected void updateThresholds(int y) {
		if (y >= listHeight / 3) {
			topThreshold = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3) {
			bottomThreshold = listHeight * 2 / 3;
		}
	}

	protected void startDrag(Bitmap bitmap, int y) {
		// Removes any floating window left from an earlier drag before a new one is added.
		stopDrag();
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.gravity = Gravity.TOP;
		dragLayoutParams.x = dragX;
		// Screen y of the dragged item's top.
		dragLayoutParams.y = y - touchOffsetInItem + dragOffsetY;
		dragLayoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		// Because the window is not touchable, the gesture keeps reaching this list.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;

		dragView = new ImageView(context);
		dragView.setImageBitmap(bitmap);
		// Alpha is on a 0–255 scale.
		dragView.setAlpha(180); // 少し透明に

		BitmapRecycler.recycleBitmap(dragBitmap);
		// The list now owns the bitmap; stopDrag or release recycles it.
		dragBitmap = bitmap;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(dragView, dragLayoutParams);
	}

	protected void moveDrag(int x, int y) {
		dragLayoutParams.y = y - touchOffsetInItem + dragOffsetY;
		windowManager.updateViewLayout(dragView, dragLayoutParams);
	}

	protected void stopDrag() {
		if (dragView != null) {
			// The window is removed before its view is recycled.
			windowManager.removeView(dragView);
			dragView = BitmapRecycler.recycleImageView(dragView);
		}
		if (dragBitmap != null) {
			dragBitmap = BitmapRecycler.recycleBitmap(dragBitmap);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!dragEnabled || dragListener == null) {
			return super.onInterceptTouchEvent(ev);
		}
		int position;
		Bitmap bitmap;
		Canvas canvas;
		switch (ev.getAction()) {
			// Only a down event, or a move with no drag active, can start a drag; a move during a
			// drag goes to the base class.
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragView != null) {
					return super.onInterceptTouchEvent(ev);
				}
				break;
			default:
				return super.onInterceptTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		position = pointToPosition(x, y);
		if (position != INVALID_POSITION) {
			// Child index is the adapter position minus the first visible position.
			View itemView = getChildAt(position - getFirstVisiblePosition());
			itemHeight = itemView.getHeight();
			touchOffsetInItem = y - itemView.getTop();
			dragOffsetY = ((int) ev.getRawY()) - y;
			itemView.getDrawingRect(hitRect);

			// タッチ位置の範囲チェック
			if (x < hitRect.right * 2) {
				// Dropping the old cache makes the snapshot match the item's current content.
				if (itemView.isDrawingCacheEnabled()) {
					itemView.destroyDrawingCache();
				}
				itemView.setDrawingCacheEnabled(true);
				bitmap = Bitmap.createBitmap(itemView.getDrawingCache());

				// ドラッグ中のアイテムに枠線を描画
				if (borderPaint == null) {
					borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					borderPaint.setColor(highlightColor);
					borderPaint.setStrokeWidth(borderWidth);
					borderPaint.setStyle(Paint.Style.STROKE);
					borderPaint.setShadowLayer(10.0f, 0.0f, 2.0f, 0xff000000);
					borderRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				}
				canvas = new Canvas(bitmap);
				canvas.drawRect(borderRect, borderPaint);

				startDrag(bitmap, y);
				dragFromPosition = position;
				dragToPosition = position;
				listHeight = getHeight() + getDividerHeight();
				halfListHeight = listHeight > 0 ? listHeight / 2 : 0;
				if (dragListener != null) {
					dragListener.onDragStarted(dragToPosition);
				}
				// Widening by touchSlop around the touch point keeps a drag that starts near an
				// edge from scrolling at once.
				topThreshold = Math.min(y - touchSlop, listHeight / 3);
				bottomThreshold = Math.max(y + touchSlop, listHeight * 2 / 3);
				// The event is not intercepted; once later events reach onTouchEvent, the non-null
				// dragView makes them count as dragging.
				return false;
			}
			dragView = null;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an active drag, touches get normal list handling.
		if (dragListener == null || dragView == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// クリック最終位置を取得
				dragView.getDrawingRect(hitRect);
				stopDrag();
				// onDropped is called only when the last reported position is within the adapter's
				// range.
				if (dragFromPosition >= 0 && dragFromPosition < getCount()) {
					dragListener.onDropped(dragToPosition, dragFromPosition);
				}
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				moveDrag(x, y);
				int position = getDropPosition(y);
				if (position >= 0) {
					// The first down event always reports; after that, only changes of position
					// are reported.
					if (action == MotionEvent.ACTION_DOWN || position != dragFromPosition) {
						dragListener.onDragPositionChanged(dragFromPosition, position);
						dragFromPosition = position;
					}
					updateThresholds(y);
					int step = 0;
					// Speed grows near the edges: with listHeight 900 and bottomThreshold 600, y
					// 700 steps 4 pixels and y 800 steps 16, since the split is at 750.
					if (y > bottomThreshold) {
						step = y > (listHeight + bottomThreshold) / 2 ? 16 : 4;
					} else if (y < topThreshold) {
						step = y < topThreshold / 2 ? -16 : -4;
					}
					if (step != 0) {
						// Scrolls by moving the row at the list's vertical middle; if that point
						// hits no row, it tries a point one divider height plus 64 pixels lower.
						int p = pointToPosition(0, halfListHeight);
						if (p == INVALID_POSITION) {
							p = pointToPosition(0, halfListHeight + getDividerHeight() + 64);
						}
						View view = getChildAt(p - getFirstVisiblePosition());
						if (view != null) {
							// Moving the row's top up by a positive step scrolls the list down,
							// and a negative step scrolls it up.
							setSelectionFromTop(p, view.getTop() - step);
						}
					}
				}
				break;
		}
		// Every event during a drag is consumed here.
		return true;
	}

}
