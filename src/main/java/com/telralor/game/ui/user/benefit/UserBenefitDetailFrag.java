/*
 * Shows one benefit and lets the user claim it. setBenefit must be called before the view is
 * created, because the title and every field are read from that benefit. A claim sends the benefit
 * number to the server. BenefitDetailCallback then updates the same BenefitItem object that the
 * list row holds and calls refreshView.
 */
package com.telralor.game.ui.user.benefit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.order.OrderCallback;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.zb.R;

public class UserBenefitDetailFrag extends FragmentRoot {
    View benefitButton;
    TextView amountView;
    UserBenefitsFrag.BenefitItem benefit;
    /**
     * Notified after a successful claim; it may be null.
     */
    OrderCallback listener;
    View rootView;

    public void setBenefit(UserBenefitsFrag.BenefitItem benefit) {
        this.benefit = benefit;
    }

    public void setListener(OrderCallback listener) {
        this.listener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.my_benefit_detail, null);
        setupTitle();
        // bindViews must run before bindListeners, which uses the button that bindViews looks up.
        bindViews();
        bindListeners();
        return this.rootView;
    }

    void setupTitle() {
        LoadingDialog loading = new LoadingDialog(getActivity());
        loading.setTitle("" + this.benefit.sendName + "");
        loading.setBackVisible(true);
        loading.setRightButtonVisible(false);
    }

    @Override
    public void onRefresh(int currentActivity) {
        setupTitle();
    }

    private void bindViews() {
        this.benefitButton = this.rootView.findViewById(R.id.benefit_btn);
        this.amountView = (TextView) this.rootView.findViewById(R.id.benefit_amount);
        refreshView();
    }

    private void bindListeners() {
        this.benefitButton.setOnClickListener(new UserBenefitDetailClickListener(this));
    }

    final void refreshView() {
        // The row is hidden first, so a benefit without an order number never shows it; orderNo
        // must not be null.
        this.rootView.findViewById(R.id.benefit_orderno_ll).setVisibility(View.GONE);
        if (this.benefit.orderNo.length() > 0) {
            this.rootView.findViewById(R.id.benefit_orderno_ll).setVisibility(View.VISIBLE);
            ((TextView) this.rootView.findViewById(R.id.benefit_orderno)).setText(this.benefit.orderNo);
        }
        ((TextView) this.rootView.findViewById(R.id.benefit_msg)).setText(this.benefit.msg);
        // Only STATE_UNCLAIMED shows the claim button; any other state value shows the formatted
        // amount instead.
        if (this.benefit.state == UserBenefitsFrag.BenefitItem.STATE_UNCLAIMED) {
            this.benefitButton.setVisibility(View.VISIBLE);
            this.amountView.setVisibility(View.GONE);
            return;
        }
        this.benefitButton.setVisibility(View.GONE);
        this.amountView.setVisibility(View.VISIBLE);
        this.amountView.setText(PriceUtil.format(this.benefit.amount, false) + "");
    }

    final void claimBenefit() {
        showLoading(true, false);
        // Sends the benefit number; the reply goes to BenefitDetailCallback, which hides the
        // loading shown above.
        HttpRequest req = new HttpRequest((ServerConfig.SERVER_URL + "") + "/mall/index.php/benefit/claim_receive_benefit", true, 1);
        req.addParam("benefit_no", this.benefit.benefitNo);
        req.setHandler(new BenefitDetailCallback(this));
        req.send();
    }
}
