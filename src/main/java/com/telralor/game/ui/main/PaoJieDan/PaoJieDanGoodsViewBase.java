/*
 * Base for tab pages that list one game's orders with pull-to-refresh. loadData builds the
 * PaoJieDanListRequest once, optionally resets it, rebuilds the list view and then either redraws
 * existing results or calls requestData. onDataLoaded, reached through the listener set on the
 * request, marks the page loaded, ends the pull spinner and switches between the list and the
 * empty view. loadState and the loading flag keep requests from overlapping. setGameCode must come
 * before the first loadData, because the code is copied into the request only when the request is
 * created.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.logic.list.DataCallback;
import com.telralor.game.logic.list.ListRequest;
import com.telralor.game.core.order.OrderCallback;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.roots.TabViewBase;
import com.telralor.game.ui.component.PullListHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.zb.R;

public abstract class PaoJieDanGoodsViewBase extends TabViewBase.TabPage implements OrderCallback, DataCallback  {
	public FragmentRoot fragment;
	/**
	 * True when an outer fragment was set before createView; when false, the page hosts itself,
	 * shows its own progress and starts loading.
	 */
	boolean attached = false;
	protected View rootView = null;
	
	/**
	 * 1 after results arrive, 0 when a fetch is needed; resetPage, onDataChanged, retryLoad and
	 * requestData set it back to 0.
	 */
	private int loadState = 0;	// 0: nerver load
	/**
	 * True while one request is in flight; requestData drops calls until onDataLoaded clears it.
	 */
	private boolean loading = false;
	
	String gameCode;
	void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}
	
	GoodsAdapter adapter;
	
	protected abstract void configureProgress(LoadingDialog dialog);
	public abstract PaoJieDanListRequest createList();
	public abstract void onPrepareData();	

	private PaoJieDanListRequest goodsList;
	private PullListHelper pullHelper;
	
	public void showProgress() {
		if (!attached) {
			LoadingDialog dialog = new LoadingDialog(fragment.getActivity());
			dialog.show();
			configureProgress(dialog);
			dialog.setRightButton(R.drawable.default_ptr_rotate, new RetryClickListener(this));
		}		
	};
	
	@Override
	public void onRefresh(int dataId) {
		// Only data id 0 triggers work, and a fetch starts only if the page is not loaded yet.
		if (dataId == 0) {
			showProgress();
			if (loadState == 0) {
				requestData(true);
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no outer fragment, the page uses itself as host for the activity and the loading
		// indicator.
		attached = (fragment != null);
		if (!attached) {
			fragment = this;			
		}		
		
		this.rootView = inflater.inflate(R.layout.dan_jie_view, null);
		if (!attached) {
			showProgress();
			// A page that never loaded resets the request; a loaded one redraws its current
			// results without fetching.
			loadData(loadState == 0 ? true : false);
		}
		return this.rootView;
	}

	@Override
	public void reload() {
		this.loadData(true);
	}

	@Override
	public View getPageView() {
		return rootView;
	}
	
	@Override
	public void resetPage() {
		this.loadState = 0;
	}
	
	/**
	 * The request is created once and keeps its game code, listener and page size of 50. Passing
	 * first=true resets it and marks the page unloaded, so that a new request starts from the
	 * beginning.
	 */
	void loadData(boolean first) {
		if (this.goodsList == null) {
			this.goodsList = createList();
			this.goodsList.setGameCode(gameCode);
			this.goodsList.setListener(this);
			this.goodsList.setPageSize(50);
		}

		if (first) {
			this.goodsList.reset();
			this.setLoadState(false);
		}
		
		initListView();
		this.onPrepareData();
		
		this.refreshOrLoad();
	}
			
	/**
	 * A new helper and adapter are built on every loadData call. Load-more is off, so only
	 * pull-to-refresh triggers requests.
	 */
	private void initListView() {
		PullToRefreshListView listView = (PullToRefreshListView)rootView.findViewById(R.id.jie_dan_pull_list);
		this.pullHelper = new PullRefreshListener(this, listView);
		this.pullHelper.setLoadMoreEnabled(false);
		this.pullHelper.setVisibility(View.VISIBLE);
		this.adapter = new GoodsAdapter();
		this.pullHelper.setAdapter(this.adapter);
		
		// The adapter is new, so results that already arrived must be redrawn now or the list
		// stays blank.
		if (this.isLoaded()) {
			this.updateEmptyState();
		}
	}
	
	private void updateEmptyState() {
		// Zero items hides the list and shows error_info_ll; one or more does the reverse and
		// refreshes the rows.
		boolean hasData = (this.goodsList.getCount() > 0) ? true : false;
		
		this.pullHelper.setVisibility(hasData ? View.VISIBLE : View.GONE);
		this.rootView.findViewById(R.id.error_info_ll).setVisibility(hasData ? View.GONE : View.VISIBLE);
		if (hasData) {
			this.adapter.notifyDataSetChanged();
		}
	}
	
	private boolean isLoaded() {
		return (this.loadState != 0);
	}
	
	private void setLoadState(boolean loaded) {
		this.loadState = loaded ? 1 : 0;
	}
	
	/**
	 * Only acts after a load has completed. While loadState is already 0, a retry tap
	 * does nothing.
	 */
	final void retryLoad() {
		if (this.loadState != 0) {
			this.loadState = 0;
			this.requestData(true);
		}
	}
	
	protected void requestData(boolean refresh) {
		if (this.loading) {
			return;
		}
		this.loading = true;
		
		// During a pull the list shows its own spinner, so the host indicator is used only for
		// other triggers.
		if (!this.pullHelper.isRefreshing()) {
			fragment.showLoading(true, false);
		}
		
		// The flag is cleared before returning; otherwise every later request would be dropped.
		if (this.goodsList == null) {
			this.loading = false;
			return;
		}
		
		this.setLoadState(false);
		this.fetchPage(this.goodsList, refresh);
	}
	
	public void fetchPage(ListRequest list, boolean refresh) {
		list.load(refresh);
	}
	
	@Override
	public void onDataLoaded(Object request, boolean isCache) {
		// isCache is ignored, so cached and fresh replies both mark the page loaded and end the
		// loading state.
		this.setLoadState(true);
		fragment.showLoading(false, false);
		
		if (fragment.isViewCreated()) {
			if (this.isLoaded()) {
				this.pullHelper.onRefreshComplete();
				this.updateEmptyState();
			}
		}
		
		this.loading = false;
	}
	
	void refreshOrLoad() {
		if (this.isLoaded()) {
			this.updateEmptyState();
		}
		else {
			this.requestData(true);
		}
	}
	
	@Override
	public void onDataChanged(Class<?> type) {
		// Only marks the page stale; the next onRefresh with id 0, or the next loadData, fetches
		// again.
		this.loadState = 0;
	}

	/**
	 * Rows are not enabled and getItem returns null, so the ListView does not dispatch item
	 * clicks; row data comes from goodsList.
	 */
	private class GoodsAdapter extends BaseAdapter {
		public GoodsAdapter() {
		}
		
		@Override
		public int getCount() {
			return goodsList.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private View createItemView() {
			LayoutInflater inflater = LayoutInflater.from(PaoJieDanGoodsViewBase.this.fragment.getActivity());
            return inflater.inflate(R.layout.dan_my_listitem, null);
		}
		
		private void bindItem(View v, final int position) {
			// The cast holds because parseResult only ever adds PaoDanOrder items.
			PaoDanOrderTask.PaoDanOrder order = (PaoDanOrderTask.PaoDanOrder)PaoJieDanGoodsViewBase.this.goodsList.getItem(position);
			
			// title
			TextView tv = (TextView) v.findViewById(R.id.dan_title);
			tv.setText(order.title);
			
			// price
			tv = (TextView) v.findViewById(R.id.dan_price);
			tv.setText(PriceUtil.format(order.price, true));
			
			// game
			tv = (TextView) v.findViewById(R.id.game_info);
			String gameName = GameApp.getGameManager(null).getGameName(order.game);
			tv.setText("区服：" + order.buyerRegion + "/" + order.buyerServer + "/" + gameName);

			// content
			tv = (TextView) v.findViewById(R.id.dan_content);
			tv.setText(order.content);
			
			// deposit
			tv = (TextView) v.findViewById(R.id.dan_deposit_complete);
			tv.setText(String.format("效率保证金：%s", PriceUtil.format(order.depositComplete, true)));
			
			tv = (TextView) v.findViewById(R.id.dan_deposit_ddsafe);
			tv.setText(String.format("安全保证金：%s", PriceUtil.format(order.depositDdsafe, true)));
			
			
			// 完成日期 or 完成时间
			TextView tvEndTime = (TextView) v.findViewById(R.id.dan_finish_time);
			TextView tvNeedTime = (TextView) v.findViewById(R.id.dan_need_time);
			// A non-empty endTime shows a finish date; otherwise finish is shown as hours. Both
			// views are set each time, so reused rows keep no stale text.
			if (order.endTime.length() > 0) {
				tvEndTime.setVisibility(View.VISIBLE);
				tvNeedTime.setVisibility(View.GONE);
				tvEndTime.setText(String.format("完成日期：%s", order.endTime));
			} else {
				tvEndTime.setVisibility(View.GONE);
				tvNeedTime.setVisibility(View.VISIBLE);
				tvNeedTime.setText(String.format("完成时间(小时)：%d", order.finish));
			}
			
			tv = (TextView) v.findViewById(R.id.source_from);
			// Only sourceType 1 shows the source label.
			if (order.sourceType == 1) {
				tv.setVisibility(View.VISIBLE);
				tv.setText("来源：订单转抛单");
			}
			else {
				tv.setVisibility(View.GONE);
			}
			
			// Runs after the common fields, so an override may change any of them.
			onBindItem(v, position, order);		
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = this.createItemView();					
			}
			bindItem(view, position);
			return view;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	};
	
	public void onBindItem(View view, int position, PaoDanOrderTask.PaoDanOrder order) {
		
	};
}
