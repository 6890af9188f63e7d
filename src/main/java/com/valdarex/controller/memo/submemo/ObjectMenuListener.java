/*
 * Context-menu listener for selected pen objects on the page document. onCreated builds the menu
 * for the current selection. onMenuSelected later performs the chosen item by its id on the same
 * selection: delete, properties, group, ungroup, or moving one object in the drawing order. The
 * delete, properties, group and ungroup actions close the control. The rotation, rect and
 * object-change callbacks do nothing.
 */
package com.valdarex.controller.memo.submemo;

import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.engine.SpenContextMenuItemInfo;
import com.samsung.android.sdk.pen.engine.SpenControlList;
import com.samsung.android.sdk.pen.engine.SpenControlListener;

import java.util.ArrayList;
import java.util.Iterator;

// 컨텍스트 메뉴 리스너 클래스
class ObjectMenuListener implements SpenControlListener {
    final AmznSPenDrawActivity mActivity;
    ObjectMenuListener(AmznSPenDrawActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onRotationChanged(float arg0, SpenObjectBase arg1) {}
    @Override
    public void onRectChanged(RectF arg0, SpenObjectBase arg1) {}
    @Override
    public void onObjectChanged(ArrayList arg0) {}

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public boolean onMenuSelected(ArrayList arg0, int menuId) {
        // The first selected object is read before the switch, so the list must hold at least one
        // object for every menu id. Only the order moves use it.
        SpenObjectBase selectedOject = (SpenObjectBase) arg0.get(0);

        switch(menuId) {
            case 10: // 삭제 메뉴
                // Every selected object is removed, not just the first.
                Iterator iterator = arg0.iterator();
                while (iterator.hasNext()) {
                    mActivity.pageDoc.removeObject((SpenObjectBase) iterator.next());
                }
                mActivity.surfaceView.closeControl();
                mActivity.surfaceView.update();
                break;

            case 0: // 속성 메뉴
                mActivity.showShapeProperties();
                mActivity.surfaceView.closeControl();
                break;

            case 20: // 그룹 생성
                // arrayList 의 모든 객체를 하나의 그룹 객체로 만들어 반환
                SpenObjectContainer groupObject = mActivity.pageDoc.groupObject(arg0, false);
                mActivity.surfaceView.closeControl();
                // The new group replaces the old selection, so it is selected after the control
                // closes.
                mActivity.pageDoc.selectObject(groupObject);
                mActivity.surfaceView.update();
                break;

            case 21: // 그룹 해제
                ArrayList<SpenObjectBase> childList = new ArrayList<>();
                // Only objects of type 4 are treated as groups. Their children are collected
                // before ungroupObject runs so the whole former group can be selected afterwards.
                for(Object object : arg0) {
                    if (((SpenObjectBase) object).getType() == 4) {
                        ArrayList<SpenObjectBase> list = ((SpenObjectContainer) object).getObjectList();
                        for(SpenObjectBase child : list) {
                            childList.add(child);
                        }
                        mActivity.pageDoc.ungroupObject((SpenObjectContainer)object, false);
                    }
                }
                mActivity.surfaceView.closeControl();
                mActivity.pageDoc.selectObject(childList);
                mActivity.surfaceView.update();
                break;

            case 30: // 맨 뒤로
                // Moving by minus the current index lands at index 0; for example, an object at
                // index 3 moves by -3.
                int bottomMove = 0 - mActivity.pageDoc.getObjectIndex(selectedOject);
                mActivity.pageDoc.moveObjectIndex(selectedOject, bottomMove, true);
                mActivity.surfaceView.update();
                break;

            case 31: // 한 단계 뒤로
                // Skipped at index 0, where a step back has nowhere to go.
                if (mActivity.pageDoc.getObjectIndex(selectedOject) > 0) {
                    mActivity.pageDoc.moveObjectIndex(selectedOject, -1, true);
                    mActivity.surfaceView.update();
                }
                break;

            case 32: // 한 단계 앞으로
                // Skipped when the object is already last, at getObjectCount(true) - 1.
                if (mActivity.pageDoc.getObjectIndex(selectedOject) < mActivity.pageDoc.getObjectCount(true) - 1) {
                    mActivity.pageDoc.moveObjectIndex(selectedOject, 1, true);
                    mActivity.surfaceView.update();
                }
                break;

            case 33: // 맨 앞으로
                // Moves to the last index: with 5 objects and the object at index 1, the move is
                // (5 - 1) - 1 = 3, ending at index 4.
                int topMove = (mActivity.pageDoc.getObjectCount(true) - 1) - mActivity.pageDoc.getObjectIndex(selectedOject);
                mActivity.pageDoc.moveObjectIndex(selectedOject, topMove, true);
                mActivity.surfaceView.update();
                break;
        }
        // Every menu id, known or not, is reported as handled.
        return true;
    }

    @Override
    public boolean onCreated(ArrayList objects
            , ArrayList arg1
            , ArrayList contextMenuItems
            , ArrayList arg3
            , int arg4
            , PointF arg5) {
        // Menu ids added here must match the cases in onMenuSelected.
        boolean propertyAdded = false;

        // 객체가 1개 선택되었을 경우
        if (objects.size() == 1) {
            if (((SpenObjectBase)objects.get(0)).getType() == 7
                    || ((SpenObjectBase)objects.get(0)).getType() == 8) {
                // For a single selected object of type 7 or 8, Properties comes first, before
                // Delete.
                contextMenuItems.add(new SpenContextMenuItemInfo(0, "Properties", true));
            }
        }
        contextMenuItems.add(new SpenContextMenuItemInfo(10, "Delete", true));

        // 객체가 2개 이상 선택 되었을경우
        if (objects.size() > 1) {
            contextMenuItems.add(new SpenContextMenuItemInfo(20, "Group", true));
        }

        // 그룹이 지정되어 있는 객체가 있는지 확인
        for(Object object : objects) {
            if (((SpenObjectBase) object).getType() == 4) {
                // The loop stops at the first group, so Ungroup is added once however many groups
                // are selected; for two plain objects the menu is Delete, Group.
                contextMenuItems.add(new SpenContextMenuItemInfo(21, "Ungroup", true));
                break;
            }
        }

        // 하나의 객체가 선택되었을 경우 순서변경 메뉴 추가
        if(objects.size() == 1) {
            contextMenuItems.add(new SpenContextMenuItemInfo(30, "Bottom", true));
            contextMenuItems.add(new SpenContextMenuItemInfo(31, "Backward", true));
            contextMenuItems.add(new SpenContextMenuItemInfo(32, "Forward", true));
            contextMenuItems.add(new SpenContextMenuItemInfo(33, "Top", true));
        }

        // 컨트롤 설정
        if(objects.size() == 1) {
            // With one object the method returns true and sets no control. With more, it builds a
            // control list over the selection, attaches the menu and returns false.
            propertyAdded = true;
        } else {
            SpenControlList controlList = new SpenControlList(mActivity, mActivity.pageDoc);
            controlList.setObject(objects);
            controlList.setGroup(false);
            mActivity.surfaceView.setControl(controlList);
            controlList.setContextMenu(contextMenuItems);
        }
        return propertyAdded;
    }

    @Override
    public boolean onClosed(ArrayList arg0) {
        return false;
    }
}
