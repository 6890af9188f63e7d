/*
 * Stores the chosen spinner position as the activity's endArrowType, which
 * ApplyShapeSettingsClickListener passes to setEndArrow for line objects; clearing the selection
 * keeps the last value.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

class EndArrowHeadListener implements AdapterView.OnItemSelectedListener {

    EndArrowHeadListener(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        drawActivity.endArrowType = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
