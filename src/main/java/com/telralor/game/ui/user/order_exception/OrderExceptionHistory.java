/*
 * Loads the seller's exception records through a DataLoader, rebuilds items from each reply and
 * shows them in a plain two-line list. Each row's click listener carries its ExceptionItem, and
 * enterExceptionItem opens SellerOrderExceptionHandler for that item's order.
 */
package com.telralor.game.ui.user.order_exception;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.net.loader.DataLoader;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonReader;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in seller's exception records; a tap enters the record's order.
 */
public class OrderExceptionHistory extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(OrderExceptionHistory.class);

    /**
     * Backs HistoryListAdapter and is replaced wholly on each load.
     */
    final ArrayList<ExceptionItem> items = new ArrayList<>();
    private final DataLoader loader = new DataLoader(ServerConfig.SERVER_URL + "/mall/index.php/order/list_exceptions");
    private ListView listView;

    public OrderExceptionHistory() {
        super(LOG);
    }

    /**
     * Reads items directly, so a new instance is set after each reload rather than notified.
     */
    class HistoryListAdapter extends BaseAdapter {
        OrderExceptionHistory getHistory() {
            // Gives the row listener a way back to the fragment.
            return OrderExceptionHistory.this;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // Line one is the type and the title, line two the order number and the date, each
            // pair joined by two spaces.
            ExceptionItem item = items.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.type + "  " + item.order.title);
            ((TextView) view.findViewById(android.R.id.text2)).setText(item.order.orderNo + "  " + item.createDate);
            // Set on every bind because a recycled row must point at its current item.
            view.setOnClickListener(new ExceptionHistoryClickListener(this, item));
            return view;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is the whole view; no layout is inflated.
        listView = new ListView(getActivity());
        showTitle("异常记录");
        load();
        return listView;
    }

    @Override
    public void onRefresh(int type) {
        load();
    }

    private void load() {
        loader.load(isSuccess -> {
            // A reply arriving after the view is gone is dropped.
            if (!isViewCreated()) {
                return;
            }
            // Cleared first so a reload replaces the rows instead of appending to them.
            items.clear();
            for (int i = 0; i < loader.getItems().length(); ++i) {
                JSONObject record = loader.getItems().optJSONObject(i);
                ExceptionItem item = new ExceptionItem();
                item.type = JsonReader.getString(record, "type");
                item.createDate = JsonReader.getString(record, "createdate");
                // Only the number and title of the order are filled; its other fields keep their
                // defaults.
                item.order.orderNo = JsonReader.getString(record, "orderno");
                item.order.title = JsonReader.getString(record, "title");
                items.add(item);
            }
            listView.setAdapter(new HistoryListAdapter());
        });
    }

    /**
     * Opens what can be done about the record's order.
     */
    void enterExceptionItem(ExceptionItem item) {
        SellerOrderExceptionHandler handler = new SellerOrderExceptionHandler();
        // The handler shows this order's title and number, which load filled.
        handler.setOrder(item.order);
        FragmentNavigator.open(this, handler, 0, false);
    }
}
