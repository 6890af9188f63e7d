/*
 * Custom view that draws a fixed-height strip for voice recording: a right-aligned title, a speak
 * icon, a centered elapsed time and an optional date line. An optional touch button opens an audio
 * picker. The three text paints are shared across instances through ResourceHelper under fixed
 * keys: the first instance creates them and later ones fetch them, and release removes them.
 * Elapsed time comes from the wall clock while the timer runs and from VoiceTimer otherwise. The
 * first touch while the recorder is inactive only activates the recorder.
 */
package com.valdarex.view.note.memo.submemo.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.controller.memo.submemo.AmznAudioPickerActivity;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.util.FileUtil;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.view.control.button.ButtonCallbacks;
import com.valdarex.view.control.button.ButtonTouchState;
import com.valdarex.view.note.memo.submemo.MemoHelper;
import com.valdarex.view.note.memo.submemo.VoiceRecorder;
import com.valdarex.R;

final public class AmznVoiceDisplayView extends View implements
		ButtonCallbacks
{

	public static final int DEFAULT_HEIGHT = DisplayUtils.dpToPx(80f);

	/**
	 * Layout positions are converted from dp once, when the class loads, so they follow the
	 * display metrics of that moment.
	 */
	private static final int iconLeft = DisplayUtils.dpToPx(10f);
	private static final int iconTop = DisplayUtils.dpToPx(12f);

	private static final int buttonLeft = DisplayUtils.dpToPx(64f);
	/**
	 * Sharing the icon's top keeps the button level with the speak icon.
	 */
	private static final int buttonTop = iconTop;

	private static final int buttonSize = DisplayUtils.dpToPx(44f);

	/**
	 * Right edge for the title, 16dp from the screen edge; it works with limitPaint's RIGHT
	 * alignment.
	 */
	private static final int titleX = DisplayUtils.screenWidth - DisplayUtils.dpToPx(16f);

	private static final int titleY = DisplayUtils.dpToPx(46f);
	private static final int timeY = DisplayUtils.dpToPx(46f);

	private static final int dateY = DisplayUtils.dpToPx(76f);

	private static final int timeTextSize = DisplayUtils.dpToPx(34f);
	private static final int dateTextSize = DisplayUtils.dpToPx(16f);

	/**
	 * Time and date are drawn with CENTER-aligned paints, so this x is the midpoint of the text.
	 */
	private static final int centerX = DisplayUtils.halfScreenWidth;

	private VoiceRecorder recorder;
	protected VoiceTimer timer;
	protected VoiceCallback callback;

	private String titleText;
	private String dateText;

	private Bitmap speakIcon;
	private Bitmap buttonBitmap;

	private TextPaint timePaint;
	private TextPaint datePaint;
	private TextPaint limitPaint;

	private long startTime;

	private boolean timerRunning;
	private boolean enabled;
	private boolean released;

	private ButtonTouchState touchRegion;

	/**
	 * Raw pixels, not dp; this is subtracted from the screen width to get the width the date is
	 * ellipsized to.
	 */
	private final int trimMargin = 12;

	/**
	 * Cache keys shared by every instance, so one instance's release removes the paints from the
	 * cache for all of them.
	 */
	private final String timePaintKey = "voicedisp_timetextpaint";
	private final String datePaintKey = "voicedisp_datetextpaint";
	private final String limitPaintKey = "voicedisp_limittextpaint";

	/**
	 * The inflation constructors leave the recorder, timer, paints, icon and texts unset; only the
	 * three-argument constructor fills them in.
	 */
	public AmznVoiceDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmznVoiceDisplayView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AmznVoiceDisplayView(VoiceRecorder recorder, VoiceTimer timer, VoiceCallback timeoutCallback) {
		super(ProStatus.appContext);

        this.recorder = recorder;
        this.timer = timer;
		this.callback = timeoutCallback;

		this.timePaint = (TextPaint) ResourceHelper.getObject(timePaintKey);

		// A cached timePaint is taken to mean the date and limit paints were cached with it, since
		// all three are stored together.
		if (this.timePaint == null) {
			this.timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			this.timePaint.setTextSize(timeTextSize);
			this.timePaint.setFakeBoldText(true);
			this.timePaint.setColor(Color.GRAY);
			this.timePaint.setTextAlign(Align.CENTER);
			ResourceHelper.putObject(timePaintKey, this.timePaint);

			this.datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			this.datePaint.setTextSize(dateTextSize);
			this.datePaint.setColor(Color.GRAY);
			this.datePaint.setTextAlign(Align.CENTER);

			ResourceHelper.putObject(datePaintKey, this.datePaint);

			// The limit paint copies the date paint's size and color and differs only in being
			// right-aligned.
			this.limitPaint = new TextPaint(this.datePaint);
			this.limitPaint.setTextAlign(Align.RIGHT);
			ResourceHelper.putObject(limitPaintKey, this.limitPaint);
		} else {
			this.datePaint = (TextPaint) ResourceHelper.getObject(datePaintKey);
			this.limitPaint = (TextPaint) ResourceHelper.getObject(limitPaintKey);
		}

		this.speakIcon = ResourceHelper.loadBitmap(R.drawable.ic_btn_speak_now);

		// The title starts as the maximum-recording-time string with 30 formatted into it.
		resetLimitText();
	}

	private String formatElapsedTime() {
		int time = -1;

		String text = "00 : 00";

		// While not enabled the text stays "00 : 00". Otherwise 125000 ms gives time 125, so 2
		// minutes and 5 seconds, shown as "02 : 05".
		if (this.enabled) {
			if (this.timerRunning) {
				long currentTime = System.currentTimeMillis() - this.startTime;

				if (currentTime != 0) {
					time = (int) (currentTime / 1000);
				} else {
					time = 0;
				}
			} else {
				time = this.timer.getElapsedSeconds();
			}

			int minutes = time > 0 ? time / 60 : 0;
			int seconds = time % 60;

			text = String.format("%02d"+" : "+"%02d", minutes, seconds);
		}

		return text;
	}

	public void release() {
		// The released flag makes this run once, whether called directly or from finalize, so
		// cached objects are not removed twice.
		if (this.released == false) {
			this.released = true;

			ResourceHelper.removeObject(this.timePaintKey);
			this.timePaint = null;

			ResourceHelper.removeObject(this.datePaintKey);
			this.datePaint = null;

			ResourceHelper.removeObject(this.limitPaintKey);
			this.limitPaint = null;

			ResourceHelper.releaseBitmap(R.drawable.ic_btn_speak_now);
			this.speakIcon = null;

			// Frees the touch region and button bitmap through their own paired release path,
			// before the other references are cleared.
			this.setButtonEnabled(false);

			this.titleText = null;
			this.dateText = null;

			this.recorder = null;
			this.timer = null;
			this.callback = null;
		}
	}

	@Override
	public void drawOverlay(Canvas canvas,
			ButtonTouchState state) {
		// Requires buttonBitmap, which exists only after setButtonEnabled(true). While pressed,
		// the bitmap is shifted by PRESS_OFFSET on both axes.
		if (state.isPressed()) {
			canvas.drawBitmap(this.buttonBitmap, buttonLeft
					+ ButtonTouchState.PRESS_OFFSET, buttonTop
					+ ButtonTouchState.PRESS_OFFSET, null);
		} else {
			canvas.drawBitmap(this.buttonBitmap, buttonLeft, buttonTop,
					null);
		}
	}

	@Override
	public void onTouchRegionReleased(ButtonTouchState state) {
		/* - Empty body - */
	}

	public void setTitle(String title) {
		this.titleText = title;
	}

	/**
	 * The bitmap and region are created lazily once and freed as a pair. Re-enabling after a
	 * disable reloads them, and clickability follows the flag.
	 */
	protected void setButtonEnabled(boolean enabled) {
		if (enabled) {
			if (this.buttonBitmap == null) {
				this.buttonBitmap = ResourceHelper.loadBitmap(R.drawable.btn_import);
			}

			if (this.touchRegion == null) {
				this.touchRegion = new ButtonTouchState();

				this.touchRegion.setup(this, buttonLeft, buttonTop,
						buttonSize, buttonSize, 0, this);
			}
		} else {
			if (this.touchRegion != null) {
				this.touchRegion.release();
				this.touchRegion = null;
			}

			if (this.buttonBitmap != null) {
				ResourceHelper.releaseBitmap(R.drawable.btn_import);
				this.buttonBitmap = null;
			}
		}

		this.setClickable(enabled);
	}

	public void refreshTitle() {
		// Replaces the limit text set by resetLimitText with the memo's title.
		setTitle(MemoHelper.getTitleText());
	}

	@Override
	public void onTouchRegionClicked(
			ButtonTouchState state) {
		AmznAudioPickerActivity.show(MemoHelper.getHostActivity(), "Select");
	}

	public void setDateText(String dateStart) {
		// A null display date leaves dateText null, and onDraw then skips the date line.
		// Ellipsizing needs datePaint, so only the three-argument constructor supports this.
		dateText = FileUtil.toDisplayDate(dateStart);

		if (dateText != null) {
			dateText = DateUtils.ellipsize(dateText, datePaint, DisplayUtils.screenWidth
					- trimMargin, "..");
		}
	}

	public void setRecording(boolean enabled) {
		// Only gates what formatElapsedTime shows; it does not start or stop any timing.
		this.enabled = enabled;
	}

	public void resetLimitText() {
		this.setTitle(String.format(ResourceHelper.getString(ResourceIds3.voicesubmemo_max_rectime),
				30));
	}

	/**
	 * postInvalidate can be called from any thread. Only the band from the top down to dateY is
	 * redrawn, which covers the time text.
	 */
	public void stopTimer() {
		this.timerRunning = false;
		postInvalidate(0, 0, DisplayUtils.screenWidth, dateY);
	}

	/**
	 * Does not reset startTime, so call markStartTime first or the elapsed time is measured from
	 * an earlier start.
	 */
	public void startTimer() {
		this.timerRunning = true;
		postInvalidate(0, 0, DisplayUtils.screenWidth, dateY);
	}

	public void markStartTime() {
		this.startTime = System.currentTimeMillis();
	}

	@Override
	protected void finalize() throws Throwable {
		// Falls back to the idempotent release so cached paints and bitmaps are freed even without
		// an explicit call.
		this.release();
		super.finalize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// After release the paints and icon are null, so drawing is skipped entirely.
		if (this.released == false) {
			canvas.drawText(titleText, titleX, titleY, limitPaint);
			canvas.drawBitmap(speakIcon, iconLeft, iconTop, null);
			canvas.drawText(formatElapsedTime(), centerX, timeY, timePaint);

			if (this.dateText != null) {
			    canvas.drawText(this.dateText, centerX, dateY, datePaint);
			}

			if (touchRegion != null) {
				this.touchRegion.draw(canvas);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is always DEFAULT_HEIGHT whatever the height spec; width is the full screen only
		// when the parent leaves it unspecified.
		int mode = MeasureSpec.getMode(widthMeasureSpec);

		if (mode == MeasureSpec.UNSPECIFIED) {
			this.setMeasuredDimension(DisplayUtils.screenWidth, DEFAULT_HEIGHT);
		} else {
			this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					DEFAULT_HEIGHT);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retval = true;

		// The first touch on an inactive recorder is consumed just to activate it; later touches
		// feed the button region and then the normal View handling.
		if (recorder.isActive() == false) {
			recorder.setActive(true);
		} else {
			if (this.touchRegion != null) {
				final int x = (int) event.getX();
				final int y = (int) event.getY();

				switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.touchRegion.touchDown(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    // ACTION_OUTSIDE is handled like a move, while other actions such as cancel
                    // are ignored by the region.
                    case MotionEvent.ACTION_OUTSIDE:
                        this.touchRegion.touchMove(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                        this.touchRegion.touchUp(x, y);
                        break;
                    default:
                        break;
				}
			}

			retval = super.onTouchEvent(event);
		}

		return retval;
	}

}
