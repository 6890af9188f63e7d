/*
 * Loader-thread task that loads one line view's thumbnails while holding that view's lock. It
 * skips the work once the owning thread has shut down, and logs any exception instead of letting
 * it escape.
 */
package com.valdarex.view.imagepciker;

import com.valdarex.model.processor.ErrorLogger;

class ViewRefreshTask implements Runnable {
    final AmznImagePickerLineView lineView;
    final LooperThread owner;
    
    ViewRefreshTask(LooperThread owner, AmznImagePickerLineView lineView) {
        this.lineView = lineView;
    	this.owner = owner;
    }

    @Override
    public void run() {
    	if(lineView != null  &&  owner.handler != null) {
    		try {
    			synchronized(lineView) {
    				lineView.loadThumbnails();
    			}
    		} catch(Exception e) {
    			ErrorLogger.log(e);
    		}
    	}
    }
}
