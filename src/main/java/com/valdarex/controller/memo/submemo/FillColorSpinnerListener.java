/*
 * Spinner listener that looks up the color at the chosen position in the given list and sets it as
 * the solid color of the activity's line color effect.
 */
package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

// 선 색 설정을 위한 리스너 클래스
class FillColorSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AmznSPenDrawActivity mActivity;
    final ArrayList colors;
    FillColorSpinnerListener(AmznSPenDrawActivity activity, ArrayList colors) {
        mActivity = activity;
        this.colors = colors;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The list is raw, so each element must be an Integer or the cast throws
        // ClassCastException.
        mActivity.lineColorEffect.setSolidColor((Integer) colors.get(position));
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
