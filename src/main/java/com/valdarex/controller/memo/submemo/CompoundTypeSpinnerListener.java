/*
 * Spinner listener that applies the chosen compound type to the line style effect. When that
 * throws, it shows a toast naming the rejected label and moves the spinner back to the effect's
 * current type.
 */
package com.valdarex.controller.memo.submemo;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

// Compound 타입 설정을 위한 리스너 클래스
class CompoundTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AmznSPenDrawActivity mActivity;
    final String[] labels;
    final Spinner spinner;
    CompoundTypeSpinnerListener(AmznSPenDrawActivity activity, String[] labels, Spinner spinner) {
        mActivity = activity;
        this.labels = labels;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The spinner position is passed straight through as the compound type, so the spinner
            // entries and the types must share the same order.
            mActivity.lineStyleEffect.setCompoundType(position);
        }
        catch(Exception e) {
            // labels[position] assumes the labels array matches the spinner's entries one for one.
            ToastUtil.show(mActivity
                    , mActivity.getString(ResourceIds3.notSupportCompoundType) + ": \"" + labels[position] + "\""
                    , Gravity.CENTER
                    , 0);
            // 예외 발생으로 변경되지 않을 때 스피너의 선택값을 원래의 설정값으로 설정
            spinner.setSelection(mActivity.lineStyleEffect.getCompoundType());
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
