/*
 * Routes pull gestures on the goods list to requestData on its page. A pull in the Up direction
 * passes true, which reaches ListRequest.load unchanged as the refresh flag; any other direction
 * passes false.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.ui.component.PullListHelper;
import com.telralor.game.ui.component.PullRefreshTypes;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

class PullRefreshListener extends PullListHelper {
	final PaoJieDanGoodsViewBase base;
	
	PullRefreshListener(PaoJieDanGoodsViewBase base, PullToRefreshListView listView) {
		super(listView);
		this.base = base;
	}
	
	@Override
	public void onRefresh(PullRefreshTypes.Direction refreshView) {
		boolean fromStart = (refreshView == PullRefreshTypes.Direction.Up);		
		this.base.requestData(fromStart);
	}	
}
