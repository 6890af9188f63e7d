/*
 * Lets the user drag a TaskMemo's tasks into a new order on a copy of its list. The caller passes
 * the memo through start, which also clears any earlier result. OK or the title check stores the
 * adapter's list in a static field that getReorderedList and getOrder return, and cancel leaves
 * that field unset. onItemMoved keeps the adapter's list in step with each move, and onDestroy
 * clears both static fields.
 */
package com.valdarex.controller.memo.submemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.view.control.view.CkyReorderDragDropListView;
import com.valdarex.view.control.view.ReorderListener;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.note.memo.submemo.TaskMemo;

import java.util.ArrayList;

public class AmznTaskItemReorderActivity extends AmznBaseActivity implements View.OnClickListener, ReorderListener {

    // Recipient
    private static TaskMemo s_taskMemo = null;
    /**
     * Both values are static, so the old result is cleared before the new memo is handed over.
     */
    public static void start(Activity caller, TaskMemo taskMemo) {
        s_reorderedList = null;
        s_taskMemo = taskMemo;
        ActivityLauncher.launch(caller, AmznTaskItemReorderActivity.class, 548);
    }

    // Reorder results
    private static ArrayList s_reorderedList = null;
    public static TaskMemo getTaskMemo() {
        return s_taskMemo;
    }
    public static ArrayList getReorderedList() {
        return s_reorderedList;
    }

    /** Names the memo editor reads the result by (request 548). */
    public static TaskMemo getTarget() {
        return getTaskMemo();
    }

    public static ArrayList getOrder() {
        return getReorderedList();
    }

    // Views and widgets
    private LinearLayout rootLayout;
    private CkyReorderDragDropListView reorderListView;
    private ReorderListAdapter adapter;

    // Resources
    private ArrayList originalTasks; // 원본 목록
    private int pendingDragPosition = -1; // 현재 드래그가 시작된 위치 저장용

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.submm_task_content_item_reorder_activity);

        // The views are built only when the base class did not abort creation.
        if (!creationAborted) {
            rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);
            setupTitleBar();
            setupList();
            setupBottomButtons(ResourceIds3.word_cancel, ResourceIds3.word_ok);
            AdHelper.attachBanner(this, ViewIds.adBanner);
        }
    }

    @Override
    protected void onDestroy() {
        if (s_reorderedList != null) { s_reorderedList.clear(); s_reorderedList = null; }
        s_taskMemo = null;

        super.onDestroy();
    }

    private void setupTitleBar() {
        titleBar = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.submemo_title_task, Drawables.ic_arrow_back_black_48dp, 0, 0, Drawables.ic_check_black_48dp);
    }

    protected void setupList() {
        originalTasks = s_taskMemo.getTasks();
        // ArrayList.clone is shallow, so reordering never changes the memo's own list, though the
        // task objects themselves are shared.
        ArrayList tasks = (ArrayList) originalTasks.clone();

        // Create reorderable list view
        reorderListView = new CkyReorderDragDropListView(this);
        ToastUtil.resetView(reorderListView);
        reorderListView.setDragListener(this);

        // Add view to task items layout
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.lytTaskItems);
        // -1 is MATCH_PARENT for both width and height.
        layout.addView(reorderListView, -1, -1);
        adapter = new ReorderListAdapter(this, reorderListView, tasks);
        reorderListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.imgTitBarRight || viewId == ViewIds.btnBottomPositive) {
            s_reorderedList = adapter.getItems();
            finishWithResult((Intent)null);
        } else if (viewId == ViewIds.btnBottomNegative || viewId == ViewIds.imgTitBarLeft) {
            cancelAndFinish();
        }
    }

    @Override
    public void onDragStart(int fromPosition) {
        // 드래그 시작 시점의 위치 기록
        pendingDragPosition = fromPosition;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves the item within the adapter's list. Example: moving 0 to 2 in [A,B,C] removes A to
        // give [B,C], then inserts it at 2 to give [B,C,A].
        ArrayList list = adapter.getItems();
        // 시작 지점 아이템을 list 에서 제거
        Object item = list.remove(fromPosition);
        // 목표 지점에 추가
        list.add(toPosition, item);
        // 화면 갱신
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDragEnded(int startPosition, int endPosition) {
        // Acts only on a drag that onDragStart recorded: it clears the marker and turns dragging
        // off.
        if (pendingDragPosition >= 0) {
            pendingDragPosition = -1;
            reorderListView.setDragEnabled(false);
        }
    }
}
