package com.valdarex.controller.search;

import com.valdarex.resources.ResourceIds3;

/**
 * <pre>
 * 설명 :
 *   검색 결과가 없을 때 사용자에게 메시지를 보여주는 도우미 객체
 *
 * 상세 설명 :
 *   검색 쓰레드에서 UI 쓰레드로 넘겨져 빈 결과 메시지를 표시한다.
 * </pre>
 */

class EmptyResultNotifier implements Runnable {
    private final SearchThread searchThread;

    EmptyResultNotifier(final SearchThread searchThread) {
        this.searchThread = searchThread;
    }

    @Override
    public void run() {
        // Runs on the UI thread through runOnUiThread, so it can touch views.
        searchThread.activity.showMessageRes(ResourceIds3.msg_empty_search_result);
    }
}
