/*
 * Runs on the loader thread and quits that thread's Looper, which lets LooperThread.run return.
 */
package com.valdarex.view.imagepciker;

import android.os.Looper;

class QuitLooperTask implements Runnable {
	final LooperThread owner;
	
    QuitLooperTask(LooperThread owner) {
    	this.owner = owner;
    }

    @Override
    public void run() {
    	Looper.myLooper().quit();
    }
}
