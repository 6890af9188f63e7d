/*
 * Models a touchable bitmap button drawn on a View. It is driven by press, release and cancel
 * calls whose touch coordinates are tested against hitRect. The SpriteListener hears selection
 * changes and draws the sprite when it has no bitmap. With autoRepeat, press starts a thread that,
 * after a short hold, posts a message every 50 ms to the shared InvalidateHandler, which calls
 * onSelected on the active sprite. The static active field lets only one sprite repeat at a time.
 */
package com.valdarex.view.control.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BitmapRecycler;

public final class SelectableSprite implements Runnable {
	/**
	 * Offset in px (from 2 dp) by which a toggled sprite is drawn down and to the right.
	 */
	public static final int padding = DisplayUtils.dpToPx(2);
	
    protected static SelectableSprite active;	// Auto Repeat 중인 sprite. 하나의 thread만 유지.

    private static Handler handler = new InvalidateHandler();
	
	protected View view;
	protected int index;
	protected SpriteListener listener;
	protected String[] labels;
	
	protected Bitmap bitmap;
	protected int left, top;	// Bitmap위치. offset값이 필요할 수 있으므로, 이 좌표는 hitRect, invalidRect와 다르다.
	protected Rect invalidRect, hitRect;
	protected int[] points;
	
	protected int ticks;
	
	protected boolean toggled;
	protected boolean selected;
	protected boolean enabled;
	protected boolean released;
	
	protected boolean toggleable;

	protected boolean recyclable;	// 자기 스스로 bitmap을 recycle 시켜야 하는 비트맵임.
	protected boolean autoRepeat;	// 계속 눌려 있는 경우 연속적으로 Selected되도록 할 것인가.
	
	protected Thread thread;

	@Override
	protected void finalize() throws Throwable {
		release();	// caller에서 명시적으로 release()를 호출하지 않은 경우, 여기서 녹아웃 처리된다.
		super.finalize();
	}
	
	/**
	 * Runs once, and later calls do nothing. Afterwards view, hitRect, listener and bitmap are
	 * null, so the sprite must not be pressed or drawn again.
	 */
	public void release() {
		if( released == false ) {
			released = true;
			
			if( active == this ) {
				active = null;
			}
			
			view = null;
			listener = null;;
			invalidRect = hitRect = null;
			points = null;
			thread = null;
			labels = null;	// caller가 명시적으로 label을 참조하고 있을 수 있으나, 여기서 null 처리로 Selectable Sprite의 label을 해제함.
			
			if( bitmap != null ) {
				bitmap = recyclable ? BitmapRecycler.recycle(bitmap) : null;
			}
		}
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public int getIndex() {
		return index;
	}
	
	public SpriteListener getListener() {
		return listener;
	}
	
	public void draw(Canvas canvas) {
		if( bitmap != null ) {
			if( toggled ) {
				canvas.drawBitmap(bitmap, left + padding, top + padding, null);
			}
			else {
				canvas.drawBitmap(bitmap, left, top, null);
			}
		}
		else {
			listener.draw(canvas, this);
		}
	}
	
	public void run() {
		try {
			while( active == this && thread == Thread.currentThread() ) {
				// Ticks 0 to 4 send nothing, so the first repeat comes after five 50 ms sleeps,
				// about 250 ms, and then one comes per loop.
				if( ticks++ >= 5 ) {	// 일정 시간 이상 누르고 있으면 50ms 주기로 Auto Repeat 콜백을 보낸다.
					handler.sendMessage(handler.obtainMessage());
				}
				
				if( active == this && thread == Thread.currentThread() ) {
					Thread.sleep(50);
				}
			}
		} 
		catch (Exception e) {
		}
		
		// An interrupt or other exception ends the loop; the shared slot is cleared only if this
		// thread still owns it.
		if( active == this && thread == Thread.currentThread() ) {
			stopThread();
		}
	}
	
	private void stopThread() {
		if( active != null ) {
			active = null;
			thread = null;
		}
	}
	
	public boolean press(int x, int y) {
		return press(x, y, true);
	}

	public boolean press(int x, int y, boolean invalidate) {
		boolean processed = false;
		
		// selected is set by the hit test even when it misses, so a miss on an enabled sprite
		// clears it.
		if( enabled && (selected = hitRect.contains(x, y)) ) {
			// A plain sprite is always toggled while pressed; a toggleable one flips from true to
			// false or from false to true.
			toggled = !toggleable || !toggled;
			processed = true;
			
			listener.onSelected(this);
			
			if( autoRepeat && active == null ) {
				active = this;
				ticks = 0;
				
				thread = new Thread(this);
				thread.start();
				
				active = this;
			}
			
			if( invalidate ) {
				view.invalidate(invalidRect);
			}
		}
		
		return processed;
	}
	
	public boolean release(int x, int y) {
		return release(x, y, true);
	}

	public boolean release(int x, int y, boolean invalidate) {
		boolean processed = false;
		
		if( selected ) {
			// Lifting outside the hit rect undoes the press: a plain sprite untoggles and a
			// toggleable one flips back.
			if( !hitRect.contains(x, y) ) {
				selected = false;
				toggled = toggleable && !toggled;
				stopThread();
				
				if( invalidate ) {
					view.invalidate(invalidRect);
				}
			}
			else {
				// Lifting inside only reports true, leaving selected, toggled and the repeat
				// thread as they are.
				processed = true;
			}
		}
		
		return processed;
	}
	
	public boolean cancel(int x, int y) {
		return cancel(x, y, true);
	}

	public boolean cancel(int x, int y, boolean invalidate) {
		boolean processed = false;
		
		if( selected ) {
			processed = true;
			selected = false;
			
			// onDeselected is called only when the cancel point is inside the hit rect; the repeat
			// stops either way.
			if( hitRect.contains(x, y) ) {
				if( toggleable == false ) {
					toggled = false;
					if( invalidate ) {
						view.invalidate(invalidRect);
					}
				}
				listener.onDeselected(this);
			}
			
			stopThread();
		}

		return processed;
	}
	
	public static void drawAll(Canvas canvas, SelectableSprite[] sprites) {
		if( sprites != null ) {
			for( int i = 0; i < sprites.length; i++ ) {
				if( sprites[i] != null ) {
					sprites[i].draw(canvas);
				}
			}
		}
	}
	
	public static void releaseAll(SelectableSprite[] sprites) {
		if( sprites != null ) {
			for( int i = 0; i < sprites.length; i++ ) {
				if( sprites[i] != null ) {
					sprites[i].release();
				}
			}
		}
	}
	
	public static int pressAt(SelectableSprite[] sprites, int count, int x, int y) {
		if( sprites != null ) {
			// count bounds the scan and must not exceed the array length; the first sprite that
			// takes the press wins.
			for( int i = 0; i < count; i++ ) {
				if( sprites[i] != null ) {
					if( sprites[i].press(x, y) ) {
						return i;
					}
				}
			}
		}
		
		return -1;
	}
	
	public static int releaseAt(SelectableSprite[] sprites, int count, int x, int y) {
		if( sprites != null ) {
			for( int i = 0; i < count; i++ ) {
				// Only the first selected sprite is asked; a release outside it gives -1 without
				// checking later sprites.
				if( sprites[i] != null && sprites[i].isSelected() ) {
					if( sprites[i].release(x, y) ) {
						return i;
					}
					else {
						return -1;
					}
				}
			}
		}
		
		return -1;
	}
	
	public static int cancelAt(SelectableSprite[] sprites, int count, int x, int y) {
		if( sprites != null ) {
			for( int i = 0; i < count; i++ ) {
				if( sprites[i] != null && sprites[i].isSelected() ) {
					// Returns the index of the first selected sprite, whatever cancel reports.
					sprites[i].cancel(x, y);
					return i;
				}
			}
		}
		
		return -1;
	}
}
