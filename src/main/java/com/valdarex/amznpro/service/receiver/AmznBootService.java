/*
 * Sets ProStatus.mainActivityClass to AmznMainActivity before the base onCreate runs, so the base
 * service creation can see it.
 */
package com.valdarex.amznpro.service.receiver;

import com.valdarex.amznpro.controller.main.AmznMainActivity;
import com.valdarex.model.common.ProStatus;

public final class AmznBootService extends com.valdarex.service.receiver.AmznBootService {
	
	@Override
	public void onCreate() {
		ProStatus.mainActivityClass = AmznMainActivity.class;
		super.onCreate();
	}
	
}
