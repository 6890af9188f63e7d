/*
 * Runnable that SearchThread posts back to the UI thread when a query matches nothing, so the main
 * activity shows its empty-result message there.
 */
package com.valdarex.controller.main;

import com.valdarex.resources.ResourceIds3;

/**
 * 검색 결과 없는 경우 알림 처리
 *
 */
class EmptySearchResultNotifier implements Runnable {

    final SearchThread thread;

    EmptySearchResultNotifier(SearchThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.showMessage(ResourceIds3.msg_empty_search_result);
    }

}
