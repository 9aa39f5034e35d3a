package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

/**
 * Forwards taps on the open button to OpenWorkerFragment.payOpenWorker.
 */
class OpenWorkerClickListener implements View.OnClickListener {
	final OpenWorkerFragment fragment;
	
	OpenWorkerClickListener(OpenWorkerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {		
		fragment.payOpenWorker();
	}
}
