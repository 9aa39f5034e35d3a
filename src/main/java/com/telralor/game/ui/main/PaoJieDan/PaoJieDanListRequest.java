/*
 * Fetches one game's order list for the goods pages and holds the parsed items. The type picks the
 * endpoint: TYPE_MY calls list_my_paodan, while TYPE_ALL and TYPE_CLOSED both call list_all_dan,
 * with TYPE_CLOSED adding is_close=1. parseResult replaces the item list on each reply, so the
 * count reflects the last response, and a failed reply leaves it empty.
 */
package com.telralor.game.ui.main.PaoJieDan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.game.logic.list.ListRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonChecker;

public class PaoJieDanListRequest extends ListRequest {
	public static final int TYPE_MY = 0;
	public static final int TYPE_ALL = 1;
	public static final int TYPE_CLOSED = 2;
	
	ArrayList<PaoDanOrderTask.PaoDanOrder> items = new ArrayList<PaoDanOrderTask.PaoDanOrder>();
	String gameCode;
	int type = TYPE_ALL;
	
	public PaoJieDanListRequest(int type)
	{
		this.type = type; 
	}
	
	void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {		
		return this.items.get(index);
	}
	
	@Override
	public boolean parseResult(JSONObject json, String jsonTxt) {
		// Cleared before parsing, so a failed or malformed reply leaves an empty list rather than
		// the previous page.
		this.items.clear();
		
		try {
			// A caller may pass only the raw text, in which case it is parsed here.
			if (json == null) {
				json = new JSONObject(jsonTxt);
			}
			if (!JsonChecker.isSuccess(json, jsonTxt)) {
				return false;
			}			
			
			JSONArray list = json.getJSONArray("items");
			for (int i = 0; i < list.length(); ++i) {
				JSONObject o = (JSONObject) list.get(i);
				PaoDanOrderTask.PaoDanOrder item = new PaoDanOrderTask.PaoDanOrder();		
				PaoDanOrderTask.PaoDanOrder.parseOrder(item, o);
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}		
		return true;
	}
	
	@Override
	protected void clearItems() {
		this.items.clear();
	}
	
	@Override
	protected String getUrl() {
		String s;
		if (this.type == TYPE_MY) {
			s = "%s/mall/index.php/Paojiedan/list_my_paodan";
		}
		else {
			s = "%s/mall/index.php/Paojiedan/list_all_dan";
		}
		return String.format(s, ServerConfig.SERVER_URL);
	}

	@Override
	protected List<NameValuePair> getParams() {
		List<NameValuePair> args = new ArrayList<NameValuePair>();		
		args.add(new BasicNameValuePair("game", this.gameCode));		
		if (this.type == TYPE_CLOSED) {
			args.add(new BasicNameValuePair("is_close", "1"));
			}
	
		return args;
	}

	@Override
	protected int getRequestType() {
		return 1;
	}
	
	@Override
	protected boolean needLogin() {
		// Every list type requires a logged-in user.
		return true;
	}
}
