/*
 * Wraps a click listener so it can be posted as a task; the listener is called with a null view,
 * so it must not read its argument.
 */
package com.valdarex.controller;

import android.view.View;

/**
 * Runs a click listener as a task: onClick gets no view.
 */
class ClickListenerRunnable implements Runnable {
    final View.OnClickListener listener;

    ClickListenerRunnable(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onClick(null);
    }
}
