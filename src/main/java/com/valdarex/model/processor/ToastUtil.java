/*
 * Keeps the app's one toast and one progress dialog in static fields, and builds small views,
 * layouts, paints and list settings. Toast calls from any thread are reposted to the main looper
 * through mainHandler, so the toast field is only touched there, and every show cancels the
 * previous toast first. The dialog methods do not reroute, so callers run them on the main thread;
 * title and message changes travel through the volatile pending fields to updateProgress. The many
 * one-line methods forward to a few real ones, filling in a default gravity, duration or padding.
 */
package com.valdarex.model.processor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.valdarex.model.Preferences;
import com.valdarex.resources.ResourceIds3;

/**
 * Toasts, the progress dialog, and small view and paint factories.
 * <p>
 * Toasts: one toast at a time; a new one cancels the one still showing. The text is a string
 * resource id or a string; the gravity (0 keeps the system's place) is followed by no offset. A
 * toast asked for from a worker thread is shown from the main thread.
 * <p>
 * Progress: one progress dialog at a time (a new one closes the old). Its title and message can
 * be set from any thread with {@link #setProgressTitle}/{@link #setProgressMessage}; they reach
 * the dialog at once on the main thread, otherwise at the next {@link #updateProgress()} or
 * {@link #showCurrentProgress()} posted to the main thread.
 * <p>
 * Text views: the last argument of createTextView is a set of flags: {@link #MULTI_LINE} (1),
 * {@link #SINGLE_LINE} (2), {@link #BOLD} (8); 0 leaves the view's defaults.
 */
public final class ToastUtil {

	/**
	 * Flags are bits combined with |, e.g. SINGLE_LINE | BOLD is 0x0A for a bold one-line label.
	 */
	public static final int MULTI_LINE = 0x01;
	public static final int SINGLE_LINE = 0x02;
	public static final int BOLD = 0x08;

	/**
	 * The automatic link setting (settings slot 8): 1 links web addresses, e-mail addresses and
	 * phone numbers in memo text, 2 leaves them plain; 0 until read from the settings.
	 */
	public static byte autoLinkMode;

	/**
	 * Bound to the main looper when the class loads, so work posted from any thread runs on the
	 * main thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Read and written only on the main thread, because show and cancel repost themselves there
	 * first.
	 */
	private static Toast toast;

	private static ProgressDialog progressDialog;
	/**
	 * The context that opened the current dialog, compared by identity in release.
	 */
	private static Context progressOwner;
	/**
	 * Volatile because the setters may run on worker threads while updateProgress reads the fields
	 * on the main thread. Null means there is nothing new to apply.
	 */
	private static volatile CharSequence pendingTitle, pendingMessage;

	private ToastUtil() {
	}

	// ---- toasts

	/** Shows text as the one current toast, for duration (Toast.LENGTH_SHORT or LENGTH_LONG). */
	public static void show(final Context context, final CharSequence text, final int gravity, final int duration) {
		// A null context or null text shows nothing and leaves the current toast up.
		if (context == null || text == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Posts the same call unchanged. On the main thread it passes the checks again and
			// then shows the toast.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					show(context, text, gravity, duration);
				}
			});
			return;
		}
		// Cancelling first keeps at most one toast on screen: the new one replaces the old one
		// even if that one has time left.
		cancel();
		// The application context is used so that the toast does not keep the given activity.
		final Context appContext = context.getApplicationContext();
		final Toast newToast = Toast.makeText(appContext != null ? appContext : context, text, duration);
		if (gravity != 0) {
			// With zero offsets the gravity alone places the toast, e.g. Gravity.CENTER puts it in
			// the middle.
			newToast.setGravity(gravity, 0, 0);
		}
		toast = newToast;
		newToast.show();
	}

	public static void show(Context context, int resId, int gravity, int duration) {
		if (context != null && resId != 0) {
			// getText keeps any styling in the string resource. A resId of 0 is ignored instead of
			// looked up.
			show(context, context.getText(resId), gravity, duration);
		}
	}

	public static void show(Context context, CharSequence text, int gravity) {
		show(context, text, gravity, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int gravity) {
		show(context, resId, gravity, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, CharSequence text) {
		show(context, text, 0, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		show(context, resId, 0, Toast.LENGTH_SHORT);
	}

	/** The "please wait" toast. */
	public static void show(Context context) {
		show(context, ResourceIds3.msg_plzwait, 0, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, CharSequence text, int gravity, int duration) {
		show(context, text, gravity, duration);
	}

	public static void showToast(Context context, CharSequence text, int gravity) {
		show(context, text, gravity, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, int gravity) {
		show(context, resId, gravity, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, CharSequence text) {
		show(context, text, 0, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId, 0, Toast.LENGTH_SHORT);
	}

	public static void showText(Context context, CharSequence text, int gravity) {
		show(context, text, gravity, Toast.LENGTH_SHORT);
	}

	public static void showTextToast(Context context, CharSequence text, int gravity, int duration) {
		show(context, text, gravity, duration);
	}

	public static void showAt(Context context, CharSequence text, int gravity) {
		show(context, text, gravity, Toast.LENGTH_SHORT);
	}

	public static void showToastAt(Context context, int resId, int gravity) {
		show(context, resId, gravity, Toast.LENGTH_SHORT);
	}

	public static void showToastRes(Context context, int resId, int gravity) {
		show(context, resId, gravity, Toast.LENGTH_SHORT);
	}

	public static void showWithGravity(Context context, int resId, int gravity) {
		show(context, resId, gravity, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, int resId, int gravity) {
		show(context, resId, gravity, Toast.LENGTH_SHORT);
	}

	/** Note the order: duration before gravity. */
	public static void showWithDuration(Context context, int resId, int duration, int gravity) {
		show(context, resId, gravity, duration);
	}

	public static void showError(Context context, int resId) {
		// Errors stay on screen longer, using LENGTH_LONG at the system position.
		show(context, resId, 0, Toast.LENGTH_LONG);
	}

	public static void showWaitMessage(Context context, int resId) {
		show(context, resId, 0, Toast.LENGTH_SHORT);
	}

	public static void makeToast(Context context, CharSequence text) {
		show(context, text, 0, Toast.LENGTH_SHORT);
	}

	public static void makeToastWithGravity(Context context, CharSequence text, int gravity) {
		show(context, text, gravity, Toast.LENGTH_SHORT);
	}

	/** A long toast. */
	public static void makeToastWithDuration(Context context, int resId, int gravity) {
		show(context, resId, gravity, Toast.LENGTH_LONG);
	}

	/** Cancels the toast still showing, if any. */
	public static void cancel() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					cancel();
				}
			});
			return;
		}
		// Reset to null so that a second cancel finds nothing to cancel.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public static void cancel(Context context) {
		// The context is not used, and any current toast is cancelled.
		cancel();
	}

	public static void cancelToast(Context context) {
		cancel();
	}

	// ---- progress dialog

	/** Shows a spinning progress dialog with a title (none when null) and a message. */
	public static ProgressDialog showProgressDialogWithText(Context context, String title, String message) {
		// The earlier dialog is closed first, even if another activity opened it.
		dismissProgress();
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		// Not cancelable: the back key does not close it. Only dismissProgress, or a release by
		// its owner, does.
		dialog.setCancelable(false);
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		// Pending text from before this dialog is dropped, so the next updateProgress does not
		// overwrite the title and message just set.
		pendingTitle = pendingMessage = null;
		progressDialog = dialog;
		// Kept so that release(Context) closes the dialog only for the activity that opened it.
		progressOwner = context;
		dialog.show();
		return dialog;
	}

	public static ProgressDialog showProgress(Context context, int titleResId, int messageResId) {
		// Both ids are looked up with getString, so unlike the toast methods, an id of 0 is not
		// skipped.
		return showProgressDialogWithText(context, context.getString(titleResId), context.getString(messageResId));
	}

	/** The progress dialog saying "please wait". */
	public static ProgressDialog showProgress(Context context) {
		return showProgressDialogWithText(context, null, context.getString(ResourceIds3.msg_plzwait));
	}

	public static ProgressDialog showProgressDialog(Context context) {
		return showProgress(context);
	}

	public static void setProgressTitle(String title) {
		// From a worker thread the title is only stored. It reaches the dialog when the caller
		// posts updateProgress or showCurrentProgress to the main thread.
		pendingTitle = title;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			updateProgress();
		}
	}

	public static void setProgressMessage(String message) {
		pendingMessage = message;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			updateProgress();
		}
	}

	/** Puts the title and message set since into the dialog. Main thread. */
	public static void updateProgress() {
		final ProgressDialog dialog = progressDialog;
		// Each value is taken once and then cleared, so a title set once stays on the dialog until
		// a later one replaces it.
		final CharSequence title = pendingTitle, message = pendingMessage;
		// Cleared even when no dialog is open, so text set while none is showing is dropped.
		pendingTitle = pendingMessage = null;
		if (dialog != null) {
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
		}
	}

	/** Brings the current progress dialog up to date and shows it again if it is hidden. Main thread. */
	public static void showCurrentProgress() {
		updateProgress();
		final ProgressDialog dialog = progressDialog;
		// A dialog that is hidden but not dismissed is shown again. A null field means there is
		// none to show.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Closes the progress dialog, if any. */
	public static void dismissProgress() {
		final ProgressDialog dialog = progressDialog;
		// The fields are cleared even when the dialog was already closed, so a later
		// showCurrentProgress finds nothing to show.
		progressDialog = null;
		progressOwner = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void dismissProgress(Context context) {
		dismissProgress();
	}

	public static void dismissProgressDialog() {
		dismissProgress();
	}

	public static void hideProgress() {
		dismissProgress();
	}

	public static void dismiss() {
		dismissProgress();
	}

	public static void releaseProgress() {
		dismissProgress();
		// Beyond what dismissProgress does, text still waiting for updateProgress is dropped as
		// well.
		pendingTitle = pendingMessage = null;
	}

	/** For a closing activity: closes its progress dialog and cancels the toast. */
	public static void release(Context activity) {
		// Identity comparison: another activity's dialog stays open, while the toast is cancelled
		// for every caller.
		if (progressOwner == activity) {
			dismissProgress();
		}
		cancel();
	}

	public static void releaseActivity(Activity activity) {
		release(activity);
	}

	// ---- text views

	/**
	 * A TextView with the given id (none when 0), text, size in sp, text colour, background colour
	 * (none when 0), gravity and flags (see the class comment).
	 */
	public static TextView createTextView(Context context, int id, String text, float textSizeSp, int textColor,
			int backgroundColor, int gravity, int flags) {
		final TextView view = new TextView(context);
		if (id != 0) {
			view.setId(id);
		}
		view.setTextSize(textSizeSp);
		view.setTextColor(textColor);
		if (backgroundColor != 0) {
			view.setBackgroundColor(backgroundColor);
		}
		view.setGravity(gravity);
		// Anti-aliasing is added to the view's existing paint flags and keeps the others.
		view.setPaintFlags(view.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
		// Checked first, so SINGLE_LINE wins over MULTI_LINE. With neither flag, the view keeps
		// its default line setting.
		if ((flags & SINGLE_LINE) != 0) {
			view.setSingleLine(true);
		} else if ((flags & MULTI_LINE) != 0) {
			view.setSingleLine(false);
		}
		if ((flags & BOLD) != 0) {
			// DEFAULT_BOLD replaces the typeface. Without the flag, the view keeps its default
			// one.
			view.setTypeface(Typeface.DEFAULT_BOLD);
		}
		view.setText(text);
		return view;
	}

	public static TextView createTextView(Context context, int id, int textResId, float textSizeSp, int textColor,
			int backgroundColor, int gravity, int flags) {
		// A resource id of 0 gives null text instead of a lookup.
		return createTextView(context, id, textResId != 0 ? context.getString(textResId) : null, textSizeSp,
				textColor, backgroundColor, gravity, flags);
	}

	public static TextView createTextViewWithText(Context context, int id, String text, float textSizeSp,
			int textColor, int backgroundColor, int gravity, int flags) {
		return createTextView(context, id, text, textSizeSp, textColor, backgroundColor, gravity, flags);
	}

	/** Turns on links in the text set next, when the automatic link setting is on. */
	public static void setAutoLink(TextView view, boolean enabled) {
		// The setting is read once, on first use, with 1 as its default, and then kept in
		// autoLinkMode. A stored 0 would cause a read on every call.
		if (autoLinkMode == 0) {
			autoLinkMode = (byte) Preferences.getInt(8, 1);
		}
		// E.g. enabled with mode 1 links web addresses, e-mail addresses and phone numbers. Mode
		// 2, or enabled false, sets mask 0 and links nothing.
		view.setAutoLinkMask(enabled && autoLinkMode == 1
				? Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS : 0);
	}

	// ---- paints

	/** An anti-aliased paint (reuse when not null) of the colour, stroke width and style. */
	public static Paint createPaint(Paint reuse, int color, float strokeWidth, Paint.Style style) {
		// A reused paint keeps its own flags; only a new paint is made anti-aliased.
		final Paint paint = reuse != null ? reuse : new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);
		return paint;
	}

	public static Paint createPaint(Paint reuse, int color, Paint.Style style) {
		// A stroke width of 0 is the hairline width, one pixel whatever the scale.
		return createPaint(reuse, color, 0f, style);
	}

	/** A line paint: stroke of the given width. */
	public static Paint createPaint(Paint reuse, int color, float strokeWidth) {
		// Always STROKE, so shapes are drawn as outlines and never filled.
		return createPaint(reuse, color, strokeWidth, Paint.Style.STROKE);
	}

	/** An anti-aliased text paint; the size is in pixels. */
	public static TextPaint createTextPaint(int color, float textSizePx, Paint.Align align) {
		final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(textSizePx);
		paint.setTextAlign(align);
		return paint;
	}

	public static TextPaint createTextPaint(int color, float textSizePx) {
		// With LEFT alignment, the x coordinate is where the text starts.
		return createTextPaint(color, textSizePx, Paint.Align.LEFT);
	}

	// ---- layouts

	/**
	 * A LinearLayout (orientation 0 horizontal, 1 vertical) with a background colour (none when 0)
	 * and padding.
	 */
	public static LinearLayout createPaddedLayout(Context context, int orientation, int backgroundColor,
			int left, int top, int right, int bottom) {
		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(orientation);
		if (backgroundColor != 0) {
			layout.setBackgroundColor(backgroundColor);
		}
		layout.setPadding(left, top, right, bottom);
		return layout;
	}

	public static LinearLayout createLayout(Context context, int orientation, int backgroundColor) {
		return createPaddedLayout(context, orientation, backgroundColor, 0, 0, 0, 0);
	}

	public static LinearLayout createLinearLayout(Context context, int orientation, int backgroundColor) {
		return createPaddedLayout(context, orientation, backgroundColor, 0, 0, 0, 0);
	}

	/** A LinearLayout with a background drawable (none when 0) and padding. */
	public static LinearLayout createBackgroundLayout(Context context, int orientation, int backgroundResId,
			int left, int top, int right, int bottom) {
		// Built with no colour, so the drawable set below is the only background.
		final LinearLayout layout = createPaddedLayout(context, orientation, 0, 0, 0, 0, 0);
		if (backgroundResId != 0) {
			layout.setBackgroundResource(backgroundResId);
		}
		// After the background, whose nine-patch padding would otherwise stay.
		layout.setPadding(left, top, right, bottom);
		return layout;
	}

	/** A vertical LinearLayout whose background repeats the bitmap resource as tiles. */
	public static LinearLayout createRootLayout(Context context, int tileResId) {
		final LinearLayout layout = createPaddedLayout(context, LinearLayout.VERTICAL, 0, 0, 0, 0, 0);
		// mutate gives this layout its own drawable state, so changing the tile mode does not
		// alter other users of the same resource.
		final Drawable tile = context.getResources().getDrawable(tileResId).mutate();
		// A drawable that is not a bitmap, such as a shape or a nine-patch, is used as it is and
		// stretched to the layout.
		if (tile instanceof BitmapDrawable) {
			((BitmapDrawable) tile).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		layout.setBackgroundDrawable(tile);
		return layout;
	}

	public static LinearLayout createPatternLayout(Context context, int tileResId) {
		return createRootLayout(context, tileResId);
	}

	/** A RelativeLayout with a background drawable (none when 0) and the same padding on each side. */
	public static RelativeLayout createRelativeLayout(Context context, int backgroundResId, int padding) {
		final RelativeLayout layout = new RelativeLayout(context);
		if (backgroundResId != 0) {
			// When the id is 0, the layout gets no background and only the padding.
			layout.setBackgroundResource(backgroundResId);
		}
		layout.setPadding(padding, padding, padding, padding);
		return layout;
	}

	public static RelativeLayout createRelativeLayout(Context context, int backgroundResId) {
		return createRelativeLayout(context, backgroundResId, 0);
	}

	public static RelativeLayout createBackgroundRelativeLayout(Context context, int backgroundResId, int padding) {
		return createRelativeLayout(context, backgroundResId, padding);
	}

	/** A row of two buttons of equal width: text, view id and click listener of each. */
	public static TableLayout createButtonLayout(Context context, int textResId1, int id1,
			View.OnClickListener listener1, int textResId2, int id2, View.OnClickListener listener2) {
		final TableLayout table = new TableLayout(context);
		// Stretching all columns shares the row's width between the two buttons.
		table.setStretchAllColumns(true);
		final TableRow row = new TableRow(context);
		row.addView(createButton(context, textResId1, id1, listener1));
		row.addView(createButton(context, textResId2, id2, listener2));
		table.addView(row);
		return table;
	}

	private static Button createButton(Context context, int textResId, int id, View.OnClickListener listener) {
		final Button button = new Button(context);
		button.setId(id);
		// setText with a resource id resolves the string from the button's context.
		button.setText(textResId);
		button.setOnClickListener(listener);
		return button;
	}

	/** Layout parameters that give a child of a vertical LinearLayout the full width and the height left over. */
	public static LinearLayout.LayoutParams createFillParams() {
		// Height 0 with weight 1: the child gets only the height the other children leave, shared
		// with any other weighted children.
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
	}

	public static LinearLayout.LayoutParams matchParentParams() {
		return createFillParams();
	}

	public static LinearLayout.LayoutParams createListLayoutParams() {
		return createFillParams();
	}

	// ---- lists

	/** The app's list look: no cache colour or fading edge, a thin grey divider. */
	public static void setupListView(AbsListView list) {
		// A transparent cache hint keeps the list from drawing a solid colour behind its items
		// while it scrolls.
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setVerticalFadingEdgeEnabled(false);
		// With no scrolling cache, items are drawn directly during a scroll.
		list.setScrollingCacheEnabled(false);
		// The divider settings apply only to a ListView; a GridView gets the first three settings
		// and nothing else.
		if (list instanceof ListView) {
			((ListView) list).setDivider(new ColorDrawable(0xFFD8D8D8));
			((ListView) list).setDividerHeight(1);
		}
	}

	public static void styleList(AbsListView list) {
		setupListView(list);
	}

	public static void applyListStyle(AbsListView list) {
		setupListView(list);
	}

	public static void configureList(AbsListView list) {
		setupListView(list);
	}

	public static void resetView(AbsListView list) {
		setupListView(list);
	}
}
