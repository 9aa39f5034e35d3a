/*
 * Receives the deposit reply for OpenWorkerFragment. It fills in the detail text, stores the
 * parsed amount in the fragment's money field and enables the open button. A reply without data is
 * ignored. Malformed JSON is only logged, so the button and money keep their earlier state.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.widget.TextView;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.util.JsonReader;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.zb.R;

import org.json.JSONException;
import org.json.JSONObject;

class DepositInfoCallback implements HttpCallback {
	final OpenWorkerFragment fragment;
	
	DepositInfoCallback(OpenWorkerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean isActive() {
		return fragment.isActive();
	}
	
	@Override
	public void onResult(Object object, String jsonTxt, boolean bGetExistDatas) {
		// A reply without data returns early, so the open button keeps whatever state it already
		// had.
		if (!bGetExistDatas) {
			return;
		}
		
		try {
			JSONObject json = new JSONObject(jsonTxt);
			String amount = JsonReader.getString(json, "amount");
			
			String detailInfo = JsonReader.getString(json, "detail_info");
			if (detailInfo.length() > 0) {
				TextView tv = (TextView)fragment.rootView.findViewById(R.id.deposit_detail_info);
				tv.setText(detailInfo);
			}
			
			if (amount.length() > 0) {
				// The open button becomes usable only once a reply has set money.
				fragment.openWorkerButton.setEnabled(true);
				fragment.money = PriceUtil.parse(amount);				
			}
				
		} catch (JSONException e) {			
			e.printStackTrace();
		}		
	}
}
