/*
 * Loads the deposit records from the mall server when the view is made and on each refresh,
 * turning each record into one text line in items; updateList binds those lines to the list and
 * toggles the empty view. The button opens RechargeMonenyFgt with the deposit target, so that
 * screen titles and names the payment as a deposit recharge.
 */
package com.telralor.game.ui.user.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonReader;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in user's deposit records; its button recharges the deposit.
 */
public class MallDepositDetailFgt extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(MallDepositDetailFgt.class);

    /**
     * Lines shown by updateList and filled by parseResponse.
     */
    final ArrayList<String> items = new ArrayList<>();
    /**
     * Kept so updateList can find the list and the empty view after createView.
     */
    View rootView;

    public MallDepositDetailFgt() {
        super(LOG);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mall_deposit_detail, container, false);
        showTitle("保证金明细");
        ListView list = (ListView) rootView.findViewById(R.id.deposit_list);
        list.setOnItemClickListener(new DepositDetailItemClickListener(this));
        rootView.findViewById(R.id.deposit_btn).setOnClickListener(new DepositDetailClickListener(this));
        // Loads as soon as the view is built; onRefresh reloads the same way.
        load();
        return rootView;
    }

    @Override
    public void onRefresh(int type) {
        load();
    }

    private void load() {
        showLoading(true, false);
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/money/get_deposit_detail", true, 1);
        request.setHandler(new DepositDetailCallback(this));
        request.send();
    }

    /**
     * Reads the records (date, amount, remark) of the reply into the fragment's items.
     */
    static void parseResponse(MallDepositDetailFgt frag, String data) {
        try {
            // A reply without an items array throws here, so nothing is added.
            JSONArray records = new JSONObject(data).getJSONArray("items");
            for (int i = 0; i < records.length(); ++i) {
                JSONObject record = records.getJSONObject(i);
                // Each line is the date, the formatted amount and the remark, separated by two
                // spaces.
                frag.items.add(JsonReader.getString(record, "createdate") + "  "
                        + PriceUtil.format(JsonReader.getFloat(record, "amount"), true) + "  " + JsonReader.getString(record, "remark"));
            }
        } catch (JSONException e) {
            // Lines read before a malformed record stay in items.
            e.printStackTrace();
        }
    }

    void updateList() {
        ListView list = (ListView) rootView.findViewById(R.id.deposit_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        // The empty view shows only when items is empty, for example after a reply with zero
        // records.
        rootView.findViewById(R.id.deposit_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onButtonClick() {
        RechargeMonenyFgt recharge = new RechargeMonenyFgt();
        // The target must be set before opening, since RechargeMonenyFgt reads it in createView.
        recharge.setRechargeTarget(PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit);
        FragmentNavigator.open(this, recharge, 0, false);
    }
}
