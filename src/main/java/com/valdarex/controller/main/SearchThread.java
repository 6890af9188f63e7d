/*
 * Background thread that counts category matches for the activity's searchQuery. With zero matches
 * it posts EmptySearchResultNotifier to the UI thread. Otherwise it hands the query and matched
 * items to the list screen, clears both from the activity and opens the results. The progress
 * dialog is dismissed in both cases.
 */
package com.valdarex.controller.main;

import com.valdarex.controller.list.AmznMemoListActivity;
import com.valdarex.model.processor.ToastUtil;

import java.util.ArrayList;

/**
 * 검색 쓰레드
 *
 */
class SearchThread extends Thread {

    final AmznMainActivity activity;

    SearchThread(AmznMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.categoryManager.countMatches(activity.searchQuery) == 0) {
            activity.runOnUiThread(new EmptySearchResultNotifier(this));

        } else {
            // The query and items are read here before the two lines below clear them, so this
            // call has to come first.
            AmznMemoListActivity.openSearchResultList(activity.searchQuery, activity.categoryManager.getItems());
            activity.searchQuery = null;
            activity.categoryManager.setItems((ArrayList) null);
            activity.waitingForResult = true;
            AmznMemoListActivity.openSearchResults(activity);
        }
        ToastUtil.dismissProgressDialog();
    }

}
