/*
 * Keeps a memo's text in one of two swappable views, chosen by reorderEnabled, and writes it back
 * into the memo's record on save. initView wraps a vertical LinearLayout around the content and
 * adds it to the container; showEditor builds each view lazily, copies the current text across and
 * swaps it in; onHide calls showEditor again so the view follows the current mode. Unsaved edits
 * live only in contentView until onSave, so getLabel, setText and appendText read or write the
 * view when one exists and the model otherwise. The RichTextState callbacks forward the editor's
 * formatting state to the static keyboardBar.
 */
package com.valdarex.view.note.memo.submemo;

import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.model.calendar2.ItemNavigator;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.content.TextRecord;
import com.valdarex.model.memo.SubmemoModel;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.submemo.Memo;
import com.valdarex.view.control.view.CkyLinedTextView;
import com.valdarex.view.control.view.CkyRichEditText;
import com.valdarex.view.control.view.HtmlImageGetter;
import com.valdarex.view.control.view.RichTextState;
import com.valdarex.view.note.ui.KeyboardBar;

/**
 * Plain text sub-memo (kind 1): a lined text view outside edit mode, a rich text editor in edit
 * mode. The text is stored in the memo's TextRecord, as HTML (flag 0x100, plain copy in the
 * option "puretxt") when it carries formatting; flag bits 1 and 2 keep the alignment.
 */
public final class TextMemoEditView extends BaseMemoItem implements
		View.OnFocusChangeListener, View.OnTouchListener, RichTextState {

	/**
	 * Shared by all instances; every use is null-checked, so without a bar the state queries
	 * answer false or 0 and the setters do nothing.
	 */
	public static KeyboardBar keyboardBar;

	/**
	 * Static and computed once, on the first initView of any instance, as 48dp in pixels.
	 */
	private static int minTextHeight;

	/**
	 * The same object as the item model, cast once; constructing with a model that is not a Memo
	 * throws ClassCastException.
	 */
	private final Memo textMemo;

	private CkyLinedTextView linedView;
	private CkyRichEditText richEditor;
	/**
	 * Whichever of linedView or richEditor is currently inside itemView; null until initView has
	 * run.
	 */
	private TextView contentView;

	public TextMemoEditView(final SubmemoModel itemModel) {
		super(itemModel);
		this.textMemo = (Memo) itemModel;
	}

	@Override
	public void dispose() {
		// The released check makes dispose safe to call twice, so the model is released only once.
		if (!this.released) {
			markReleased();
			textMemo.release();
		}
	}

	@Override
	public boolean initView(final int index) {
		super.initView(index);

		// Zero means not yet computed, because the static field starts at 0.
		if (minTextHeight == 0) {
			minTextHeight = DisplayUtils.dpToPx(48.0f);
		}

		this.itemView = new LinearLayout(activity);
		this.itemView.setOrientation(LinearLayout.VERTICAL);
		// Needs itemView to exist already, since showEditor adds the chosen view into it.
		showEditor();

		container.addView(itemView, index, itemLayoutParams);
		return true;
	}

	@Override
	public void onHide() {
		super.onHide();
		// onHide can run before initView; itemView is still null then and there is nothing to
		// swap.
		if (itemView != null) {
			showEditor();
		}
	}

	/** Shows the rich editor in edit mode and the lined view otherwise, carrying the text over. */
	private void showEditor() {
		// True only on the very first call, when there is no earlier view to copy text from.
		final boolean init = (contentView == null);
		TextView view;
		if (reorderEnabled) {
			// Already showing the editor: returning here keeps the stored text from being reloaded
			// over the user's edits.
			if (contentView != null && contentView == richEditor) {
				return;
			}
			if (richEditor == null) {
				richEditor = new CkyRichEditText(activity);
				richEditor.setInputType(147456);
				// Input filters are set only when the cash listener reports that filtering is on.
				if (CashItemSaveListener.isFilterEnabled()) {
					richEditor.setFilters(textFilters);
				}
				richEditor.setOnFocusChangeListener(this);
				richEditor.setStateListener(this);
				applyTextSettings(richEditor, true);
			}
			view = richEditor;
		} else {
			if (contentView != null && contentView == linedView) {
				return;
			}
			if (linedView == null) {
				linedView = new CkyLinedTextView(activity);
				applyTextSettings(linedView, true);
				ToastUtil.setAutoLink(linedView, true);
			}
			view = linedView;
		}

		// On a swap, applyText sets the alignment and the stored text, then the old view's text
		// replaces that text, so unsaved edits survive the switch; the old view is removed before
		// the new one is added, leaving one child.
		if (init) {
			applyText(view);
		} else {
			applyText(view);
			view.setText(contentView.getText());
			itemView.removeView(contentView);
		}
		contentView = view;
		itemView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void applyTextSettings(final TextView textView, final boolean isInit) {
		// Both callers pass true, so every new view gets the transparent background, padding,
		// minimum height and touch listener.
		if (isInit) {
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			textView.setSingleLine(false);
			textView.setMinimumHeight(minTextHeight);
			textView.setOnTouchListener(this);
			if (settings != null) {
				settings.applyTo(textView);
			}
		}
	}

	/** Puts the stored text into the view, with its alignment (flag bit 1 centre, bit 2 right). */
	private void applyText(final TextView textView) {
		final TextRecord record = textMemo.getContent();
		// With no record the flag is 0: left alignment and plain text.
		final int flag = record != null ? record.getFlag() : 0;
		int textAlign = 0;
		int align;
		// Bit 1 is tested first, so a flag of 3 gives centre; a flag of 0x102 gives right
		// alignment with HTML text.
		if ((flag & 1) != 0) {
			textAlign = 1;
			align = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		} else if ((flag & 2) != 0) {
			textAlign = 2;
			align = Gravity.TOP | Gravity.RIGHT;
		} else {
			align = Gravity.TOP | Gravity.LEFT;
		}
		// Only the rich editor keeps the alignment code 0, 1 or 2, which onSave reads back; the
		// lined view gets the gravity alone.
		if (textView instanceof CkyRichEditText) {
			((CkyRichEditText) textView).setAlignment(textAlign, align);
		} else {
			textView.setGravity(align);
		}

		String text = textMemo.getText();
		if (text == null)
			text = "";
		if ((flag & 0x100) != 0) {
			textView.setText(Html.fromHtml(text, HtmlImageGetter.getInstance(), null));
		} else {
			textView.setText(text);
		}
	}

	@Override
	public void onSave() {
		// Before initView there is no view text to save, and the model keeps what it has.
		if (contentView == null) {
			return;
		}
		final TextRecord record = textMemo.getContent();
		final boolean isRichText = CkyRichEditText.isRichText(contentView);
		// Null when the view's text is blank; in the plain branch that null is what gets stored.
		String text = DateUtils.getNonBlankText(contentView);
		String options = record.getOption();
		if (isRichText) {
			// The rich case stores the HTML form of the editable text as the memo text, and keeps
			// the plain text, escaped, in the "puretxt" option.
			textMemo.setText(Html.toHtml(contentView.getEditableText()));
			record.setOption(JsonValueParser.setParamWithFlag(options, "puretxt",
					JsonValueParser.escapeParamValue(text), true));
			// 256 is the same bit as the 0x100 that applyText tests to parse the text as HTML.
			record.addFlag(256);
		} else {
			textMemo.setText(text);
			if (JsonValueParser.hasParam(options, "puretxt"))
				record.setOption(JsonValueParser.removeParam(options, "puretxt"));
			record.removeFlag(256);
		}
		// Alignment is written back only from the editor; saving from the lined view keeps the
		// stored bits unchanged.
		if (contentView == richEditor) {
			final int textAlign = richEditor.getAlignment();
			// Both alignment bits are cleared first so a change from centre to right cannot leave
			// both set; alignment 0 leaves neither bit, which reads back as left.
			record.removeFlag(3);
			if (textAlign == 1)
				record.addFlag(1);
			else if (textAlign == 2)
				record.addFlag(2);
		}
	}

	/** Replaces the text. */
	public void setText(final String text) {
		// After initView the new text goes only into the view and reaches the model at the next
		// onSave.
		if (contentView != null) {
			contentView.setText(text);
		} else {
			textMemo.setText(text);
		}
	}

	/** Adds text after what is there, on a new line when there is text already. */
	public void appendText(final String text) {
		if (text == null) {
			return;
		}
		if (contentView != null) {
			// Text "a" followed by "b" gives "a\nb"; on an empty view the result is just "b".
			if (contentView.length() > 0) {
				contentView.append("\n");
			}
			contentView.append(text);
		} else {
			final String old = textMemo.getText();
			textMemo.setText(DateUtils.isStringEmpty(old) ? text : old + "\n" + text);
		}
	}

	/** Whether there is no text (blank counts as none). */
	public boolean isEmpty() {
		return getLabel() == null;
	}

	@Override
	public String getLabel() {
		// The view wins over the model because it may hold unsaved edits.
		if (contentView != null) {
			return DateUtils.getNonBlankText(contentView);
		}
		final String text = textMemo.getText();
		return DateUtils.isStringBlank(text) ? null : text;
	}

	@Override
	public EditText getEditText() {
		// Null in lined mode, so callers get no editor to type into.
		return contentView == richEditor ? richEditor : null;
	}

	@Override
	public void onPathChanged(final String path) {
		// An empty path is skipped, which also keeps the search loop moving; each match is added
		// once, for example "ab" in "abab" at indexes 0 and 2.
		if (path != null && path.length() > 0 && contentView != null) {
			final String text = DateUtils.getNonBlankText(contentView);
			if (text == null)
				return;
			int indexRef = 0;
			while ((indexRef = text.indexOf(path, indexRef)) >= 0) {
				ItemNavigator.addEntry(this, contentView, text, indexRef);
				// Jumping past the whole match means overlapping occurrences are not counted: "aa"
				// in "aaa" matches only at 0.
				indexRef += path.length();
			}
		}
	}

	@Override
	public void onPause() {
		if (settings != null && contentView != null) {
			settings.applyTo(contentView);
		}
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		// Only gaining focus activates the item; losing focus does not deactivate it.
		if (hasFocus) {
			setActive(true);
		}
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setActive(true);
		}
		// Returning false leaves the touch to the view itself, so cursor placement and links still
		// work.
		return false;
	}

	@Override
	public void setBoldActive(final boolean active) {
		if (keyboardBar != null)
			keyboardBar.setBoldOn(active);
	}

	@Override
	public void setItalicActive(final boolean active) {
		if (keyboardBar != null)
			keyboardBar.setItalicOn(active);
	}

	@Override
	public void resetFormatting(final boolean active) {
		// the editor reports its bullet (list) mode through this call
		if (keyboardBar != null)
			keyboardBar.setBulletOn(active);
	}

	@Override
	public void setFontSize(final int size) {
	}

	@Override
	public void setTextColor(final int color) {
		if (keyboardBar != null)
			keyboardBar.setFgColor(color);
	}

	@Override
	public boolean isBoldActive() {
		return keyboardBar != null && keyboardBar.isBoldOn();
	}

	@Override
	public boolean isItalicActive() {
		return keyboardBar != null && keyboardBar.isItalicOn();
	}

	@Override
	public boolean isUnderlineActive() {
		return keyboardBar != null && keyboardBar.isUnderlineOn();
	}

	@Override
	public int getTextColor() {
		// 0 is returned when there is no bar.
		return keyboardBar != null ? keyboardBar.getFgColor() : 0;
	}
}
