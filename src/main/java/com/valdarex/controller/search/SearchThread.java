package com.valdarex.controller.search;

import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.view.control.dialog.DialogHelper;

import java.util.ArrayList;

/**
 * <pre>
 * 설명 :
 *   검색 실행을 별도의 쓰레드에서 처리하기 위한 객체
 *
 * 상세 설명 :
 *   검색 작업을 메인 쓰레드와 분리시키기 위해 쓰레드를 생성한다.
 *   검색 결과가 있는 경우 목록 액티비티를 호출하고 결과가 없는 경우 메시지를 띄운다.
 * </pre>
 */

class SearchThread extends Thread {
    /**
     * Shared with EmptyResultNotifier, which reaches the activity through this field.
     */
    final AmznMemoSearchActivity activity;

    SearchThread(final AmznMemoSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * 검색을 실행하고 결과가 있으면 목록 액티비티를 호출한다.
     * 결과가 없으면 메시지를 띄워준다.
     */
    @Override
    public void run() {
        // 검색을 실행한다.
        final int count = activity.searchEngine.search(activity.condition);
        // 검색 결과가 없는 경우 메시지를 보여준다.
        if (count == 0) {
            // 메시지는 UI 쓰레드에서 보여준다.
            activity.runOnUiThread(new EmptyResultNotifier(this));
        }
        // 검색 결과가 있는 경우 결과를 받아 액티비티를 호출한다.
        else {
            // 검색 결과를 가져와서 준비한다.
            AmznMemoListActivity.setPendingSource(activity.condition, activity.searchEngine.getResults());
            // 객체를 폐기한다.
            activity.condition = null;
            // After the results are handed to the list screen, the engine and condition drop their
            // references to them.
            activity.searchEngine.setResults((ArrayList) null);
            // The list screen is opened from this worker thread, not the UI thread.
            AmznMemoListActivity.openSearchResults(activity);
        }
        // 처리중 대화상자를 닫는다.
        DialogHelper.dismissProgress();
    }
}
