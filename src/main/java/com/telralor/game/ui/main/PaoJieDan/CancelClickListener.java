/*
 * Handles the cancel tap on the game picker by reporting RESULT_CANCELED to the host activity and
 * then finishing it, which closes the screen.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final SelectGameForPaojieDanFrag frag;
	
	CancelClickListener(SelectGameForPaojieDanFrag frag) {
		this.frag = frag;
	}
	
	@Override
	public void onClick(View v) {
		frag.getActivity().setResult(Activity.RESULT_CANCELED);
		frag.getActivity().finish();
	}
}
