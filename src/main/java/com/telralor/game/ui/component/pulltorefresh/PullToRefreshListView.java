package com.telralor.game.ui.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telralor.game.ui.component.PullRefreshTypes;

/**
 * A list that asks for a refresh when it is pulled down at its top (or, with load-more, pulled up
 * at its bottom) by more than a fifth of its height.
 */
public class PullToRefreshListView extends ListView {
    public interface OnPullListener {
        void onPull(PullRefreshTypes.Direction direction);
    }

    private OnPullListener listener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    // every touch of the list passes here, also those that its rows handle
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
            float pulled = event.getY() - downY;
            float enough = Math.max(getHeight(), 1) / 5f;
            boolean atTop = getFirstVisiblePosition() == 0;
            boolean atBottom = getLastVisiblePosition() >= getCount() - 1;
            PullRefreshTypes.Direction direction = pulled > enough && atTop ? PullRefreshTypes.Direction.Up
                    : -pulled > enough && atBottom && loadMoreEnabled ? PullRefreshTypes.Direction.Down : null;
            if (direction != null) {
                refreshing = true;
                listener.onPull(direction);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
