/*
 * Handles the result of the pay screen opened with request code 260. A RESULT_OPEN_WORKER result
 * tells the seller order it succeeded, asks the user manager to update, shows a success toast and
 * closes the screen with RESULT_OK. Any other result code only reports failure to the order.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.app.Activity;
import android.content.Intent;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.pay.PayGoodsFragment;

class OpenResultListener implements FragmentRoot.ResultListener {
	final OpenWorkerFragment fragment;
		
	OpenResultListener(OpenWorkerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 260) 
		{
			if(resultCode == PayGoodsFragment.RESULT_OPEN_WORKER) 
			{
				if (fragment.sellerOrder != null) {
					fragment.sellerOrder.onPayResult(true);
				}
				
				GameApp.getUserManager(null).update(null);
				
				ToastUtil.show(fragment.getActivity(), "开通成功");
				
				fragment.getActivity().setResult(Activity.RESULT_OK);
				fragment.getActivity().onBackPressed();
			}
			else
			{
				if (fragment.sellerOrder != null) {
					fragment.sellerOrder.onPayResult(false);
				}
			}			
		}		
		// Returns false whichever branch ran.
		return false;
	}
}
