/*
 * Handles the result of AccountManager.getAuthToken from requestAuthToken. If the bundle holds an
 * authorization intent, it launches that intent for REQUEST_AUTHORIZE. If it holds a token, it
 * saves it. Otherwise it schedules a delayed canceled result. Exceptions end the activity as
 * canceled with the exception text.
 */
package com.valdarex.extern.google;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

class AccountTokenCallback implements AccountManagerCallback {
  	
  	final GoogleAccountActivity activity;
  	
  	AccountTokenCallback(final GoogleAccountActivity activity) {
  		this.activity = activity;
  	}
  	
  	@Override
  	public void run(final AccountManagerFuture accountmanagerfuture) {
    	try {
	    	final Bundle bundle = (Bundle) accountmanagerfuture.getResult();
	        if (bundle.containsKey(AccountManager.KEY_INTENT)) {
	            final Intent intent = (Intent) bundle.getParcelable(AccountManager.KEY_INTENT);
	            // The authorization screen must return its result to this activity
	            final int flags = intent.getFlags();
	            // Clearing FLAG_ACTIVITY_NEW_TASK keeps the screen in this task, because a
	            // new-task launch makes startActivityForResult deliver a cancel at once.
	            intent.setFlags(flags & ~Intent.FLAG_ACTIVITY_NEW_TASK);
	            // onActivityResult then calls requestAuthToken on RESULT_OK and chooseAccount
	            // otherwise.
	            activity.startActivityForResult(intent, GoogleAccountActivity.REQUEST_AUTHORIZE);
	        }
	        else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
	        	activity.saveAuthToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
	        }
	        else
	        	activity.scheduleRetry(Activity.RESULT_CANCELED);
    	}
		catch (Exception exception) {
			activity.handleResult(Activity.RESULT_CANCELED, exception.toString());
		}
    }
 }
