/*
 * Exercises CkyRichEditText, with a LocalState as its state listener, on the text hello world:
 * bold on a selection, the toolbar's bold and colour taken by inserted text, the dash bullet mode,
 * and typing inside underlined text. Results are read from the spans in the Editable and from
 * Html.toHtml, which writes each bold range as b and each underline as u, so span boundaries show
 * in the string.
 */
package com.valdarex.view.control.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rich field styles the selection, styles typed text from the toolbar state and reports changes. */
@RunWith(RobolectricTestRunner.class)
public class CkyRichEditTextTest {

    private CkyRichEditText editor;
    private CkyRichEditText.LocalState state;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new CkyRichEditText(activity);
        state = new CkyRichEditText.LocalState();
        editor.setStateListener(state);
        editor.setText("hello world");
    }

    @Test
    public void boldOnTheSelectionAppliedAndRemoved() {
        editor.setSelection(0, 5);
        editor.setBold(true);
        assertTrue(state.isBoldActive());
        assertTrue(Html.toHtml(editor.getText()).contains("<b>hello</b> world"));
        assertTrue(CkyRichEditText.isRichText(editor));

        editor.setSelection(2, 4);
        // Unbolding characters 2 to 4 splits the one span in two, keeping he and o bold.
        editor.setBold(false);
        assertFalse(state.isBoldActive());
        assertTrue(Html.toHtml(editor.getText()).contains("<b>he</b>ll<b>o</b> world"));
        editor.setSelection(0, 11);
        editor.setBold(false);
        // isRichText turns false only once no bold is left anywhere in 0 to 11.
        assertFalse(CkyRichEditText.isRichText(editor));
    }

    @Test
    public void typedTextTakesTheActiveStyleAndColour() {
        editor.setSelection(11);
        // Setting the state, not the editor, is what styles text typed afterwards; inserted at the
        // end, the new bold span must start at 11 rather than extend an earlier one.
        state.setBoldActive(true);
        state.setTextColor(Color.RED);
        editor.getText().insert(11, "!!");
        Editable text = editor.getText();
        StyleSpan[] bold = text.getSpans(11, 13, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(11, text.getSpanStart(bold[0]));
        ForegroundColorSpan[] colour = text.getSpans(11, 13, ForegroundColorSpan.class);
        assertEquals(Color.RED, colour[0].getForegroundColor());
        // FLAG_BOLD alone: the red colour adds no style flag.
        assertEquals(CkyRichEditText.FLAG_BOLD, editor.getStyleFlags());
    }

    @Test
    public void bulletModeStartsEachNewLineWithADash() {
        editor.setSelection(11);
        editor.setBullet(true);
        editor.getText().insert(editor.getSelectionStart(), "\n");
        // Turning bullets on prefixes the existing line with a dash and the newline starts a new
        // dashed line; a second newline on that empty bullet line leaves dash mode.
        assertEquals(" - hello world\n - ", editor.getText().toString());
        editor.getText().insert(editor.getSelectionStart(), "\n");
        assertFalse(editor.dashListMode);
    }

    @Test
    public void typingInsideAnUnderlinedWordWithUnderlineOffKeepsTheRestUnderlined() {
        editor.setSelection(0, 5);
        editor.setUnderline(true);
        // Turns underline off in the state only; the span on hello stays, and X typed at 3 must
        // split it into hel and lo without being underlined.
        state.underline = false;
        editor.setSelection(3);
        editor.getText().insert(3, "X");
        assertEquals("<p dir=\"ltr\"><u>hel</u>X<u>lo</u> world</p>\n", Html.toHtml(editor.getText()));
    }
}
