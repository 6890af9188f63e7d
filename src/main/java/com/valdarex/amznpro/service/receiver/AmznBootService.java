package com.valdarex.amznpro.service.receiver;

import com.valdarex.amznpro.controller.main.AmznMainActivity;
import com.valdarex.model.Common.AppConfig;

public final class AmznBootService extends com.valdarex.service.receiver.AmznBootService {
	
	@Override
	public void onCreate() {
		// Must be set before super.onCreate(), so the base setup already sees this package's main
		// activity.
		AppConfig.mainActivityClass = AmznMainActivity.class;
		super.onCreate();
	}
	
}
