package com.valdarex.view.misc.dday;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdarex.res.ColorIds;
import com.valdarex.res.R_string;
import com.valdarex.controller.misc.dday.AmznDDayListActivity;
import com.valdarex.model.common.AppConfig;
import com.valdarex.model.common.Dimens;
import com.valdarex.model.util.FeatureFlags;
import com.valdarex.model.util.LunarCalendar;
import com.valdarex.model.util.TextRenderer;
import com.valdarex.model.util.TextUtil;

/**
 * Two-line header that shows today's solar date and, below it, the lunar date.
 */
public final class AmznDDayHeaderView extends View {

	// ============ Dimensions ============

	public static final int headerHeight = Dimens.dp(54.0f);
	protected static int solarBaseline;
	protected static int lunarBaseline;

	protected static final int solarTextSize = Dimens.dp(17.0f);
	protected static final int lunarTextSize = Dimens.dp(15.0f);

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
		solarPaint.setColor(FeatureFlags.getColor(ColorIds.solar_text));
		solarPaint.setFakeBoldText(true);
		solarPaint.setTextAlign(Paint.Align.CENTER);

		holidayPaint = new TextPaint(solarPaint);
		holidayPaint.setColor(Color.RED);

		lunarPaint = new TextPaint(solarPaint);
		lunarPaint.setColor(FeatureFlags.getColor(ColorIds.lunar_text));
		lunarPaint.setTextSize(lunarTextSize);

		// Baselines are static, computed once from the first paints created, and shared by all
		// headers. The height is split into thirds: the solar line is centred in the top two
		// thirds and the lunar line in the last third. At a height of 54 px, slice is 18 and
		// offset is 36, and the solar baseline is 36 - descent - (36 - 17) / 2.
		if (solarBaseline == 0) {
			int slice = headerHeight / 3;
			int offset = slice * 2;
			solarBaseline = offset - (int) solarPaint.descent() - (offset - solarTextSize) / 2;
			lunarBaseline = offset + slice - (int) lunarPaint.descent() - (slice - lunarTextSize) / 2;
		}
		this.loadDateTexts();
	}

	protected void loadDateTexts() {
		// Narrow screens pass a length argument of 8 or 10 to the date formatter. Wider screens
		// pass 0.
		if (Dimens.screenWidth <= 480)
			solarText = TextUtil.formatSolarDate(AppConfig.year, AppConfig.month, AppConfig.day, AppConfig.style, FeatureFlags.isCompact() ? 8 : 10);
		else
			solarText = TextUtil.formatSolarDate(AppConfig.year, AppConfig.month, AppConfig.day, AppConfig.style, 0);
		solarText += " (" + FeatureFlags.getString(R_string.datetype_solar) + ")";

		int[] lunarDate = LunarCalendar.toLunarDate(AppConfig.year, AppConfig.month, AppConfig.day);
		// When conversion returns null, lunarText keeps its previous value, which may be null.
		// Element 3 being 0 selects the normal-month label, and any other value selects the
		// leap-month label.
		if (lunarDate != null) {
			String norm = FeatureFlags.getString(R_string.datetype_lunar);
			String normal = norm + "/" + FeatureFlags.getString(R_string.lunarmonth_normal);
			String leap   = norm + "/" + FeatureFlags.getString(R_string.lunarmonth_leap);

			lunarText = TextUtil.formatLunarDate(lunarDate[0], lunarDate[1], lunarDate[2], 10);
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
		// Both the holiday paint and the solar paint are handed to the renderer, which chooses how
		// to colour the text.
		TextRenderer.drawText(canvas, solarText, Dimens.centerX, solarBaseline, holidayPaint, solarPaint, false);
		canvas.drawText(lunarText, Dimens.centerX, lunarBaseline, lunarPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(Dimens.screenWidth, headerHeight);
	}

}
