/*
 * Stores the chosen spinner position as the activity's endArrowSize, which
 * ApplyShapeSettingsClickListener passes to setEndArrow for line objects; clearing the selection
 * keeps the last value.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

class EndArrowTailListener implements AdapterView.OnItemSelectedListener {
    EndArrowTailListener(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        drawActivity.endArrowSize = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
