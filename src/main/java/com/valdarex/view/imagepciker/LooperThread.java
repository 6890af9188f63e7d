/*
 * Background thread with its own message loop on which line views load thumbnails. run prepares a
 * Looper and creates the handler on this thread; postRefresh queues a ViewRefreshTask, and
 * shutdown queues a QuitLooperTask and drops the handler so later posts are skipped. Posts made
 * before run has created the handler are silently dropped.
 */
package com.valdarex.view.imagepciker;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread for loading bitmaps of AmznImagePickerLineViews
 *
 */
public final class LooperThread extends Thread {
	/**
	 * Package-visible so ViewRefreshTask can skip its work once shutdown has cleared it.
	 */
	Handler handler;
	private boolean stopped;


	@Override
    protected void finalize() throws Throwable {
    	super.finalize();
    }
    
    
    public void shutdown() {
    	if(stopped == false) {
    		stopped = true;
    		postQuit();
        	handler = null;
    	}
    }
    
    
    @Override
    public void run() {
        try {
        	Looper.prepare();
        	handler = new Handler();
        	Looper.loop();
        } catch (Throwable t) {
        }
    }

 
    public void postQuit() {
    	if(handler != null) {
    		handler.post(new QuitLooperTask(this));
    	}
    }

    
    public synchronized void postRefresh(AmznImagePickerLineView owner) {
        Handler h = handler;
        if(h != null) {
        	h.post(new ViewRefreshTask(this, owner));
        }
    }
}
