/*
 * Spinner listener that sets the solid color of the activity's fill effect to the Integer at the
 * chosen position of the given color list.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

// 채우기 색 설정을 위한 리스너
class PenColorSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AmznSPenDrawActivity mActivity;
    final ArrayList colors;
    PenColorSpinnerListener(AmznSPenDrawActivity activity, ArrayList colors) {
        mActivity = activity;
        this.colors = colors;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A non-Integer element makes the cast throw.
        mActivity.fillEffect.setSolidColor((Integer) colors.get(position));
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
