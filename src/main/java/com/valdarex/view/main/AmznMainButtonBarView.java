package com.valdarex.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdarex.controller.main.AmznMainActivity;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.item.GridItem;
import com.valdarex.model.item.ItemStore;
import com.valdarex.model.util.MessageUtil;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.button.ButtonCallbacks;
import com.valdarex.view.control.button.ButtonTouchState;
import com.valdarex.view.control.dialog.ChoiceDialog;
import com.valdarex.view.control.dialog.ChoiceListener;
import com.valdarex.view.main.grid.AmznMainGridView;
import com.valdarex.R;

/**
 * 메인 버튼 바 컨트롤 클래스<p />
 * com.valdarex.view.control.button.ButtonCallbacks<br />
 * com.valdarex.controller.main.AmznMainActivity<br />
 * com.valdarex.model.item.GridItem
 */
public final class AmznMainButtonBarView extends View
                                  implements ButtonCallbacks,
                                             ChoiceListener,
                                             View.OnLongClickListener {

    /**
     * 버튼 바 높이
     */
    public static final int barHeight = DisplayUtils.dpToPx(56.0F);

    /**
     * 눌림 표시 오프셋
     */
    public static final int padding = DisplayUtils.dpToPx(2.0F);

    /**
     * 버튼 배열<br />
     * 기본값 = null
     */
    protected ButtonTouchState[] buttons;

    /**
     * 메인 액티비티<br />
     * 기본값 = null
     */
    protected AmznMainActivity activity;

    /**
     * 하단 버튼바 간격 픽셀 값<br />
     */
    protected int gap;

    /**
     * 항목 X 이동 픽셀 값<br />
     * = gap + GridItem.itemWidth
     */
    protected int slotStride;

    /**
     * 항목들의 상단 픽셀 값<br />
     */
    protected int top;

    /**
     * 선택 위치 참조 인덱스<br />
     * 기본값 = -1
     */
    protected int pressedIndex;

    /**
     * 버튼바 슬롯 항목 배열<br />
     */
    protected GridItem[] items;

    /**
     * 이동할 항목 참조 객체<br />
     * 기본값 = null
     */
    protected GridItem targetItem;

    /**
     * 롱클릭으로 선택된 항목 참조 객체<br />
     * 기본값 = null
     */
    protected GridItem draggedItem;

    /**
     * 항목 저장소 접근 객체 참조<br />
     * 기본값 = null
     */
    protected ItemStore itemStore;

    /**
     * gridView 참조 객체<br />
     * 기본값 = null
     */
    protected AmznMainGridView gridView;

    /**
     * 빈 슬롯 이미지<br />
     * 기본값 = null
     */
    protected Bitmap emptySlot;

    /**
     * 해제 여부<br />
     * 기본값 = false
     */
    protected boolean destroyed;

    /**
     * 롱프레스 여부<br />
     * 기본값 = false
     */
    protected boolean longPressing;

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznMainButtonBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznMainButtonBarView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 생성자 : 매개변수를 포함한 생성자
     */
    public AmznMainButtonBarView(AmznMainActivity ma) {
        super(ma);

        activity = ma;
        itemStore = ma.getItemStore();

        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);

        setLongClickEnabled(true);
    }

    /**
     * setLongClickEnabled : 롱클릭 이벤트 활성화 설정<br />
     *
     * @param longClickable 롱클릭 가능 여부
     */
    protected void setLongClickEnabled(boolean longClickable) {
        if (isLongClickable() != longClickable) {
            // Listener first: setting one, even null, turns long-click back on.
            setOnLongClickListener(longClickable ? this : null);
            setLongClickable(longClickable);
        }
    }

    /**
     * showItemMenu : 항목 메뉴 노출<br />
     *
     * @param iv GridItem 항목
     */
    public void showItemMenu(GridItem iv) {
        // 이동 & 삭제 메뉴<br />
        final int[] imgs = {
                R.drawable.img32x32_move,
                R.drawable.img32x32_delete_g
        };
        final int[] strs = {
                ResourceIds3.word_move_space2,
                ResourceIds3.word_delete_space2
        };

        int i;
        final ChoiceDialog d =
                                ChoiceDialog.create(activity,
                                               11,
                                               this,
                                               true,
                                               DisplayUtils.dpToPx(180.0F));

        for (i = 0; i < imgs.length; ++i) d.addItem(imgs[i], strs[i]);

        d.show(activity);
    }

    /**
     * setGridView : 메인 그리드 컨트롤 설정<br />
     *
     * @param view AmznMainGridView 객체
     */
    public void setGridView(AmznMainGridView view) {
        gridView = view;
    }

    /**
     * init : 초기화<br />
     * 버튼 배열 초기화<br />
     * 아이템 배열 참조 초기화<br />
     */
    public void init() {
        setBackgroundResource(Drawables.bg_fill_ltgray_upline_black9);

        // 버튼 5개를 같은 간격으로 배치
        buttons = new ButtonTouchState[5];
        // Five slots with six equal gaps, one at each edge and one between each pair; for example
        // a 1080px screen with 144px items gives (1080 - 720) / 6 = 60px gaps and a 204px stride.
        gap = (DisplayUtils.screenWidth -
                    GridItem.itemWidth * 5) /
                                                        6;
        slotStride = gap + GridItem.itemWidth;

        items = itemStore.getBarItems();

        int px = gap, i;
        for (i = 0; i < 5; px += slotStride, ++i) {
            buttons[i] = new ButtonTouchState();

            buttons[i].setup(this,
                              px,
                              top,
                              GridItem.itemWidth,
                              GridItem.itemHeight,
                              i,
                              this);

            // A slot without an item stays null; drawButton draws the empty-slot bitmap for it.
            if (items[i] != null) items[i].setPosition(px, top);
        }

        pressedIndex = -1;

        emptySlot = GridItem.getEmptySlotBitmap();
    }

    /**
     * reset : 상태 초기화<br />
     */
    public void reset() {
        boolean redraw = false;

        if (draggedItem != null) {
            clearDragged(false);

            redraw = true;
        }

        if (targetItem != null) {
            targetItem.setHighlighted(false);
            targetItem = null;

            redraw = true;
        }

        longPressing = false;

        if (redraw) invalidate();
    }

    /**
     * setTargetItem : 항목 설정<br />
     *
     * @param gi GridItem 객체 참조
     */
    public void setTargetItem(GridItem gi) {
        targetItem = gi;
    }

    /**
     * getTargetItem : targetItem 참조 값 반환
     *
     * @return GridItem
     */
    public GridItem getTargetItem() {
        return targetItem;
    }

    /**
     * clearDragged : 선택 항목 강조 해제<br />
     */
    protected void clearDragged(boolean redraw) {
        if (draggedItem != null) {
            draggedItem.setHighlighted(false);
            draggedItem = null;

            if (redraw) invalidate();
        }
    }

    /**
     * clearSlot : 슬롯 삭제<br />
     *
     * @param index 슬롯 인덱스
     */
    public void clearSlot(int index) {
        removeItem(index, true);
    }

    /**
     * removeItem : 항목 삭제<br />
     *
     * @param index 위치
     * @param redraw 화면 갱신 여부
     */
    public void removeItem(int index, boolean redraw) {
        itemStore.setBarItem(index, null);

        // redraw
        if (redraw) {
            itemStore.save();

            invalidate();
        }
    }

    /**
     * addItem : 항목 추가됨<br />
     *
     * @param itemResId 항목 리소스 ID
     * @param index 항목 삽입 위치 인덱스
     */
    public void addItem(int itemResId, int index) {
        final GridItem gi = new GridItem(itemResId, -1, index);

        // Slot X follows the same formula as init: gap + index * stride.
        gi.setPosition(gap + slotStride * index, top);

        itemStore.setBarItem(index, gi);
        itemStore.save();

        invalidate();
    }

    /**
     * placeDraggedItem : 이동할 항목을 슬롯에 놓음<br />
     *
     * @param index 위치
     */
    protected void placeDraggedItem(int index) {
        // A negative index, no pending move, or dropping an item on its own slot ends here with
        // nothing changed.
        if (index >= 0 &&
                                targetItem != null &&
                                targetItem != items[index]) {
            targetItem.setMoved(true);

            if (items[index] == null) {
                // 빈 슬롯으로 이동
                items[index] = targetItem;

                // 저장소 설정
                itemStore.setBarItem(targetItem.getSlot(), null);
                itemStore.setBarItem(index, targetItem);

                // 일렬로의 X 좌표값
                targetItem.setSlot(index);
                targetItem.setX(gap + slotStride * index);
            }
            else {
                // 임시 백업
                final int dragged = targetItem.getSlot();
                final int orgX = targetItem.getX();

                // 두 항목의 위치 교환
                targetItem.setX(items[index].getX());
                items[index].setX(orgX);

                final GridItem swapped = items[index];

                items[index] = targetItem;

                targetItem.setSlot(index);

                // In the swap branch only the local array and the X values change; the store is
                // not touched here before save().
                items[dragged] = swapped;

                swapped.setSlot(dragged);
            }

            targetItem.setHighlighted(false);
            targetItem = null;

            itemStore.save();

            invalidate();
        }
    }

    @Override
    public void onChoiceSelected(final int guid, final int itemIndex) {
        // 11 is the guid passed to ChoiceDialog.create in showItemMenu, so only that menu's
        // choices are handled.
        if (guid == 11) {
            switch (itemIndex) {
                case 0: {
                    // 이동
                    MessageUtil.showMessage(activity, ResourceIds3.msg_select_item_tomove);

                    // 이동할 항목으로 설정
                    setTargetItem(draggedItem);

                    // Cleared before clearDragged so the item now waiting to move does not lose
                    // its highlight.
                    draggedItem = null;
                }
                break;

                case 1: {
                    // 삭제
                    clearSlot(draggedItem.getSlot());
                }
                break;

                default:
                break;
            }

            // Choosing delete or dismissing still removes the long-click highlight and triggers a
            // redraw.
            clearDragged(true);
        }
    }

    @Override
    public void onButtonClick(ButtonTouchState button) {
        // 사용 안함
    }

    @Override
    public void onItemChanged(int bidx) {
        clearDragged(true);
    }

    /**
     * drawButton : 버튼 구현<br />
     */
    @Override
    public void drawButton(Canvas canvas, ButtonTouchState button) {
        final int idx = button.getIndex();

        // 항목이 있으면 항목을, 없으면 빈 슬롯 이미지를 출력
        // 눌린 상태면 padding 만큼 이동
        if (items[idx] != null) {
            if (button.isPressed()) {
                items[idx].draw(canvas, padding, padding);
            }
            else {
                items[idx].draw(canvas, 0, 0);
            }
        }
        else {
            if (button.isPressed()) {
                canvas.drawBitmap(emptySlot, button.getLeft() + padding,
                                             button.getTop() + padding,
                                             null);
            }
            else {
                canvas.drawBitmap(emptySlot, button.getLeft(), button.getTop(), null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(DisplayUtils.screenWidth, barHeight);
    }

    /**
     * destroy : 메모리 해제<br />
     */
    public void destroy() {
        if (!destroyed) {
            destroyed = true;

            if (buttons != null) {
                for(final ButtonTouchState button : buttons) button.release();
                buttons = null;
            }

            emptySlot = null;

            // items 자체는 이 클래스 소유가 아니므로 참조만 해제
            items = null;
            targetItem = null;
            draggedItem = null;
            itemStore = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();

        super.finalize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!destroyed) {
            for(int i = 0; i < 5; ++i) {
                buttons[i].draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;

        final int action = event.getAction();

        if (longPressing) {
            // While a long press is active the slot tracking is skipped, so the finger lifting
            // after the menu does not also fire a slot tap.
            if (action == MotionEvent.ACTION_UP) {
                // 롱클릭에 이어진 터치가 끝나면 롱프레스 상태 해제
                longPressing = false;
            }

            handled = super.onTouchEvent(event);
        }
        else {
            final int x = (int)event.getX();
            final int y = (int)event.getY();

            switch (action){
                case MotionEvent.ACTION_DOWN: {
                    pressedIndex = -1;

                    if (buttons != null) {
                        pressedIndex = ButtonTouchState.pressAt(buttons, buttons.length, x, y);
                    }
                }
                break;

                case MotionEvent.ACTION_UP: {
                    // Long click is re-enabled on every lift because moving to another slot turns
                    // it off for the rest of the gesture.
                    setLongClickEnabled(true);

                    if (pressedIndex >= 0) {
                        pressedIndex = ButtonTouchState.releaseAt(buttons, buttons.length, x, y);
                    }
                }
                break;

                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL: {
                    if (pressedIndex >= 0) {
                        final int newIdx = ButtonTouchState.moveAt(buttons, buttons.length, x, y);

                        if (pressedIndex != newIdx) {
                            pressedIndex = newIdx;

                            // 누른 위치가 바뀜 : 롱클릭 비활성화
                            setLongClickEnabled(false);
                        }
                    }
                }
                break;

                default: break;
            }

            handled = super.onTouchEvent(event);
        }

        return  handled;
    }

    @Override
    public void onButtonTouched(ButtonTouchState btnObj) {
        if (pressedIndex >= 0) {
            // 이동할 항목이 있는가?
            if (targetItem != null) {
                placeDraggedItem(pressedIndex);
            }
            else if (AmznMainGridView.getSelectedCell() != null) {
                // 그리드 선택 항목을 버튼바 슬롯으로 이동
                final GridItem gi = AmznMainGridView.getSelectedCell();

                // The grid cell's slot is saved before gi is moved to the bar, so a displaced bar
                // item can take over that grid position.
                final int released = gi.getSlot();

                if (items[pressedIndex] == null) {
                    // 그리드 항목의 버튼바 이동
                    gridView.removeCell(released);
                }
                else {
                    // 슬롯의 기존 항목은 그리드 항목 자리로 이동
                    final GridItem save = items[pressedIndex];

                    // The bar entry is removed without saving; a single save() further down stores
                    // the whole exchange.
                    removeItem(pressedIndex, false);

                    save.setLocation(released, gi.getPage());

                    // gi 의 위치를 save 에 설정
                    save.setPosition(gi.getX(), gi.getY());

                    gridView.clearSlot(released, false);

                    // 저장소의 그리드 항목 설정
                    itemStore.setGridItem(save.getSlot(), save);

                    gridView.refreshGrid();
                }

                // reset
                gi.setPage(-1);

                // 버튼바 슬롯 위치
                gi.setSlot(pressedIndex);
                gi.setPosition(gap + pressedIndex * slotStride, top);

                // 강조 비활성화
                gi.setHighlighted(false);

                // set
                itemStore.setBarItem(pressedIndex, gi);
                itemStore.save();

                invalidate();

                // 그리드 선택 항목 해제
                AmznMainGridView.setSelectedCell((GridItem)null);
            }
            else if (items[pressedIndex] != null) {
                // 항목 액션 수행
                activity.performAction(items[pressedIndex].action);
            }
            else {
                // 빈 슬롯 액션 수행
                activity.performSlotAction(pressedIndex);
            }
        }
    }

    /**
     * onLongClick : 항목 롱클릭됨<br />
     */
    @Override
    public boolean onLongClick(View v) {
        if (!longPressing) {
            longPressing = true;

            // 그리드 상태 초기화
            gridView.reset();

            clearDragged(false);

            if (pressedIndex >= 0) {
                // Only an occupied slot opens the menu; on an empty slot the long click is
                // consumed without showing anything.
                draggedItem = items[pressedIndex];

                if (draggedItem != null) {
                    // 선택 위치 무효화
                    pressedIndex = -1;

                    // highlight on
                    draggedItem.setHighlighted(true);

                    invalidate();

                    // showItemMenu
                    showItemMenu(draggedItem);
                }
            }
        }

        // Always consumed, so the view's normal click does not also fire after a long press.
        return true;
    }
}
