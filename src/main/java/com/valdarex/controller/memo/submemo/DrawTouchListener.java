/*
 * Turns a lift on the canvas into an action chosen by the activity's pen mode. The touch point is
 * first converted to canvas coordinates. Mode 2 processes the point, tool action 7 inserts a text
 * box and selects it, and modes 4, 5 and 6 insert an image, a shape or a line. The listener
 * returns true only when one of these ran and false for every other touch.
 */
package com.valdarex.controller.memo.submemo;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.document.SpenObjectTextBox;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;

class DrawTouchListener implements SpenTouchListener {
    DrawTouchListener(AmznSPenDrawActivity drawActivity) {
        this.drawActivity = drawActivity;
    }

    final AmznSPenDrawActivity drawActivity;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_UP from the tool type the activity is set to, and only while the
        // surface view has no control open.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getToolType(0) == drawActivity.toolType
                && drawActivity.surfaceView.getControl() == null) {
            PointF point = drawActivity.toCanvasPoint(event);
            // The order of checks decides ties: mode 2 comes before the tool action 7 test, and
            // that test comes before modes 4 to 6.
            if (drawActivity.penMode == 2) {
                drawActivity.processTouchPoint(point.x, point.y);
            } else if (drawActivity.surfaceView.getToolTypeAction(drawActivity.toolType) == 7) {
                // 텍스트 입력 기능이 활성화된 경우.
                SpenObjectTextBox textBox = drawActivity.insertTextBox(point.x, point.y, null);
                // 디폴트로 insertTextBox 메소드로 만들어진 텍스트 박스는 선택되지 않아 있다.
                drawActivity.pageDoc.selectObject(textBox);
                drawActivity.surfaceView.update();
            } else if (drawActivity.penMode == 4) {
                drawActivity.insertImage(point.x, point.y);
            } else if (drawActivity.penMode == 5) {
                drawActivity.insertShape(point.x, point.y, drawActivity.selectedPenIndex, "");
            } else if (drawActivity.penMode == 6) {
                drawActivity.insertLine(point.x, point.y, drawActivity.selectedPenIndex);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }
}
