/*
 * Connects a PullToRefreshListView to a subclass's onRefresh. The list sets its refreshing flag
 * before calling onRefresh and ignores further pulls until onRefreshComplete clears that flag.
 */
package com.telralor.game.ui.component;

import android.widget.ListAdapter;

import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;

/**
 * Runs a pull-to-refresh list: a pull calls onRefresh, and onRefreshComplete ends it.
 */
public abstract class PullListHelper {
    private final PullToRefreshListView listView;

    public PullListHelper(PullToRefreshListView listView) {
        this.listView = listView;
        // Every pull, in either direction, is passed straight to onRefresh from here on.
        listView.setOnPullListener(this::onRefresh);
    }

    public abstract void onRefresh(PullRefreshTypes.Direction direction);

    public void setLoadMoreEnabled(boolean enabled) {
        listView.setLoadMoreEnabled(enabled);
    }

    public void setVisibility(int visibility) {
        listView.setVisibility(visibility);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public boolean isRefreshing() {
        return listView.isRefreshing();
    }

    public void onRefreshComplete() {
        // Without this call the list stays refreshing and ignores every later pull.
        listView.setRefreshing(false);
    }
}
