/*
 * Shows and hides one "Delete" TextView button inside a parent layout, hiding it again 4000 ms
 * after each show. init creates the button once, hidden, with a layered background and a touch
 * handler. show places the button near a rectangle, clamped to the parent's bounds, and restarts
 * the hide timer. hide sets the button to GONE. Lifting a finger from the button calls the
 * registered listener's onTextboxDeleted. The start and end index fields are only stored and read
 * back for callers.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SpenControlUtil;

/**
 * Purpose: Popup button for deleting a text box, hidden again automatically after a delay.
 * 
 */
class SpenTextBoxDeletePopup {
	    
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;    
    private Context mContext = null;
    private TextView mDeleteTextPopup = null;
    private ViewGroup mParentLayout = null;    
    /**
     * The start and end indexes are kept only for callers; nothing in this class reads them except
     * their getters.
     */
    int mStartIndexInput = 0;
    int mEndIndexInput = 0;
    /**
     * Created at the end of init and used by show to post and cancel the delayed hide.
     */
    private Handler mDeletePopupHandler = null;
    DeletePopupListener mDeletePopupListener = null;

	/**
	 * init runs here and adds the button to parentLayout straight away, so parentLayout must be
	 * non-null and able to take a child view.
	 */
	public SpenTextBoxDeletePopup( Context context, ViewGroup parentLayout) {
		super();
		mContext = context;
		mParentLayout = parentLayout;
		init();
	}
	
	public void setListener(DeletePopupListener listener) {
		mDeletePopupListener = listener;
	}

	public TextView getDeleteTextPopupView() {
		return mDeleteTextPopup;
	}

	/**
	 * Display Delete popup button
	 */
	public void show(RectF rect) {
		// A null rectangle becomes an empty one at the origin, so the button lands at the top-left
		// corner after clamping.
		if(rect == null) {
			rect = new RectF(0, 0, 0, 0);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mDeleteTextPopup.getLayoutParams();
		// The button sits 40 dp left of the rectangle's left edge. For example, with rect.left 100
		// px at density 2.0, 40 dp is 80 px, so leftMargin is 20; both values are truncated to int
		// first.
		layoutParams.leftMargin = (int)rect.left - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
																		40, mContext.getResources().getDisplayMetrics());
		layoutParams.topMargin = (int)rect.top;
		
		// The margins are clamped so the button stays inside the parent. With a 300 px parent, a
		// 170 px button and leftMargin 200, 200 + 170 > 300, so leftMargin becomes 130. Before the
		// button's first layout its width and height are 0, so only the origin is clamped.
		if(layoutParams.leftMargin < 0) {
			layoutParams.leftMargin = 0;
		} else if(layoutParams.leftMargin + mDeleteTextPopup.getWidth() > mParentLayout.getWidth()) {
			layoutParams.leftMargin = mParentLayout.getWidth() - mDeleteTextPopup.getWidth();
		}
		if(layoutParams.topMargin < 0) {
			layoutParams.topMargin = 0;
		} else if(layoutParams.topMargin + mDeleteTextPopup.getHeight() > mParentLayout.getHeight()) {
			layoutParams.topMargin = mParentLayout.getHeight() - mDeleteTextPopup.getHeight();
		}
		mDeleteTextPopup.setLayoutParams(layoutParams);
		mDeleteTextPopup.setVisibility(View.VISIBLE);
		mDeleteTextPopup.bringToFront();
		// Any pending hide is removed before posting, so a repeated show restarts the full
		// 4-second timer and an earlier timer cannot hide the button early.
		mDeletePopupHandler.removeCallbacks(hideDeletePopupRunable);
		mDeletePopupHandler.postDelayed(hideDeletePopupRunable, 4000);
	}
	
	/**
	 * Hide Delete popup button
	 */
	public void hide() {
		// mDeleteTextPopup is only assigned at the end of init, hence the null check.
		if(mDeleteTextPopup != null) {
			mDeleteTextPopup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the start index of the text in the selection
	 */
	public void setStartIndexInput(int startIndexInput) {
		mStartIndexInput = startIndexInput;
	}

	/**
	 * Returns the start index of the text in the selection.
	 */
	public int getStartIndexInput() {
		return mStartIndexInput;
	}

	/**
	 * Sets the end index of the text in the selection
	 */
	public void setEndIndexInput(int endIndexInput) {
		mEndIndexInput = endIndexInput;
	}

	/**
	 * Returns the end index of the text in the selection.
	 */
	public int getEndIndexInput() {
		return mEndIndexInput;
	}
	
	/**
	 * Initialize the delete popup button.
	 */
	private void init() {
		android.util.DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The button is 85 x 35 dp, converted to pixels with the current display density.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm),
									(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, dm));		
		TextView deleteText = new TextView(mContext);
		deleteText.setLayoutParams(params);
		deleteText.setGravity(Gravity.CENTER);
		deleteText.setBackgroundColor(0xffdcdcdc);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		deleteText.setTypeface(null, Typeface.BOLD);	
		// If the localized lookup returns null, English "Delete" is used; either way the text is
		// shown in upper case.
		String s = SpenControlUtil.getMultiLanguage(mContext, "string_delete_preset");
		if (s == null)
			s = "Delete";		
		deleteText.setText(s.toUpperCase());
		deleteText.setTextColor(Color.BLACK);
		// This runs after setBackgroundColor, so the layered drawable replaces the plain grey
		// colour.
		setDeletePopupBackground(deleteText);
		// The button is added to the parent first and then set to GONE, so it takes no space until
		// show is called.
		mParentLayout.addView(deleteText);
		deleteText.setVisibility(View.GONE);
		deleteText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Only ACTION_UP notifies the listener. Returning true consumes every event, so
				// touches on the button do not reach views beneath it.
				switch(ev.getAction()) {
					case MotionEvent.ACTION_DOWN:			
					break;
					
					case MotionEvent.ACTION_MOVE:
					break;
					
					case MotionEvent.ACTION_CANCEL:
					break;
					
					case MotionEvent.ACTION_OUTSIDE:
					break;
					
					case MotionEvent.ACTION_UP:
						if(mDeletePopupListener != null) {
							mDeletePopupListener.onTextboxDeleted();
						}
					break;
				}
				return true;
			}
		});	
		
		mDeleteTextPopup = deleteText;
		// new Handler() binds to the Looper of the thread running the constructor, and the delayed
		// hide runs on that thread.
		mDeletePopupHandler = new Handler();
	}
	
	@TargetApi(16)
	private void setDeletePopupBackground(TextView deleteText) {
		// There are two layers. The back layer supplies a darker edge, and the front fill is inset
		// 1 dp left and right, 0.5 dp at the top and 2 dp at the bottom. The edge therefore shows
		// thin on three sides and thicker along the bottom.
		Drawable[] bg = new Drawable[2];	
		android.util.DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		GradientDrawable colorDrawable = new GradientDrawable();
		colorDrawable.setColor(0xffcacccd);
		bg[0] = colorDrawable;
		
		colorDrawable = new GradientDrawable();
		colorDrawable.setColor(0xffdcdcdc);
		bg[1] = colorDrawable;
		
		LayerDrawable layerDrawable = new LayerDrawable(bg);
		int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		int top = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, dm);
		int right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		int bottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
		layerDrawable.setLayerInset(1, left, top, right, bottom);
		if(layerDrawable != null) {
			// Below API 16 the older setBackgroundDrawable is used; setBackground exists only from
			// API 16.
			if(SDK_VERSION < 16) {
				deleteText.setBackgroundDrawable(layerDrawable);
			} else {
				deleteText.setBackground(layerDrawable);
			}
		}
	}
		
	/**
	 * A single Runnable instance is kept so that removeCallbacks in show can match and cancel the
	 * hide posted earlier.
	 */
	private final Runnable hideDeletePopupRunable = new Runnable() {
		
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Notified when the delete popup button is released.
	 */
	interface DeletePopupListener {
		/**
		 * Called on each ACTION_UP on the button, if a listener is set.
		 */
		void onTextboxDeleted();
	}
}
