/*
 * Handles DialogHelper's ad timeout messages. Message 1 re-enables the dialog and, while the
 * spinner is still up, queues message 2 a second later; message 2 hides the spinner.
 */
package com.valdarex.view.control.dialog;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
	final DialogHelper owner;
	
	DialogHandler(DialogHelper dialog){
		owner = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1 :	// MSG_SHOW_AD
			owner.setLoading(true);
			
			if( owner.progressView != null ) {
				owner.handler.sendEmptyMessageDelayed(2, 1000);	// MSG_HIDE_AD
			}
			break;
			
		case 2 :	// MSG_HIDE_AD
			owner.hideAd();
			break;
		}
	}
}
