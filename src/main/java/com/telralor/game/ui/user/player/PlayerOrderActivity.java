/*
 * Lists the signed-in player's orders and opens a screen for the one tapped. The Orders list
 * fragment calls load when it is created and again each time it is shown after being hidden. load
 * posts the intent's pagetype to the server, and show rebuilds the shared orders list and the list
 * rows together, so a row's position indexes its order. openOrder offers actions picked by
 * pagetype and opens the chosen screen over the list through FragmentNavigator, which hides the
 * list until back is pressed.
 */
package com.telralor.game.ui.user.player;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.roots.TitlebarActivityRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.ui.main.PaoJieDan.MyPaoDanFgt;
import com.telralor.game.ui.main.PaoJieDan.PaoDanOrderTask;
import com.telralor.game.ui.user.order_exception.SellerOrderExceptionHandler;
import com.telralor.game.ui.user.order_exception.SellerOrderExceptionSelectFrag;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.PriceUtil;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in player's orders from the mall server: "pagetype" 1 all orders, 2 cdkey orders, 3 the
 * orders that the user took as their seller.
 */
public class PlayerOrderActivity extends TitlebarActivityRoot implements ApplyRefundFgt.RefundCallback {
    private static final Logger LOG = Logger.getLogger(PlayerOrderActivity.class);

    /**
     * Replaced as a whole on each load; openOrder reads it by row position, so it must only change
     * together with the adapter.
     */
    final ArrayList<PaoDanOrder> orders = new ArrayList<>();
    // the list, also while a screen opened from it is on top
    private Orders listFragment;

    public PlayerOrderActivity() {
        super(LOG);
    }

    public static class Orders extends ListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((PlayerOrderActivity) getActivity()).load();
        }

        /**
         * FragmentNavigator hides this list under an opened screen; when back shows it again, the
         * title is set anew and the orders reload, so changes made on that screen appear.
         */
        @Override
        public void onHiddenChanged(boolean hidden) {
            if (!hidden) {
                ((PlayerOrderActivity) getActivity()).showTitle();
                ((PlayerOrderActivity) getActivity()).load();
            }
        }

        @Override
        public void onListItemClick(ListView list, View view, int position, long id) {
            ((PlayerOrderActivity) getActivity()).openOrder(this, position);
        }
    }

    // what can be done with an order, and with a cdkey order
    static final String[] ACTIONS = {"转为抛单", "申请退款"};
    static final String[] CDKEY_ACTIONS = {"查看点卡"};
    // and with an order that the user took as its seller (pagetype 3)
    static final String[] SELLER_ACTIONS = {"订单异常", "异常处理"};

    /**
     * Offers the order's screens and opens the one chosen over the list.
     */
    void openOrder(final Fragment list, int position) {
        final PaoDanOrder order = orders.get(position);
        // An intent without pagetype counts as 1, and any value other than 2 or 3 gets the general
        // actions.
        final int pagetype = getIntent().getIntExtra("pagetype", 1);
        String[] actions = pagetype == 3 ? SELLER_ACTIONS : pagetype == 2 ? CDKEY_ACTIONS : ACTIONS;
        new AlertDialog.Builder(this).setTitle(order.title).setItems(actions, (dialog, which) -> {
            Fragment screen;
            // which is the tapped action's index in the array chosen above: for pagetype 3, 0 is
            // the first seller action and 1 the second.
            if (pagetype == 3 && which == 0) {
                SellerOrderExceptionSelectFrag select = new SellerOrderExceptionSelectFrag();
                select.setOrder(order);
                screen = select;
            } else if (pagetype == 3) {
                SellerOrderExceptionHandler handler = new SellerOrderExceptionHandler();
                handler.setOrder(order);
                screen = handler;
            } else if (pagetype == 2) {
                CDKeyDetailFgt cdkey = new CDKeyDetailFgt();
                cdkey.setOrderNo(order.orderNo);
                screen = cdkey;
            } else if (which == 0) {
                MyPaoDanFgt convert = new MyPaoDanFgt();
                convert.setPlayerOrder(order, PaoDanOrderTask.TYPE_ORDER);
                screen = convert;
            } else {
                ApplyRefundFgt refund = new ApplyRefundFgt();
                // A lambda keeps the outer this, so this passes the activity, which implements
                // ApplyRefundFgt.RefundCallback.
                refund.configure(this, order, 1);
                screen = refund;
            }
            // Hides the list rather than removing it and puts the screen on the back stack, so
            // back returns to the list and triggers onHiddenChanged.
            FragmentNavigator.open(list, screen, 0, false);
        }).show();
    }

    /**
     * The refund screen closes after this, and the list loads again when it is shown again.
     */
    @Override
    public void onRefundDone(boolean bRefreshDetail) {
    }

    @Override
    protected Fragment createContentFragment() {
        showTitle();
        listFragment = new Orders();
        return listFragment;
    }

    void showTitle() {
        int pagetype = getIntent().getIntExtra("pagetype", 1);
        LoadingDialog title = new LoadingDialog(this);
        title.show();
        title.setTitle(pagetype == 3 ? "我接的订单" : pagetype == 2 ? "点卡订单" : "我的订单");
    }

    void load() {
        // Each call sends a new request; the reply goes to show unless the request fails or the
        // reply's error field is not 0.
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/order/list_my_orders", true, 1);
        request.addParam("pagetype", String.valueOf(getIntent().getIntExtra("pagetype", 1)));
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                return !isFinishing();
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                if (!success || !JsonChecker.isSuccess(null, text)) {
                    // The server's msg is shown when the reply parses and has one; otherwise the
                    // fixed fallback text is shown.
                    ToastUtil.show(PlayerOrderActivity.this, JsonChecker.getMessage(null, text, "订单读取失败"));
                    return;
                }
                show(text);
            }
        });
        request.send();
    }

    void show(String text) {
        ArrayList<String> rows = new ArrayList<>();
        // Cleared first so that a reload replaces the previous orders instead of appending to
        // them.
        orders.clear();
        try {
            JSONArray items = new JSONObject(text).getJSONArray("items");
            for (int i = 0; i < items.length(); ++i) {
                PaoDanOrder order = PaoDanOrder.parse(items.getJSONObject(i));
                orders.add(order);
                // Each order and its row are added in the same step, so positions stay aligned
                // even if parsing stops partway; a price of 12.5 shows as 12.50 followed by the
                // unit.
                rows.add(order.title + "\n" + order.orderNo + "  " + PriceUtil.format(order.price, true));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the list shows whatever was read before it, possibly
        // nothing.
        listFragment.setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
