/*
 * Handles the confirm button of the shape properties dialog. It parses a width from the text field
 * and writes it into the activity's shared lineStyleEffect, then applies the activity's effects to
 * the target object. The target is cast by the activity's selectedObjectType rather than by its
 * runtime class. Empty or unparsable input sets an error on the field and returns with the dialog
 * still open; otherwise the surface view is redrawn and the dialog dismissed.
 */
package com.valdarex.controller.memo.submemo;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valdarex.resources.ResourceIds3;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectLine;
import com.samsung.android.sdk.pen.document.SpenObjectShape;

class ApplyShapeSettingsClickListener implements View.OnClickListener {

    ApplyShapeSettingsClickListener(AmznSPenDrawActivity activity, EditText input, SpenObjectBase object) {
        this.activity = activity;
        this.inputText = input;
        this.target = object;
    }

    final AmznSPenDrawActivity activity;
    final EditText inputText;
    final SpenObjectBase target;

    @Override
    public void onClick(View v) {
        // Type 7 is treated as a SpenObjectShape and type 8 as a SpenObjectLine, so the target
        // must really be of that class when the type is set; any other type skips both branches
        // and only redraws and closes.
        if (activity.selectedObjectType == 7) {
            String value = inputText.getText().toString();
            // An empty field and a non-numeric one, such as "abc", show the same error and return
            // before any effect is touched.
            if (TextUtils.isEmpty(value)) {
                inputText.setError(activity.getString(ResourceIds3.plzInputValue));
                return;
            }
            float width;
            try {
                width = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                inputText.setError(activity.getString(ResourceIds3.plzInputValue));
                return;
            }
            // The width goes into the activity's lineStyleEffect, which is shared state, and that
            // same object is then handed to the target; for example, input "2.5" gives width 2.5f.
            activity.lineStyleEffect.setWidth(width);

            ((SpenObjectShape) target).setFillEffect(activity.fillEffect);
            ((SpenObjectShape) target).setLineStyleEffect(activity.lineStyleEffect);
            ((SpenObjectShape) target).setLineColorEffect(activity.lineColorEffect);

        } else if (activity.selectedObjectType == 8) {
            String value = inputText.getText().toString();
            if (TextUtils.isEmpty(value)) {
                inputText.setError(activity.getString(ResourceIds3.plzInputValue));
                return;
            }
            float width;
            try {
                width = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                inputText.setError(activity.getString(ResourceIds3.plzInputValue));
                return;
            }
            activity.lineStyleEffect.setWidth(width);
            // The arrow values come from activity fields, endArrowType from EndArrowHeadListener
            // and endArrowSize from EndArrowTailListener; they are set before the effect is handed
            // to the line so it carries them.
            activity.lineStyleEffect.setBeginArrow(activity.beginArrowType, activity.beginArrowSize);
            activity.lineStyleEffect.setEndArrow(activity.endArrowType, activity.endArrowSize);

            ((SpenObjectLine) target).setLineStyleEffect(activity.lineStyleEffect);
            ((SpenObjectLine) target).setLineColorEffect(activity.lineColorEffect);
        }

        activity.surfaceView.update();
        activity.shapePropertiesDialog.dismiss();
    }
}
