package com.telralor.game.logic.list;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * A list from the server, read page by page ("page", "page_size"); the subclass names the request
 * and parses its items.
 */
public abstract class ListRequest {
    private DataCallback listener;
    private int pageSize = 20;
    private int page;

    public abstract int getCount();

    public abstract Object getItem(int index);

    /**
     * Reads the reply's items; false when the reply is refused.
     */
    public abstract boolean parseResult(JSONObject json, String jsonTxt);

    protected abstract void clearItems();

    protected abstract String getUrl();

    protected abstract List<NameValuePair> getParams();

    /** The request's method: 0 GET, 1 POST. */
    protected abstract int getRequestType();

    protected abstract boolean needLogin();

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Starts again from the first page.
     */
    public void reset() {
        page = 0;
        clearItems();
    }

    /**
     * Loads the first page when refresh, else the next one.
     */
    public void load(boolean refresh) {
        page = refresh ? 1 : page + 1;
        HttpRequest request = new HttpRequest(getUrl(), needLogin(), getRequestType());
        for (NameValuePair param : getParams()) {
            request.addParam(param.getName(), param.getValue());
        }
        request.addParam("page", String.valueOf(page));
        request.addParam("page_size", String.valueOf(pageSize));
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                return listener != null;
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                if (!success || !parseResult(null, text)) {
                    clearItems();
                }
                listener.onDataLoaded(ListRequest.this, false);
            }
        });
        request.send();
    }
}
