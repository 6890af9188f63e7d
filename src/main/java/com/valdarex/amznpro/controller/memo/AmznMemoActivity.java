/*
 * Disables both the update check and ads of the shared memo activity by returning false from each
 * hook.
 */
package com.valdarex.amznpro.controller.memo;

public final class AmznMemoActivity extends com.valdarex.controller.memo.AmznMemoActivity {
    
	@Override
	protected boolean isUpdateCheckEnabled() {
    	return false;
	}
	
    @Override
    protected boolean isAdEnabled() {
        return false;
    }
}
