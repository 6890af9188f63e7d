/*
 * Draws a fixed-height header showing the current date twice, centred: a solar date on top and its
 * lunar date beneath. Each line carries a label naming its calendar, and the lunar one also shows
 * whether the month is normal or leap. createPaints must run before the first draw, since it
 * builds the paints, computes the shared baselines once and loads both texts from ProStatus.
 * release drops all of them again.
 */
package com.valdarex.view.misc.dday;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.R;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.controller.misc.dday.AmznDDayListActivity;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.util.TextRenderer;
import com.valdarex.model.processor.DateUtils;

public final class AmznDDayHeaderView extends View {

	// ============ Dimensions ============

	public static final int headerHeight = DisplayUtils.dp(54.0f);
	/**
	 * Baselines shared by every instance; 0 means they are not computed yet.
	 */
	protected static int solarBaseline;
	protected static int lunarBaseline;

	protected static final int solarTextSize = DisplayUtils.dp(17.0f);
	protected static final int lunarTextSize = DisplayUtils.dp(15.0f);

	// ============ Instance fields ============

	protected TextPaint solarPaint;
	protected TextPaint holidayPaint;
	protected TextPaint lunarPaint;

	protected String solarText;
	protected String lunarText;

	protected boolean released;

	// ============ Constructors ============

	public AmznDDayHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AmznDDayHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public AmznDDayHeaderView(AmznDDayListActivity activity) {
		super(activity);
	}

	// ============ Lifecycle ============

	public void release() {
		// Runs only once; drops the paints and texts.
		if (!released) {
			released = true;
			lunarPaint = null;
			holidayPaint = null;
			solarPaint = null;
			lunarText = null;
			solarText = null;
		}
	}

	public void createPaints() {
		solarPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		solarPaint.setTextSize(solarTextSize);
		solarPaint.setColor(ResourceHelper.getColor(R.color.solar_text));
		solarPaint.setFakeBoldText(true);
		solarPaint.setTextAlign(Paint.Align.CENTER);

		// Both copies start with the solar paint's size, bold style and centre alignment, then
		// change colour, and the lunar paint also gets the smaller size.
		holidayPaint = new TextPaint(solarPaint);
		holidayPaint.setColor(Color.RED);

		lunarPaint = new TextPaint(solarPaint);
		lunarPaint.setColor(ResourceHelper.getColor(R.color.lunar_text));
		lunarPaint.setTextSize(lunarTextSize);

		// The top two thirds hold the solar line and the bottom third the lunar line, each centred
		// in its band. If headerHeight is 54, slice = 18 and offset = 36, so 17-pixel text gives
		// solarBaseline = 36 - descent - 9 and 15-pixel text gives lunarBaseline = 54 - descent -
		// 1.
		if (solarBaseline == 0) {
			int slice = headerHeight / 3;
			int offset = slice * 2;
			solarBaseline = offset - (int) solarPaint.descent() - (offset - solarTextSize) / 2;
			lunarBaseline = offset + slice - (int) lunarPaint.descent() - (slice - lunarTextSize) / 2;
		}
		this.loadDateTexts();
	}

	protected void loadDateTexts() {
		// Screens at most 480 wide pass 8, or 10 when not compact, as the last argument; wider
		// screens pass 0.
		if (DisplayUtils.screenWidth <= 480)
			solarText = DateUtils.formatSolarDate(ProStatus.year, ProStatus.month, ProStatus.day, ProStatus.style, ResourceHelper.isCompact() ? 8 : 10);
		else
			solarText = DateUtils.formatSolarDate(ProStatus.year, ProStatus.month, ProStatus.day, ProStatus.style, 0);
		solarText += " (" + ResourceHelper.getString(ResourceIds3.datetype_solar) + ")";

		int[] lunarDate = CalendarUtils.toLunarDate(ProStatus.year, ProStatus.month, ProStatus.day);
		// Element 3 chooses the month label: 0 means a normal month, any other value a leap month.
		// Without a lunar date, lunarText keeps its previous value.
		if (lunarDate != null) {
			String norm = ResourceHelper.getString(ResourceIds3.datetype_lunar);
			String normal = norm + "/" + ResourceHelper.getString(ResourceIds3.lunarmonth_normal);
			String leap   = norm + "/" + ResourceHelper.getString(ResourceIds3.lunarmonth_leap);

			lunarText = DateUtils.formatLunarDate(lunarDate[0], lunarDate[1], lunarDate[2], 10);
			lunarText += " (" + (lunarDate[3] == 0 ? normal : leap) + ")";
		}
	}

	// ============ Lifecycle ============

	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}

	// ============ Drawing ============

	@Override
	protected void onDraw(Canvas canvas) {
		// The solar line goes through TextRenderer with both the holiday and the normal paint,
		// while the lunar line uses a single paint.
		TextRenderer.drawText(canvas, solarText, DisplayUtils.centerX, solarBaseline, holidayPaint, solarPaint, false);
		canvas.drawText(lunarText, DisplayUtils.centerX, lunarBaseline, lunarPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are ignored, so the header always spans the screen width at headerHeight.
		this.setMeasuredDimension(DisplayUtils.screenWidth, headerHeight);
	}

}
