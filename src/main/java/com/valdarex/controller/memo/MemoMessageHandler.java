/*
 * Handler that receives numbered messages for the memo activity. It scrolls to the top, focuses
 * the last submemo's text, closes the activity, or focuses the text of the submemo whose index
 * arrives in arg1, and it opens the keyboard in the two focus cases.
 */
package com.valdarex.controller.memo;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

// Message handler
final class MemoMessageHandler extends Handler {
    final AmznMemoActivity activity;

    MemoMessageHandler(AmznMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.scrollView.smoothScrollTo(0, 0);
                break;
            case 2:
                // Takes the last submemo of kind 1. If there is none, or it has no text field, the
                // message only skips the focus step.
                BaseMemoItem lastItem = activity.getLastSubmemo(1);
                if (lastItem != null) {
                    lastItem.setActive(true);
                    EditText editMemo = (EditText) lastItem.getEditText();
                    if (editMemo != null) {
                        editMemo.requestFocus();
                        DateUtils.showKeyboard(activity, editMemo);
                    }
                }
                break;
            case 3:
                activity.finish();
                break;
            case 4:
                // A bad index, a view of another type or a missing text field throws, and the
                // exception is logged instead of stopping the handler.
                try {
                    int index = msg.arg1;
                    BaseMemoItem submemoItem = (BaseMemoItem) activity.submemoViews.get(index);
                    EditText target = (EditText) submemoItem.getEditText();
                    target.setCursorVisible(true);
                    target.requestFocus();
                    DateUtils.showKeyboard(activity, target);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            default:
                break;
        }
    }
}
