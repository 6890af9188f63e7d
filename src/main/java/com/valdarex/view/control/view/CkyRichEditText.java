/*
 * Applies per-character formatting to an EditText. For each kind of formatting (style bits,
 * underline, colour), a span records a single value. Changes to a selection go through a
 * read-modify-write cycle: takeValues strips that kind's spans from the range into an array
 * holding one value per character, the setter rewrites the array, and putValues lays back one span
 * per run of equal values. addOrExtend joins a new run to a matching neighbour instead of adding
 * another span, which keeps span counts low while typing. The package methods called by
 * RichTextWatcher reuse the same helpers, so selection edits and typed text share one span layout.
 */
package com.valdarex.view.control.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Rich text field of the memo editor. Bold, italic, underline and colour go on the selection as
 * spans (saved as HTML by the sub-memo views); with no selection they are armed for typing, and
 * RichTextWatcher styles the typed text from the state listener (the keyboard bar). Bullet mode
 * starts lines with " - ". Changes made through the setters are reported to the state listener.
 */
@SuppressLint("AppCompatCustomView")
public class CkyRichEditText extends EditText {

	/** Bits of getStyleFlags(). */
	public static final int FLAG_BOLD = 1, FLAG_ITALIC = 2, FLAG_UNDERLINE = 4, FLAG_BULLET = 8;

	/**
	 * These are selectors for the span helpers; spanClass, newSpan and the OR merge in takeValues
	 * branch on them.
	 */
	private static final int STYLE = 0, UNDERLINE = 1, COLOR = 2;

	/** Typing state; the sub-memo view (keyboard bar) once setStateListener is called. */
	RichTextState formatState;
	/**
	 * These are package fields shared with RichTextWatcher. A changeStart of -1 means no change
	 * start is recorded, and the second watcher in init restores that value.
	 */
	int lengthBeforeChange;
	int changeStart = -1;
	/**
	 * getStyleFlags reads dashListMode, and setBullet clears newlineTyped and dashInserted
	 * whenever the mode changes.
	 */
	boolean dashListMode;
	boolean newlineTyped;
	boolean dashInserted;

	/**
	 * This value is only stored and returned here; the visible alignment comes from the gravity.
	 */
	protected int textAlign;

	/**
	 * True if the view's text holds styling that plain text would lose (style, underline, colour or
	 * image spans).
	 */
	public static boolean isRichText(TextView view) {
		// Text that is not Spanned cannot carry spans, so it counts as plain.
		if (view == null || !(view.getText() instanceof Spanned)) {
			return false;
		}
		Spanned text = (Spanned) view.getText();
		for (Object span : text.getSpans(0, text.length(), Object.class)) {
			// Composing spans are the input method's temporary marks on the word being typed, not
			// user formatting.
			if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
				continue;
			}
			if (span instanceof StyleSpan || span instanceof UnderlineSpan
					|| span instanceof ForegroundColorSpan || span instanceof ImageSpan) {
				return true;
			}
		}
		return false;
	}

	public CkyRichEditText(Context context) {
		super(context);
		init();
	}

	public CkyRichEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		formatState = new LocalState();
		// This watcher is added first, so it runs before the resetting watcher below, because
		// watchers are called in the order they were added.
		addTextChangedListener(new RichTextWatcher(this));
		// RichTextWatcher resets changeStart only after an insertion with the cursor past 0; after
		// setText or a deletion the old start would stay and the next typed text would be styled
		// from there. This watcher runs after it and starts every change afresh.
		addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				changeStart = -1;
			}
		});
	}

	public void setStateListener(RichTextState state) {
		// A null state falls back to a fresh LocalState, so formatState is never null after
		// construction.
		formatState = state != null ? state : new LocalState();
	}

	/**
	 * @param textAlign 0 left, 1 centre, 2 right (stored with the text)
	 * @param gravity the matching gravity
	 */
	public void setAlignment(int textAlign, int gravity) {
		this.textAlign = textAlign;
		setGravity(gravity);
	}

	public int getAlignment() {
		return textAlign;
	}

	/** Format menu: 0 left, 1 centre, 2 right. */
	public void applyStyle(int align) {
		// Any other value is ignored and the current alignment stays.
		switch (align) {
			case 0:
				setAlignment(0, Gravity.TOP | Gravity.LEFT);
				break;
			case 1:
				setAlignment(1, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				break;
			case 2:
				setAlignment(2, Gravity.TOP | Gravity.RIGHT);
				break;
		}
	}

	public void setBold(boolean on) {
		// The selection is restyled first and the armed state follows, so with no selection only
		// later typing is affected.
		setStyleBit(Typeface.BOLD, on);
		formatState.setBoldActive(on);
	}

	public void setItalic(boolean on) {
		setStyleBit(Typeface.ITALIC, on);
		formatState.setItalicActive(on);
	}

	public void setUnderline(boolean on) {
		int start = getSelectionStart(), end = getSelectionEnd();
		// A start of -1 means there is no selection, and an empty selection leaves the text
		// untouched.
		if (start >= 0 && start != end) {
			Editable s = getText();
			int from = Math.min(start, end), to = Math.max(start, end);
			int[] values = takeValues(s, from, to, UNDERLINE);
			for (int i = 0; i < values.length; i++) {
				// Every character takes the same value, so putValues lays one span over the whole
				// range when on and none when off, because it skips zeros.
				values[i] = on ? 1 : 0;
			}
			putValues(s, from, values, UNDERLINE);
		}
		// Only LocalState has a settable underline flag; an external state listener is not called
		// here.
		if (formatState instanceof LocalState) {
			((LocalState) formatState).underline = on;
		}
	}

	/** Bullet mode: a " - " starts the current line and each new one; an empty item ends it. */
	public void setBullet(boolean on) {
		// Every call clears the newline bookkeeping, so each toggle starts the list state afresh.
		dashListMode = on;
		newlineTyped = false;
		dashInserted = false;
		if (on) {
			Editable s = getText();
			// getSelectionStart returns -1 when there is no cursor; clamping it to 0 lets the scan
			// start at the beginning.
			int cursor = Math.max(0, getSelectionStart());
			int lineStart = cursor;
			// This walks back to the character just after the previous newline. Example: in
			// "ab\ncd" with the cursor at 5, lineStart stops at 3.
			while (lineStart > 0 && s.charAt(lineStart - 1) != '\n') {
				lineStart--;
			}
			// An existing " - " prefix is left alone, so turning bullets on twice still adds only
			// one dash.
			if (!s.toString().startsWith(" - ", lineStart)) {
				// Set before the insert, which runs the watcher, so an immediate newline ends the list.
				boolean emptyLine = lineStart == s.length() || s.charAt(lineStart) == '\n';
				s.insert(lineStart, " - ");
				dashInserted = emptyLine;
			}
		}
		// LocalState ignores this call; only an external listener reacts to it.
		formatState.resetFormatting(on);
	}

	/**
	 * With a selection, colours it; with none, arms the colour for typing if the field is being
	 * edited, otherwise sets the base colour of the whole text (themes do this).
	 */
	@Override
	public void setTextColor(int color) {
		int start = getSelectionStart(), end = getSelectionEnd();
		// formatState is null while the TextView constructor applies colour attributes, which
		// happens before init runs. Unfocused fields with no selection also take the base-colour
		// path.
		if (formatState == null || (!hasFocus() && (start < 0 || start == end))) {
			super.setTextColor(color);
			return;
		}
		if (start >= 0 && start != end) {
			Editable s = getText();
			int from = Math.min(start, end), to = Math.max(start, end);
			int[] values = takeValues(s, from, to, COLOR);
			for (int i = 0; i < values.length; i++) {
				values[i] = color;
			}
			putValues(s, from, values, COLOR);
		}
		// The colour is armed for typing both with and without a selection.
		formatState.setTextColor(color);
	}

	/** Puts the emoticon image at the cursor (replacing a selection); saved as &lt;img src="resId"&gt;. */
	public void insertEmoticon(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// Example: 16 px text gives a 20 px square image.
		int size = (int) (getTextSize() * 1.25f);
		drawable.setBounds(0, 0, size, size);
		Editable s = getText();
		// Taking the min and max orders the selection ends either way round, and clamping turns -1
		// into 0, so a field with no cursor inserts at the start.
		int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
		int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
		s.replace(start, end, "\uFFFC");
		// EXCLUSIVE_EXCLUSIVE keeps text typed next to the image out of the span. The resource id
		// is stored as the span's source string.
		s.setSpan(new ImageSpan(drawable, String.valueOf(resId)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setSelection(start + 1);
	}

	/** Replaces the Hangul syllable old at pos by the chosen hanja, keeping the styles around it. */
	public void replaceHanja(String old, String hanja, int pos) {
		Editable s = getText();
		// The bounds are checked first, so startsWith and replace never reach past the end of the
		// text.
		if (old == null || hanja == null || pos < 0 || pos + old.length() > s.length()) {
			return;
		}
		// If the text at pos no longer matches old, nothing is replaced.
		if (s.toString().startsWith(old, pos)) {
			s.replace(pos, pos + old.length(), hanja);
			setSelection(Math.min(s.length(), pos + hanja.length()));
		}
	}

	/** FLAG_* bits of the text just before the cursor, and FLAG_BULLET in bullet mode. */
	public int getStyleFlags() {
		int flags = dashListMode ? FLAG_BULLET : 0;
		Editable s = getText();
		int cursor = getSelectionStart();
		if (cursor < 0 || s.length() == 0) {
			return flags;
		}
		// The check looks at the character before the cursor, or at the first character when the
		// cursor is at 0. Example: cursor 3 examines [2, 3).
		int from = cursor > 0 ? cursor - 1 : 0;
		int to = Math.min(s.length(), from + 1);
		for (Object span : s.getSpans(from, to, Object.class)) {
			// Only spans that cover that whole character count, and composing spans are skipped.
			if (s.getSpanStart(span) > from || s.getSpanEnd(span) < to
					|| (s.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
				continue;
			}
			if (span instanceof StyleSpan) {
				int style = ((StyleSpan) span).getStyle();
				if ((style & Typeface.BOLD) != 0) flags |= FLAG_BOLD;
				if ((style & Typeface.ITALIC) != 0) flags |= FLAG_ITALIC;
			} else if (span instanceof UnderlineSpan) {
				flags |= FLAG_UNDERLINE;
			}
		}
		return flags;
	}

	/* --- used by RichTextWatcher on typed text --- */

	void applyStyle(Editable s, int start, int end, int style) {
		addOrExtend(s, start, end, STYLE, style);
	}

	/** The typed range lies in old, of another style: old is cut out there and style put in. */
	void replaceStyle(Editable s, int start, int end, StyleSpan old, int style) {
		// cutOut removes the old style from [start, end) while keeping its parts outside that
		// range; the new style is then laid over the gap.
		cutOut(s, old, start, end, STYLE, old.getStyle());
		addOrExtend(s, start, end, STYLE, style);
	}

	void applyUnderline(Editable s, int start, int end) {
		addOrExtend(s, start, end, UNDERLINE, 1);
	}

	void applyColor(Editable s, int start, int end, int color) {
		addOrExtend(s, start, end, COLOR, color);
	}

	/**
	 * This works the same way as replaceStyle, but for colour: the old colour is kept on both
	 * sides of the typed range.
	 */
	void replaceColor(Editable s, int start, int end, ForegroundColorSpan old, int color) {
		cutOut(s, old, start, end, COLOR, old.getForegroundColor());
		addOrExtend(s, start, end, COLOR, color);
	}

	/* --- span helpers --- */

	protected void setStyleBit(int bit, boolean on) {
		int start = getSelectionStart(), end = getSelectionEnd();
		if (start < 0 || start == end) {
			return;
		}
		Editable s = getText();
		int from = Math.min(start, end), to = Math.max(start, end);
		int[] values = takeValues(s, from, to, STYLE);
		for (int i = 0; i < values.length; i++) {
			// Bits change per character, so any other style on each character survives. Example:
			// values [3, 0] with the bold bit (1) turned on become [3, 1].
			values[i] = on ? (values[i] | bit) : (values[i] & ~bit);
		}
		putValues(s, from, values, STYLE);
	}

	private static Class<?> spanClass(int kind) {
		// Any kind other than STYLE or UNDERLINE is treated as COLOR.
		return kind == STYLE ? StyleSpan.class : kind == UNDERLINE ? UnderlineSpan.class : ForegroundColorSpan.class;
	}

	private static Object newSpan(int kind, int value) {
		return kind == STYLE ? new StyleSpan(value) : kind == UNDERLINE ? new UnderlineSpan() : new ForegroundColorSpan(value);
	}

	private static int valueOf(Object span) {
		if (span instanceof StyleSpan) {
			return ((StyleSpan) span).getStyle();
		}
		if (span instanceof ForegroundColorSpan) {
			return ((ForegroundColorSpan) span).getForegroundColor();
		}
		// Underline spans carry no value, so 1 marks them as present and putValues keeps them.
		return 1;
	}

	private static boolean isOwn(Spanned s, Object span, int kind) {
		// The class must match exactly, so subclasses of these span types are neither read nor
		// removed.
		return span.getClass() == spanClass(kind) && (s.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0;
	}

	/**
	 * Removes the spans of this kind from [start, end), keeping their parts outside it, and returns
	 * the value each character had (styles OR'ed, 0 for none).
	 */
	private int[] takeValues(Editable s, int start, int end, int kind) {
		// The array starts zero-filled, so characters without a span of this kind read 0.
		int[] values = new int[end - start];
		for (Object span : s.getSpans(start, end, spanClass(kind))) {
			int ss = s.getSpanStart(span), se = s.getSpanEnd(span);
			// getSpans also returns spans that only touch the range's edges; those ending at start
			// or beginning at end cover none of its characters and are skipped.
			if (!isOwn(s, span, kind) || se <= start || ss >= end) {
				continue;
			}
			int value = valueOf(span);
			s.removeSpan(span);
			// The parts outside the range go back as new spans with the same value, so only
			// [start, end) loses its formatting.
			if (ss < start) {
				s.setSpan(newSpan(kind, value), ss, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (se > end) {
				s.setSpan(newSpan(kind, value), end, se, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			for (int i = Math.max(ss, start); i < Math.min(se, end); i++) {
				// Overlapping style spans are ORed together, so a bold span plus an italic span
				// gives 3. For the other kinds, the last span read wins.
				values[i - start] = kind == STYLE ? (values[i - start] | value) : value;
			}
		}
		return values;
	}

	/** Puts one span on each run of equal non-zero values, from start on. */
	private void putValues(Editable s, int start, int[] values, int kind) {
		int i = 0;
		// Example: values [1, 1, 0, 2] at start 10 give a span [10, 12) with value 1 and a span
		// [13, 14) with value 2; the run of 0 gets no span.
		while (i < values.length) {
			int value = values[i];
			int j = i + 1;
			while (j < values.length && values[j] == value) {
				j++;
			}
			if (value != 0) {
				addOrExtend(s, start + i, start + j, kind, value);
			}
			i = j;
		}
	}

	/**
	 * Gives [start, end) the value: a span of the same value that already covers it is kept, one
	 * that ends at start is stretched to end, otherwise a new span is set.
	 */
	private void addOrExtend(Editable s, int start, int end, int kind, int value) {
		// An empty range needs no span.
		if (start >= end) {
			return;
		}
		for (Object span : s.getSpans(start, end, spanClass(kind))) {
			// Spans of another value, or composing spans, are neither reused nor stretched.
			if (!isOwn(s, span, kind) || valueOf(span) != value) {
				continue;
			}
			int ss = s.getSpanStart(span), se = s.getSpanEnd(span);
			// The range is already covered by an equal span, so nothing is added.
			if (ss <= start && se >= end) {
				return;
			}
			// A same-valued span that ends exactly at start is stretched. This way, typing after
			// bold text extends one span instead of adding one span per character.
			if (se == start) {
				s.setSpan(span, ss, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				return;
			}
		}
		s.setSpan(newSpan(kind, value), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Takes [start, end) out of span, keeping its parts before and after. */
	private void cutOut(Editable s, Object span, int start, int end, int kind, int value) {
		int ss = s.getSpanStart(span), se = s.getSpanEnd(span);
		// getSpanStart returns -1 once the span has been detached, so there is nothing to cut.
		if (ss < 0) {
			return;
		}
		s.removeSpan(span);
		if (ss < start) {
			// The original span object is reused for the front part, and a new one is created for
			// the back part.
			s.setSpan(span, ss, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (se > end) {
			s.setSpan(newSpan(kind, value), end, se, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/** Typing state of a field that no sub-memo view drives. */
	static final class LocalState implements RichTextState {
		/**
		 * These are plain fields with no listeners; only the outer view and RichTextWatcher read
		 * them.
		 */
		boolean bold, italic, underline;
		int color;

		public boolean isBoldActive() { return bold; }
		public void setBoldActive(boolean active) { bold = active; }
		public boolean isItalicActive() { return italic; }
		public void setItalicActive(boolean active) { italic = active; }
		public boolean isUnderlineActive() { return underline; }
		public int getTextColor() { return color; }
		/**
		 * Font size is not tracked by the local state.
		 */
		public void setFontSize(int size) { }
		public void setTextColor(int value) { color = value; }
		public void resetFormatting(boolean clear) { }
	}

}
