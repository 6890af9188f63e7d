package com.valdarex.extern.evernote;

/**
 * Mode 2 starts an import; any other mode value starts an export.
 */
class ExchangeModeTask implements Runnable {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeModeTask(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.transferMode == 2)
  			activity.startImport();
  		else
  			activity.startExport();
  	}
 }
