/*
 * Lists the benefits the user has received, together with the claimed total read from total_claim.
 * createView loads the list from the server, and BenefitsLoadCallback passes the body to
 * parseBenefits, which fills benefits and totalClaim and then redraws. Tapping a row opens
 * UserBenefitDetailFrag with this fragment as its listener. A claim there clears loaded, so the
 * next onRefresh fetches the list again. The title-bar button reloads on demand.
 */
package com.telralor.game.ui.user.benefit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.DateUtil;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.order.OrderCallback;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.util.JsonReader;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.util.ResourceUtil;
import com.telralor.game.zb.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBenefitsFrag extends FragmentRoot implements OrderCallback {
    BenefitsAdapter adapter;
    /**
     * Backing list for the adapter; it is cleared on every load and filled only by parseBenefits.
     */
    ArrayList<BenefitItem> benefits = new ArrayList<>();
    /**
     * Created lazily by getItemClickListener and shared by every row.
     */
    View.OnClickListener itemClickListener = null;
    ListView listView;
    /**
     * BenefitsLoadCallback sets this whatever the outcome, and onDataChanged clears it; onRefresh
     * reloads only while it is false.
     */
    boolean loaded;
    View rootView;
    float totalClaim = 0.0f;

    /**
     * One received benefit, parsed from an element of the response's items array. state holds
     * STATE_UNCLAIMED (0) or STATE_CLAIMED (1) as the server sends it, and 0 is the fallback
     * passed to JsonReader.
     */
    class BenefitItem {
        public static final int STATE_CLAIMED = 1;
        public static final int STATE_UNCLAIMED = 0;
        public String benefitNo = "";
        public String orderNo = "";
        public String title = "";
        public float amount = 0.0f;
        public String sendName = "";
        public int state = 0;
        public String createDate = "";
        public String msg = "";
    }

    private class BenefitsAdapter extends BaseAdapter {
        public BenefitsAdapter() {
        }

        @Override
        public int getCount() {
            return UserBenefitsFrag.this.benefits.size();
        }

        @Override
        public Object getItem(int position) {
            return getBenefit(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener finds its item through the view tag
            // instead.
            return 0;
        }

        private View inflateItemView(int position) {
            return LayoutInflater.from(UserBenefitsFrag.this.getActivity()).inflate(R.layout.my_benefit_listitem, null);
        }

        public void bindItemView(View convertView, int position) {
            BenefitItem benefit = getBenefit(position);
            ((TextView) convertView.findViewById(R.id.benefit_title)).setText(benefit.title);
            TextView amountView = (TextView) convertView.findViewById(R.id.benefit_amount);
            // Unclaimed benefits show "?" in place of their amount; claimed ones show it formatted
            // by PriceUtil.
            if (benefit.state == BenefitItem.STATE_UNCLAIMED) {
                amountView.setText("?");
            } else {
                amountView.setText(PriceUtil.format(benefit.amount, false) + "");
            }
            ((TextView) convertView.findViewById(R.id.benefit_from)).setText(benefit.sendName);
            ((TextView) convertView.findViewById(R.id.benefit_date)).setText(benefit.createDate.length() > 0 ? DateUtil.format(benefit.createDate, "yyyy-MM-dd") : "");
            TextView stateView = (TextView) convertView.findViewById(R.id.benefit_state);
            // The state label is red for unclaimed benefits and grey for any other state.
            if (benefit.state == BenefitItem.STATE_UNCLAIMED) {
                stateView.setText("");
                stateView.setTextColor(UserBenefitsFrag.this.getResources().getColor(R.color.red));
            } else {
                stateView.setText("");
                stateView.setTextColor(UserBenefitsFrag.this.getResources().getColor(R.color.grey));
            }
            // The tag carries the item to BenefitItemClickListener, which reads it back on click.
            // It is set on every bind because recycled views move between rows.
            convertView.setTag(benefit);
            convertView.setOnClickListener(UserBenefitsFrag.this.getItemClickListener());
        }

        public BenefitItem getBenefit(int position) {
            return UserBenefitsFrag.this.benefits.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // A recycled row view is reused and only rebound; a new one is inflated only when none
            // is offered.
            if (convertView == null) {
                convertView = inflateItemView(position);
            }
            bindItemView(convertView, position);
            return convertView;
        }
    }

    // Lets the load callback hand the response to the private parser.
    static void parseResponse(UserBenefitsFrag frag, String data) {
        frag.parseBenefits(data);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.my_benefit, null);
        // Order matters here: loadBenefits calls notifyDataSetChanged on the adapter that
        // initViews creates.
        setupTitle();
        initViews();
        loadBenefits();
        return this.rootView;
    }

    void setupTitle() {
        LoadingDialog loading = new LoadingDialog(getActivity());
        loading.setTitle("\u6211\u6536\u5230\u7684\u7ea2\u5305");
        loading.setBackVisible(true);
        loading.setRightButton(R.drawable.default_ptr_rotate, new BenefitsRefreshListener(this));
    }

    @Override
    public void onRefresh(int currentActivity) {
        setupTitle();
        // Skips the network when the list is already loaded and nothing has changed since.
        if (!this.loaded) {
            loadBenefits();
        }
    }

    private void initViews() {
        ((ImageView) this.rootView.findViewById(R.id.personal_login_avatar)).setImageResource(ResourceUtil.getIdentifier(getActivity(), "drawable", GameApp.getUserManager(getActivity()).avatar));
        this.listView = (ListView) this.rootView.findViewById(R.id.benefit_lv);
        this.adapter = new BenefitsAdapter();
        this.listView.setAdapter(this.adapter);
    }

    final void refresh() {
        loadBenefits();
    }

    private void loadBenefits() {
        showLoading(true, false);
        // Clearing the old data and notifying first empties the list on screen while the request
        // runs.
        this.totalClaim = 0.0f;
        this.benefits.clear();
        this.adapter.notifyDataSetChanged();
        // The reply goes to BenefitsLoadCallback, which hides the loading shown above and parses
        // the body.
        HttpRequest req = new HttpRequest((ServerConfig.SERVER_URL + "") + "/mall/index.php/benefit/get_receive_benefits", true, 1);
        req.setHandler(new BenefitsLoadCallback(this));
        req.send();
    }

    private void parseBenefits(String orderData) {
        try {
            JSONObject json = new JSONObject(orderData);
            // A missing items array or a malformed body throws JSONException, which is caught
            // below; rows added before the failure stay in the list.
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject each = (JSONObject) items.get(i);
                BenefitItem item = new BenefitItem();
                item.benefitNo = JsonReader.getString(each, "benefit_no");
                item.orderNo = JsonReader.getString(each, "orderno");
                item.title = JsonReader.getString(each, "title", "");
                item.amount = JsonReader.getFloat(each, "amount");
                item.sendName = JsonReader.getString(each, "send_name");
                item.msg = JsonReader.getString(each, "msg");
                item.createDate = JsonReader.getString(each, "createdate");
                item.state = JsonReader.getInt(each, "state", 0);
                this.benefits.add(item);
            }
            // Read after the rows, so a failure inside the loop leaves totalClaim at the 0 set by
            // loadBenefits.
            this.totalClaim = JsonReader.getFloat(json, "total_claim");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after a parse failure as well, so the total and the list still redraw.
        updateTotal();
    }

    void updateTotal() {
        ((TextView) this.rootView.findViewById(R.id.total_benefits)).setText("" + PriceUtil.format(this.totalClaim, false) + "");
        this.adapter.notifyDataSetChanged();
    }

    View.OnClickListener getItemClickListener() {
        if (this.itemClickListener == null) {
            this.itemClickListener = new BenefitItemClickListener(this);
        }
        return this.itemClickListener;
    }

    @Override
    public void onDataChanged(Class<?> newFrag) {
        // BenefitDetailCallback calls this after a claim; the reload waits until this fragment's
        // next onRefresh.
        this.loaded = false;
    }
}
