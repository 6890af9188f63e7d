/*
 * Keeps the formatting of newly typed text in step with an editor's active format state, and
 * drives the editor's dash-list mode. beforeTextChanged stores the old length and the earliest
 * change start on the editor, and onTextChanged notes whether a newline was typed. Then
 * afterTextChanged styles the range from that start to the cursor, but only when the text grew,
 * and then adds a " - " bullet or ends the list. The three callbacks share state only through
 * fields on the editor, so they rely on TextWatcher's before, on, after call order.
 */
package com.valdarex.view.control.view;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

class RichTextWatcher implements TextWatcher {

	final CkyRichEditText editor;

	RichTextWatcher(CkyRichEditText editor) {
		this.editor = editor;
	}

	public void afterTextChanged(Editable s) {
		int length = s.length();
		int changeStart = editor.changeStart;
		// Read and cleared before anything else, so the next edit records a fresh start even when
		// this one is skipped below.
		editor.changeStart = -1;
		// Only growth is styled; deletions and same-length replacements leave the spans as they
		// are.
		if (length > editor.lengthBeforeChange) {
			int selectionEnd = Selection.getSelectionStart(editor.getText());
			if (selectionEnd > 0) {
				// The styled range starts at the earliest change point, but at least one character
				// before the cursor. Example: one letter typed at 5 gives changeStart 5 and cursor
				// 6, so the range is 5..6. A 4-character paste at 2 gives cursor 6, so the range
				// is 2..6.
				int selectionStart = Math.min(changeStart, selectionEnd > 0? (selectionEnd - 1): 0);
				StyleSpan styleSpan = null;
				UnderlineSpan underlineSpan = null;
				ForegroundColorSpan colorSpan = null;
				// Finds existing style, underline and colour spans over the range. When several of
				// one kind are found, the last one returned is kept.
				Object[] spans = s.getSpans(selectionStart, selectionEnd, CharacterStyle.class);
				for (Object span: spans) {
					if (span instanceof StyleSpan) {
						int style = ((StyleSpan)span).getStyle();
						if (style == Typeface.BOLD) {
							styleSpan = (StyleSpan)span;
						} else if (style == Typeface.ITALIC) {
							styleSpan = (StyleSpan)span;
						} else if (style == Typeface.BOLD_ITALIC) {
							styleSpan = (StyleSpan)span;
						}
					} else if (span instanceof UnderlineSpan) {
						underlineSpan = (UnderlineSpan)span;
					} else if (span instanceof ForegroundColorSpan) {
						colorSpan = (ForegroundColorSpan)span;
					}
				}
				// The flags map to one Typeface style: bold and italic together give BOLD_ITALIC,
				// and 0 means no style is active.
				int activeStyle = 0;
				if (editor.formatState.isBoldActive()) {
					activeStyle = editor.formatState.isItalicActive()? Typeface.BOLD_ITALIC: Typeface.BOLD;
				} else if (editor.formatState.isItalicActive()) {
					activeStyle = Typeface.ITALIC;
				}
				int fontStyle = styleSpan != null? styleSpan.getStyle(): 0;
				if (activeStyle != 0) {
					// An existing span with a different style is replaced; otherwise the active
					// style is applied to the range.
					if (fontStyle != 0 && activeStyle != fontStyle) {
						editor.replaceStyle(s, selectionStart, selectionEnd, styleSpan, activeStyle);
					} else {
						editor.applyStyle(s, selectionStart, selectionEnd, activeStyle);
					}
				}
				if (editor.formatState.isUnderlineActive()) {
					editor.applyUnderline(s, selectionStart, selectionEnd);
				} else if (underlineSpan != null) {
					// With underline off, the span is dropped, then the parts of the old span before
					// and after the new text are put back.
					int spanStart = s.getSpanStart(underlineSpan);
					int spanEnd = s.getSpanEnd(underlineSpan);
					s.removeSpan(underlineSpan);
					if (spanStart < selectionStart) {
						editor.applyUnderline(s, spanStart, selectionStart);
					}
					if (spanEnd > selectionEnd) {
						editor.applyUnderline(s, selectionEnd, spanEnd);
					}
				}
				// A colour of 0 counts as no active colour, so nothing is applied.
				int activeColor = editor.formatState.getTextColor();
				if (activeColor != 0) {
					if (colorSpan != null && colorSpan.getForegroundColor() != activeColor) {
						editor.replaceColor(s, selectionStart, selectionEnd, colorSpan, activeColor);
					} else {
						editor.applyColor(s, selectionStart, selectionEnd, activeColor);
					}
				}
				// Cleared again before the bullet insert below, which is itself an edit of the
				// text.
				editor.changeStart = -1;
				if (editor.dashListMode) {
					// The newline flag is consumed here, so each typed line break is handled once.
					if (editor.newlineTyped) {
						editor.newlineTyped = false;
						if (editor.dashInserted) {
							// A newline on an empty list item ends the dash list.
							editor.dashInserted = false;
							editor.dashListMode = false;
							editor.newlineTyped = false;
							editor.formatState.resetFormatting(false);
						} else {
							// The bullet goes at the cursor, right after the new line break; at
							// the very end of the text it is appended instead.
							if (selectionEnd < length) {
								s.insert(selectionEnd, " - ");
							} else {
								s.append(" - ");
							}
							// Set after the insert returns, so the flag marks a line holding only
							// a bullet; a newline typed next ends the list.
							editor.dashInserted = true;
						}
					} else {
						// Any other typing clears the flag, so only a newline typed straight after
						// a bullet ends the list.
						editor.dashInserted = false;
					}
				}
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		editor.lengthBeforeChange = s.length();
		// Keeps the smallest start across edits until afterTextChanged resets it to -1.
		if (editor.changeStart == -1 || editor.changeStart > start) {
			editor.changeStart = start;
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (editor.dashListMode) {
			// True only when the inserted text begins with a line break, as when Enter is pressed.
			// A paste that starts with other text does not count.
			editor.newlineTyped = s != null && count > 0 && start < s.length() && s.charAt(start) == '\n';
		}
	}

}
