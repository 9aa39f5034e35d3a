/*
 * Builds a recharge PayInfo from the entered amount and hands it to JsonChecker.startPay;
 * rechargeTarget, set by the opener, picks the title and the goods name.
 */
package com.telralor.game.ui.user.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;

/**
 * Recharges the balance, or the deposit when that is the target.
 */
public class RechargeMonenyFgt extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(RechargeMonenyFgt.class);

    /**
     * Null means a balance recharge; any non-null target is treated as a deposit recharge for both
     * the title and the goods name.
     */
    private PayInfo.RechargeTarget rechargeTarget;

    public RechargeMonenyFgt() {
        super(LOG);
    }

    /**
     * Call before the view is created, since createView reads the target for the title.
     */
    public void setRechargeTarget(PayInfo.RechargeTarget target) {
        rechargeTarget = target;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recharge_money, container, false);
        showTitle(rechargeTarget == null ? "充值" : "充值保证金");
        EditText amount = (EditText) rootView.findViewById(R.id.recharge_amount);
        rootView.findViewById(R.id.recharge_btn).setOnClickListener(new RechargeAmountClickListener(this, amount));
        return rootView;
    }

    void recharge(float amount) {
        PayInfo payInfo = new PayInfo();
        payInfo.payMode = PayInfo.PayMode.ENPayMode_Recharge;
        // Passed on as is, so a null target reaches the payment as null.
        payInfo.rechargeTarget = rechargeTarget;
        payInfo.amount = amount;
        payInfo.goodsName = rechargeTarget == null ? "余额充值" : "保证金充值";
        JsonChecker.startPay(getActivity(), this, payInfo);
    }
}
