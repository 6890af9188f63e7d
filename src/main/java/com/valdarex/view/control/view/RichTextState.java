/*
 * Formatting state that an editor checks when styling typed text: bold, italic and underline
 * flags, a text colour, a font size and a reset. RichTextWatcher calls resetFormatting with false
 * when a dash list ends.
 */
package com.valdarex.view.control.view;

public interface RichTextState {

	public boolean isBoldActive();

	public void setBoldActive(boolean active);

	public boolean isItalicActive();

	public void setItalicActive(boolean active);

	public boolean isUnderlineActive();

	public int getTextColor();

	public void setFontSize(int size);

	public void setTextColor(int color);

	public void resetFormatting(boolean clear);

}
