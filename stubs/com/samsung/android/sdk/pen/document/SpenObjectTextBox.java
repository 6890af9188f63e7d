// Stand-in for the Samsung Pen SDK (com.samsung.android.sdk.pen.document.SpenObjectTextBox): a text box with
// its text, margins, cursor, text spans and paragraph settings.
package com.samsung.android.sdk.pen.document;

import com.samsung.android.sdk.pen.document.textspan.SpenTextParagraphBase;
import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;

import java.util.ArrayList;

public class SpenObjectTextBox extends SpenObjectBase {
    private String text = "";
    private int cursorPosition;
    private float topMargin = 5.0f;
    private float bottomMargin = 5.0f;
    private final ArrayList<SpenTextSpanBase> spans = new ArrayList<SpenTextSpanBase>();
    private final ArrayList<SpenTextParagraphBase> paragraphs = new ArrayList<SpenTextParagraphBase>();

    public SpenObjectTextBox() {
        super(TYPE_TEXT_BOX);
    }

    protected SpenObjectTextBox(int type) {
        super(type);
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
        cursorPosition = this.text.length();
    }

    public String getText() {
        return text;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public void setMargin(float top, float bottom) {
        topMargin = top;
        bottomMargin = bottom;
    }

    public void appendTextSpan(SpenTextSpanBase span) {
        if (span != null) spans.add(span);
    }

    /** The spans that cover any part of [start, end] (a span at the cursor when start == end). */
    public ArrayList<SpenTextSpanBase> findTextSpan(int start, int end) {
        ArrayList<SpenTextSpanBase> found = new ArrayList<SpenTextSpanBase>();
        for (SpenTextSpanBase span : spans) {
            if (span.getStart() <= end && span.getEnd() >= start) found.add(span);
        }
        return found;
    }

    public void appendTextParagraph(SpenTextParagraphBase paragraph) {
        if (paragraph != null) paragraphs.add(paragraph);
    }

    public ArrayList<SpenTextParagraphBase> getTextParagraph() {
        return new ArrayList<SpenTextParagraphBase>(paragraphs);
    }
}
