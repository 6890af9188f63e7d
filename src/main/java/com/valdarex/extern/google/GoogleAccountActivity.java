/*
 * Screen that lets the user pick a Google account, obtains an auth token of type "cl", and then
 * ends with a result. onCreate loads the cached token and name from Preferences and calls
 * chooseAccount, whose AccountInfoCallback saves both and reports through handleResult.
 * handleResult finishes at once when there is no status text; otherwise it shows the text and
 * finishes through DelayedResultTask. When an authorization screen returns, onActivityResult
 * either requests the token again through requestAuthToken or restarts account choice.
 */
package com.valdarex.extern.google;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.resources.AnimRes;

public class GoogleAccountActivity extends AmznBaseActivity {
    
	/**
	 * Request code for the authorization screen launched by AccountTokenCallback. It is distinct
	 * from 512, the code this activity itself is started with.
	 */
	static final int REQUEST_AUTHORIZE = 513;
	
	private GoogleAccountManager accountHelper;
	
	private String authToken;
	String accountName;
	String pendingToken;
    
    public static void start(final Activity activity) {
        // Starts with request code 512 and slides up over the caller, which stays in place.
        // onPause plays the matching slide-down.
        ActivityLauncher.startForResult(activity, GoogleAccountActivity.class, 512, AnimRes.activity_slideup_100_to_0, AnimRes.activity_hold);
    }
    
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.accountHelper = new GoogleAccountManager(this);
    	// These cached values let requestAuthToken skip the request when a token is already held.
    	this.authToken = Preferences.getString("google_auth_token", null);
    	this.accountName = Preferences.getString("google_account_name", null);
    	chooseAccount();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// The slide-down exit is applied only while this activity is the current one on the stack.
    	if (activityStack != null && activityStack.getCurrentActivity() == this)
    		overridePendingTransition(AnimRes.activity_hold, AnimRes.activity_slidedown_0_to_100);
    }
    
    final void saveAuthToken(final String authToken) {
        Preferences.putString("google_auth_token", authToken);
        this.authToken = authToken;
    }
    
    final void saveAccountName(final String accountName) {
        Preferences.putString("google_account_name", accountName);
        this.accountName = accountName;
    }
    
    private void requestAuthToken() {
    	// A missing or unknown account name falls back to choosing an account again.
    	final Account account = accountHelper.getAccountByName(accountName);
        if (account == null)
        	chooseAccount();
        else if (authToken == null) {
        	// The null handler runs AccountTokenCallback on the main thread.
        	accountHelper.getAccountManager().getAuthToken(account, "cl", true, new AccountTokenCallback(this), null /* handler */);
        }
    }
    
    private void chooseAccount() {
        // A null manager cancels with a fixed error text, which is shown before finishing.
        if (accountHelper.getAccountManager() == null)
        	handleResult(Activity.RESULT_CANCELED, "Error : GoogleAccount-chooseAccount: accountManager.manager == null");
        else {
        	try {
                // Passing this activity lets the system show its own account picker and prompts,
                // and AccountInfoCallback then receives both the name and the token.
                accountHelper.getAccountManager().getAuthTokenByFeatures("com.google", "cl", null, this, null, null, new AccountInfoCallback(this), null);
	    	}
	    	catch (Exception exception) {
	    		handleResult(Activity.RESULT_CANCELED, exception.toString());
	    	}
        }
    }

    final void scheduleRetry(final int resultCode) {
    	// The Handler is bound to the calling thread's looper. After 1500 ms DelayedRetryTask
    	// calls handleResult with no status, so the activity then finishes without a message.
    	new Handler().postDelayed(new DelayedRetryTask(this, resultCode), 1500);
    }
    
    // Without a message the activity finishes at once, otherwise after the message is shown
    void handleResult(final int resultCode, final String status) {
    	// The status is logged before branching, including when it is null or empty.
    	ErrorLogger.d(status);
    	if (TextUtils.isEmpty(status)) {
    		if (resultCode == Activity.RESULT_OK)
    			this.finishWithResult(null);
    		else
    			finishCanceled();
    	}
    	else {
	    	this.showMessage(status, new DelayedResultTask(this, resultCode));
    	}
	}
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only REQUEST_AUTHORIZE results are handled. RESULT_OK asks for the token again now that
        // access was granted, and any other code restarts account choice.
        if (requestCode == REQUEST_AUTHORIZE) {
            if (resultCode == Activity.RESULT_OK)
                requestAuthToken();
            else
                chooseAccount();
        }
    }
 }
