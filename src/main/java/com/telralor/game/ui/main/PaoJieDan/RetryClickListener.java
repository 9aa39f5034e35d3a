/*
 * Sends taps on the loading dialog's right button to retryLoad on its page.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final PaoJieDanGoodsViewBase base;
	
	RetryClickListener(PaoJieDanGoodsViewBase base) {
		this.base = base;
	}
	
	@Override
	public void onClick(View v) {
		this.base.retryLoad();
	}
}
