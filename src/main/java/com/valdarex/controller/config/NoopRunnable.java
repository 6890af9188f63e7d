/*
 * A Runnable whose run does nothing. It only holds the note settings activity.
 */
package com.valdarex.controller.config;

// 아무 동작도 하지 않는 처리
class NoopRunnable implements Runnable {

    final AmznConfigNoteActivity activity;

    NoopRunnable(AmznConfigNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }



}
