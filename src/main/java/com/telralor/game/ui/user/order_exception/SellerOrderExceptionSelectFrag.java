/*
 * Lists six exception kinds as icon-and-title rows and reports the chosen kind for the order; the
 * report button instead opens ReportInvalidException for the same order. onAccountError and
 * submitException both show loading and post the order number to a mall action, and a successful
 * submitException goes back. The order must be set before any of these run.
 */
package com.telralor.game.ui.user.order_exception;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.adapter.ItemListAdapter;
import com.telralor.game.ui.user.player.PaoDanOrder;
import com.telralor.game.ui.user.seller.ordermage.RequireOrderAddMoneyFgt;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.zb.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A seller's choice of what went wrong with a taken order.
 */
public class SellerOrderExceptionSelectFrag extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(SellerOrderExceptionSelectFrag.class);

    /**
     * iconIds and titles are parallel: index i pairs icon i with title i, so both must keep the
     * same length and order.
     */
    final int[] iconIds = {R.drawable.order_exp_account, R.drawable.order_exp_lock, R.drawable.order_exp_played,
            R.drawable.order_exp_lack, R.drawable.order_exp_maintain, R.drawable.order_exp_addprice};
    final String[] titles = {"账号密码错误", "账号被锁", "角色正在被玩家使用", "材料不足", "游戏维护", "要求加价"};
    /**
     * Set through setOrder before the view is used; every action reads orderNo from it.
     */
    PaoDanOrder order;
    // tells the result of an add-money request
    final ServerConfig.RequestCallback addMoneyCallback = (ok, message) -> {
        // The message is shown only while the fragment is active, for success and failure alike.
        if (isActive()) {
            ToastUtil.show(getActivity(), message);
        }
    };

    public SellerOrderExceptionSelectFrag() {
        super(LOG);
    }

    public void setOrder(PaoDanOrder order) {
        this.order = order;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.order_exception_select, container, false);
        showTitle("订单异常");
        ListView list = (ListView) rootView.findViewById(R.id.exception_item_lv);
        ItemListAdapter adapter = new ItemListAdapter(getActivity(), iconIds, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SelectItemClickListener(this, adapter));
        rootView.findViewById(R.id.exception_report_btn).setOnClickListener(new SelectFragClickListener(this));
        return rootView;
    }

    /**
     * Reports the order as invalid.
     */
    void onActionClick() {
        ReportInvalidException report = new ReportInvalidException();
        // The report screen reads this order's number when it submits.
        report.setOrder(order);
        FragmentNavigator.open(this, report, 0, false);
    }

    /**
     * Tells the buyer that the game password is wrong.
     */
    void onAccountError() {
        showLoading(true, false);
        // Only the order number is sent.
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/order/account_error", true, 1);
        request.addParam("orderno", order.orderNo);
        request.setHandler(new SelectFragPasswordCallback(this));
        request.send();
    }

    /**
     * Reports the exception of that icon and title on the order.
     */
    void submitException(int iconId, String title) {
        showLoading(true, false);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        // The server gets the title text as the type; iconId is not sent.
        params.add(new BasicNameValuePair("type", title));
        GameApp.getServerApi(getActivity()).post(ServerConfig.SERVER_URL + "/mall/index.php/order/exception", params, true,
                (ok, message) -> {
                    // Loading is hidden first, before the active check, for every reply.
                    showLoading(false, false);
                    if (isActive()) {
                        ToastUtil.show(getActivity(), message);
                        // An ok of 1 shows the message and goes back; any other value shows it and
                        // stays.
                        if (ok == 1) {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }
}
