/*
 * Keeps two calendar views in a ViewFlipper and swaps between them with a slide animation, so a
 * new month is drawn into the hidden one before it is shown. initCalendars creates both views by
 * reflection, links them to the header view and builds the container, and must run before any
 * other call. showYearMonth picks the animation from the year and month change, updates the hidden
 * view, flips, and makes that view current. The navigator methods act on currentCalendar, and
 * release drops every reference once.
 */
package com.valdarex.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.valdarex.R;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;
import com.valdarex.view.calendar.kind.DayCellListener;

import java.lang.reflect.Constructor;

/** カレンダービューマネージャー
 * アニメーションで画像切替機能を実装する
 */
public final class CalendarManager implements CalendarNavigator {
	/**
	 * Used as the Context for the calendar views, the container and animation loading; null after
	 * release.
	 */
	protected Activity activity;
	
	/** 親ビュー */
	protected AmznDatePageControlView headerView;
	/** フリッパー */
	protected ViewFlipper flipper;
	protected LinearLayout container;
	
	/** カレンダービュー */
	protected AmznMemoCalendarView firstCalendar;
	/**
	 * firstCalendar and secondCalendar are the two flipper children; currentCalendar points at one
	 * of them from initCalendars until release.
	 */
	protected AmznMemoCalendarView secondCalendar;
	/** 現在カレンダー */
	protected AmznMemoCalendarView currentCalendar;
	
	/** 解放ステータス */
	protected boolean disposed;
	
	/** コンストラクタ */
	public CalendarManager(Activity activity) {
		this.activity = activity;
		// The manager registers itself with AmznMemoCalendarView through a static setter at
		// construction time.
		AmznMemoCalendarView.setCalendarMgr(this);
	}
	
	/** ビュー初期化処理 */
	public boolean initCalendars(AmznDatePageControlView headerView, Class calendarClass, DayCellListener clickListener, 
			int year, int month, int day) {
		Class[] argTypes = new Class[] {
			Context.class
		};
		try {
			// calendarClass must have a public constructor taking a single Context; otherwise the
			// exception is logged and false is returned before any listener, header or container
			// is set.
			Constructor<AmznMemoCalendarView> constructor = calendarClass.getConstructor(argTypes);
			// プレイスホルダーを初期化する
			firstCalendar = constructor.newInstance(activity);
			secondCalendar = constructor.newInstance(activity);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
		// リスナーは両方等しい
		setClickListener(clickListener);
		// 親ビューを設定する
		this.headerView = headerView;
		// リンクをセットする
		this.headerView.setNavigator(this);
		// 子ビューの親ビューを設定する
		firstCalendar.setCalendarHeaderView(this.headerView);
		secondCalendar.setCalendarHeaderView(this.headerView);
		// コンテナを作成する
		container = new LinearLayout(this.activity);
		flipper = new ViewFlipper(this.activity);
		// 現在月度は最初画像である
		firstCalendar.updateCurrentYearMonth(year, month, day);
		// Only the first view gets a date here; the second receives one in showYearMonth just
		// before it is shown.
		currentCalendar = firstCalendar;
		// 二つカレンダーを追加する
		flipper.addView(firstCalendar);
		flipper.addView(secondCalendar);
		container.addView(flipper);
		return true;
	}
	
	/** finalize メソッド */
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	/** すべて解放 */
	public void release() {
		// The disposed flag makes release run once, whether called directly or from finalize;
		// afterwards the calendar fields are null, so navigation and showYearMonth must not be
		// called.
		if (!disposed) {
			disposed = true;
			// コンテナ解放
			BitmapRecycler.releaseView(flipper);
			flipper = null;
			BitmapRecycler.releaseView(container);
			container = null;
			// カレンダービュー解放
			firstCalendar.dispose();
			secondCalendar.dispose();
			currentCalendar = null;
			secondCalendar = null;
			firstCalendar = null;
			// プレイスホルダー解放
			headerView = null;
			activity = null;
		}
	}
	
	/** コンテナーを取得する*/
	public final LinearLayout getContainer() {
		return container;
	}
	
	/** カレンダービューを取得する */
	public final AmznMemoCalendarView getCurrentCalendar() {
		return currentCalendar;
	}
	
	/** セルをクリックするリスナーを設定する */
	public void setClickListener(DayCellListener clickListener) {
		firstCalendar.setClickListener(clickListener);
		secondCalendar.setClickListener(clickListener);
	}
	
	/** カレンダーに日付を表示する */
	public void showYearMonth(int year, int month, int day) {
		AmznMemoCalendarView killed = null;
		// killed is whichever view is hidden; it becomes the visible one after the flip.
		if (currentCalendar == firstCalendar) killed = secondCalendar;
		else killed = firstCalendar;
		int curYear = currentCalendar.getCurrentYear();
		int inResId, outResId;
		// A year change uses the up or down animation pair and a change within the year uses left
		// or right; for example current month 3 to month 5 picks left, while an equal month falls
		// to the right pair.
		if (curYear != year) {
			if (curYear < year) {
				inResId = R.anim.calendar_up_in;
				outResId = R.anim.calendar_up_out;
			} else {
				inResId = R.anim.calendar_down_out;
				outResId = R.anim.calendar_down_in;
			}
		} else {
			if (currentCalendar.getCurrentMonth() < month) {
				inResId = R.anim.calendar_left_in;
				outResId = R.anim.calendar_left_out;
			} else {
				inResId = R.anim.calendar_right_out;
				outResId = R.anim.calendar_right_in;
			}
		}
		// 画像を切替する前に、非表示側のカレンダーに日付を設定する
		killed.updateCurrentYearMonth(year, month, day);
		// 画像切替アニメーションを設定する
		flipper.setInAnimation(AnimationUtils.loadAnimation(activity, inResId));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, outResId));
		// 画像を切替する
		flipper.showNext();
		// 現在カレンダーを切替える
		currentCalendar = killed;
	}
	
	//---- Implements CalendarNavigator -----
	
	/** 次月カレンダー */
	public void nextMonth() {
		currentCalendar.changeNextMonth();
	}
	
	/** 前月カレンダー */
	public void prevMonth() {
		currentCalendar.changePrevMonth();
	}	
	
	/** 指定して日付変更 */
	public void changeYearMonth(int year, int month, int day) {
		currentCalendar.changeYearMonth(year, month, day);
	}
	
	/** 今日選択する */
	public void selectToday() {
		// When today's month is already shown, only the day selection moves, and nothing happens
		// if today is already selected; otherwise the calendar is switched to today's month.
		if (ProStatus.todayMonth == currentCalendar.getCurrentMonth() && ProStatus.todayYear == currentCalendar.getCurrentYear()) {
			if (ProStatus.todayDay != currentCalendar.getCurrentDay()) {
				currentCalendar.selectDay(ProStatus.todayDay);
			}
		} else {
			currentCalendar.changeYearMonth(ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay);
		}
	}

	// The names the calendar screens call the members above by.

	/** Same as initCalendars. */
	public boolean setup(AmznDatePageControlView headerView, Class calendarClass, DayCellListener clickListener,
			int year, int month, int day) {
		return initCalendars(headerView, calendarClass, clickListener, year, month, day);
	}

	/** Same as getContainer. */
	public final LinearLayout getView() {
		return getContainer();
	}

	/** Same as getCurrentCalendar. */
	public final AmznMemoCalendarView getCalendarView() {
		return getCurrentCalendar();
	}
}
