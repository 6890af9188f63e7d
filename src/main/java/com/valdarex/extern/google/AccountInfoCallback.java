/*
 * Receives the result of the account-and-token request from GoogleAccountActivity.chooseAccount.
 * It saves the account name and token to preferences and to the activity, then reports success
 * with the account name. Any exception, including one from getResult for a canceled or failed
 * request, ends the activity as canceled with the exception text.
 */
package com.valdarex.extern.google;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.valdarex.resources.ResourceIds3;
import com.valdarex.model.processor.ResourceHelper;

class AccountInfoCallback implements AccountManagerCallback {
  	
  	final GoogleAccountActivity activity;
  	
  	AccountInfoCallback(final GoogleAccountActivity activity) {
  		this.activity = activity;
  	}
  	
  	@Override
  	public void run(final AccountManagerFuture accountmanagerfuture) {
    	activity.pendingToken = null;
	    try {
	    	// getResult is where a cancel or an authentication failure surfaces as an exception.
	    	final Bundle bundle = (Bundle) accountmanagerfuture.getResult();
	    	final String email = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
	    	activity.saveAccountName(email);
	        final String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
	        activity.saveAuthToken(token);
	        // accountName was just set by saveAccountName, so the message puts the chosen account
	        // on a second line in parentheses, for example an email address.
	        activity.handleResult(Activity.RESULT_OK, ResourceHelper.getString(ResourceIds3.msg_authenticate_ok) + "\n(" + activity.accountName + ")");
	    }
		catch (Exception exception) {
			// A non-empty status means handleResult shows it before finishing as canceled.
			activity.handleResult(Activity.RESULT_CANCELED, exception.toString());
		}
    }
 }
