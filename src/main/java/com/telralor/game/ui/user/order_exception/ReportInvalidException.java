/*
 * Collects the seller's report text, which ReportTextWatcher counts into the counter view, and
 * posts it with the order number to the mall's report action when the button is tapped;
 * ReportResultCallback takes the reply.
 */
package com.telralor.game.ui.user.order_exception;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.user.player.PaoDanOrder;
import com.telralor.game.zb.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports an order as invalid, with the seller's words.
 */
public class ReportInvalidException extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(ReportInvalidException.class);

    View rootView;
    /**
     * Must be set through setOrder before submitReport, which reads its orderNo.
     */
    PaoDanOrder order;

    public ReportInvalidException() {
        super(LOG);
    }

    public void setOrder(PaoDanOrder order) {
        this.order = order;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so submitReport can read the text field later.
        rootView = inflater.inflate(R.layout.order_exception_report, container, false);
        showTitle("举报无效订单");
        EditText input = (EditText) rootView.findViewById(R.id.report_text);
        // The watcher gets both the input and the counter view.
        input.addTextChangedListener(new ReportTextWatcher(this, input, (TextView) rootView.findViewById(R.id.report_counter)));
        rootView.findViewById(R.id.report_btn).setOnClickListener(new ReportSubmitClickListener(this));
        return rootView;
    }

    /**
     * Sends exactly two fields, orderno and content.
     */
    void submitReport() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        // The text is read at submit time; an empty field is sent as empty content.
        params.add(new BasicNameValuePair("content", ((TextView) rootView.findViewById(R.id.report_text)).getText().toString()));
        GameApp.getServerApi(getActivity()).post(ServerConfig.SERVER_URL + "/mall/index.php/order/report", params, true,
                new ReportResultCallback(this));
    }
}
