/*
 * Exercises two list screens the editor opens. In the macro list, phrases are added, renamed and
 * reordered, and a tapped phrase goes back to the caller. The template list adds a template
 * through its own input screen and returns a tapped template's text. Dialog input is typed into
 * the newest MaterialDialog and confirmed with its positive button. MyMacros and TemplateStore are
 * released before and after each test, so neither singleton keeps items from another test.
 */
package com.valdarex.controller.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.lists.MyMacros;
import com.valdarex.model.lists.TemplateStore;
import com.valdarex.resources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My macros (request 27) and the templates (request 28), as the editor's keyboard bar starts them. */
@RunWith(RobolectricTestRunner.class)
public class MacroTemplateScreensTest {

    @Before
    public void setUp() {
        CustomTestSupport.freshProcess();
        MyMacros.releaseInstance();
        TemplateStore.releaseInstance();
    }

    @After
    public void tearDown() {
        MyMacros.releaseInstance();
        TemplateStore.releaseInstance();
    }

    /**
     * Fills the input field of the latest dialog and presses its positive button. The dialog must
     * have been built with an input field, or getInputEditText has nothing to fill.
     */
    private static void input(String text) {
        MaterialDialog dialog = CustomTestSupport.latestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void macroAddedRenamedAndMovedIsSavedInThatOrder() {
        Activity editor = CustomTestSupport.caller();
        AmznMyMacroListActivity.start(editor);
        ActivityController<AmznMyMacroListActivity> controller = CustomTestSupport.follow(editor, AmznMyMacroListActivity.class);
        AmznMyMacroListActivity macros = controller.get();
        // The starting count is whatever macros already exist, so the later checks are relative to
        // it.
        int count = macros.adapter.getCount();

        // + adds at the top
        macros.findViewById(ViewIds.imgTitBarRight).performClick();
        input("Call mom");
        assertEquals(count + 1, macros.adapter.getCount());
        // The new phrase goes in at position 0, above the existing ones.
        assertEquals("Call mom", macros.adapter.getItem(0));

        // long-press renames
        macros.listView.getOnItemLongClickListener().onItemLongClick(macros.listView, null, 0, 0);
        // The long-click listener was called directly with a null view at position 0, the phrase
        // just added; its rename dialog takes the new text.
        input("Call dad");
        // the list reports a drag of the first row to the second place
        macros.onDragStarted(0);
        // The drag callbacks are called in the order the list reports them: started at row 0,
        // moved to 1, dropped at 1. This takes Call dad from the first place to the second.
        macros.onDragPositionChanged(0, 1);
        macros.onDropped(1, 0);

        // The checks after this run against MyMacros itself, not the destroyed screen's adapter.
        controller.destroy();
        // Index 1 holds the renamed phrase, so both the rename and the move took effect; the size
        // shows the rename added no entry.
        assertEquals("Call dad", MyMacros.getInstance().getItem(1));
        assertEquals(count + 1, MyMacros.getInstance().getItems().size());

        // a tap returns the phrase to the editor
        AmznMyMacroListActivity.start(editor);
        AmznMyMacroListActivity again = CustomTestSupport.follow(editor, AmznMyMacroListActivity.class).get();
        // Position 1 is where the drag left Call dad.
        again.listView.performItemClick(null, 1, 1);
        assertTrue(again.isFinishing());
        assertEquals("Call dad", shadowOf(again).getResultIntent().getStringExtra("46416461727"));
    }

    @Test
    public void templateAddedAndPickedReturnsItsText() {
        Activity editor = CustomTestSupport.caller();
        AmznMyTemplateListActivity.start(editor);
        AmznMyTemplateListActivity list = CustomTestSupport.follow(editor, AmznMyTemplateListActivity.class).get();

        // + opens the input screen for a new template (request 29)
        list.findViewById(ViewIds.imgTitBarRight).performClick();
        AmznMyTemplateInputActivity input = CustomTestSupport.follow(list, AmznMyTemplateInputActivity.class).get();
        ((EditText) input.findViewById(ViewIds.edtTemplate)).setText("Dear team,\nthe minutes follow.");
        input.findViewById(ViewIds.btnBottomPositive).performClick();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The two screens were built separately, so the input screen's result reaches the list by
        // calling onActivityResult with request 29 and no data.
        list.onActivityResult(29, Activity.RESULT_OK, null);

        // the new template is the first one; a tap picks it
        list.templateListView.performItemClick(null, 0, 0);
        // After request 29 with RESULT_OK the list is expected to show the new template at
        // position 0, which the tap above picked.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Dear team,\nthe minutes follow.", shadowOf(list).getResultIntent().getStringExtra("321598191"));
    }
}
