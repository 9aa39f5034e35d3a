/*
 * Lets the user pick a payment channel for the PayInfo given by the host activity, then carries
 * the payment through. createView builds the views, binds clicks and registers a result listener
 * on the host PayGoodsActivity; for most modes it also fetches the account balance, which enables
 * paying from balance. Pressing pay asks for a password first for balance payments, then requests
 * a pay number from the server. The response either settles the payment at once (balance and test
 * types) or, after the returned amount is checked, launches UnionPay or Alipay. Outcomes end in
 * onPayResult, which either sets an activity result code and finishes, shows PaySuccessFragment,
 * or reports failure. setPayInfo must be called before the view is created, because createView
 * reads payInfo at once.
 */
package com.telralor.game.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.NetResult;
import com.telralor.game.chongnengbase.ServerAPI;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.Updater;
import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.model.pay.PayInfo.PayMode;
import com.telralor.game.model.pay.PayInfo.PayType;
import com.telralor.game.model.pay.PayInfo.RechargeTarget;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;
import com.telralor.game.util.PriceUtil;
import com.telralor.game.analytics.AnalyticsTracker;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.common.ColoredTextUtil;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.ui.user.seller.PasswordDialog;
import com.telralor.game.zb.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PayGoodsFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(PayGoodsFragment.class);

    /**
     * Outcome passed to onPayResult: EnPayRe_OK takes the finish or success path, and the other
     * two share the failure branch.
     */
    public enum PayResult {
        EnPayRe_OK,
        EnPayRe_Fail,
        EnPayRe_Cancel,
    }

    // 银联支付的 requestCode
    public static final int REQUEST_CODE_UNIONPAY = 10;

    Button payButton;

    LinearLayout unionPayLayout;
    LinearLayout balanceLayout;
    LinearLayout alipayLayout;
    LinearLayout weixinLayout;

    /**
     * The box currently ticked. selectPayType unticks it before ticking the new one, so at most
     * one box stays checked; initViews starts it as the UnionPay box.
     */
    CheckBox checkedPayBox;

    /**
     * Set by the host before the view exists. Requests, views and analytics all read it, and
     * showBalance writes the fetched balance back into it for selectPayType's check.
     */
    PayInfo payInfo;

    /**
     * Starts as UnionPay to match the box initViews picks. Every analytics event also records it
     * as payType.
     */
    PayType selectedPayType = PayType.EnPay_UnionPay;

    /**
     * Analytics event names: the first is sent when a pay number is requested, the second when an
     * outcome is known.
     */
    private static final String PAY_WITH_TYPE_KEY = "payWithType";
    private static final String PAY_RESULT_KEY = "payResult";

    public PayGoodsFragment() {
        super(LOG);
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    private View rootView;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_fragment, container, false);

        showLoadingDialog();

        initViews();
        bindListeners();

        // The balance is fetched for every mode except recharge, and for a recharge only when it
        // targets the commodity deposit. A plain recharge therefore never offers balance payment,
        // since the balance row becomes visible only in showBalance.
        if (payInfo.payMode != PayMode.ENPayMode_Recharge
                || payInfo.rechargeTarget == RechargeTarget.ENRechargeTarget_CommodityDeposit) {
            loadBalance();
        }

        return rootView;
    }

    /**
     * Result codes that onPayResult sets on the host, one for each pay mode that finishes the
     * activity instead of showing PaySuccessFragment.
     */
    public static final int RESULT_OPEN_VIP = 2;
    public static final int RESULT_PAO_DAN = 3;
    public static final int RESULT_JIE_DAN = 4;
    public static final int RESULT_TIP_SELLER = 5;
    public static final int RESULT_ADD_ORDER_MONEY = 6;
    public static final int RESULT_OPEN_WORKER = 7;

    /**
     * One listener serves the pay button and the option rows. It dispatches by comparing the
     * clicked view with the stored fields, so those fields must be the same instances it was
     * attached to; balanceLayout matches only after showBalance has assigned it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == payButton) {
                startPay(selectedPayType);
            } else if (v == unionPayLayout) {
                selectPayType(PayType.EnPay_UnionPay);
            } else if (v == alipayLayout) {
                selectPayType(PayType.EnPay_AliPay);
            } else if (v == balanceLayout) {
                selectPayType(PayType.EnPay_BalancePay);
            }
        }
    };

    /**
     * Does nothing when the type is already selected. Balance is refused with a toast when the
     * amount exceeds the stored balance: an amount of 30.0 with a balance of 20.5 keeps the
     * earlier choice and leaves the tick unchanged. Otherwise the tick moves to the new type's box
     * and the type is recorded.
     */
    void selectPayType(PayType payType) {
        if (selectedPayType != payType) {
            if (payType == PayType.EnPay_BalancePay && payInfo.amount > payInfo.balance) {
                ToastUtil.show(getActivity(), "余额不足，请选择其他支付方式");
                return;
            }

            if (checkedPayBox != null) {
                checkedPayBox.setChecked(false);
            }

            int checkBoxId = 0;
            // Maps each of the three types the click listener produces to its check box id.
            switch (payType) {
                case EnPay_AliPay:
                    checkBoxId = R.id.pay_alipay_cb;
                    break;
                case EnPay_UnionPay:
                    checkBoxId = R.id.pay_unionpay_cb;
                    break;
                case EnPay_BalancePay:
                    checkBoxId = R.id.pay_balance_cb;
                    break;
                    default:
                        break;
            }
            checkedPayBox = (CheckBox)rootView.findViewById(checkBoxId);
            checkedPayBox.setChecked(true);

            selectedPayType = payType;
        }
    }

    /**
     * 开始支付
     */
    void startPay(PayType payType) {

        // A balance payment is submitted only from the PasswordDialog callback, after the user
        // enters a password; other types submit at once. The anonymous listener captures payType,
        // which Java allows because the parameter is never reassigned.
        if (payType == PayType.EnPay_BalancePay) {
            PasswordDialog dlg = new PasswordDialog(getActivity(), new PasswordDialog.OnPaymentPasswordListener() {
                @Override
                public void onPassword(String password) {
                    submitPayOrder(payType);
                }
            });
            dlg.setTitle("");
            dlg.setRetryLimit("TryLoginPasswrod", 5);

            dlg.show(rootView, true);

        } else {
            submitPayOrder(payType);
        }

    }

    /**
     * 向服务器申请支付单号
     */
    void submitPayOrder(PayType payType) {
        String paymentStr = "";
        switch (payType) {
            case EnPay_UnionPay:
                paymentStr = "";
                break;
            case EnPay_AliPay:
                paymentStr = "";
                break;
            case EnPay_BalancePay:
                paymentStr = "";
                break;
            case EnPay_WeiPay:
                paymentStr = "";
                break;
            case EnPay_TestPay:
                paymentStr = "";
                break;
            default:
                break;
        }

        // The request event is logged before the network call, so it is counted even when the
        // request later fails.
        trackPayEvent(PAY_WITH_TYPE_KEY, null);

        // Asks the server for a pay number. The type field is the PayMode ordinal, so the value
        // sent depends on the declaration order of that enum, and reordering it changes what the
        // server receives.
        String url = ServerConfig.SERVER_URL + "/mall/index.php/pay/get_pay_no";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("payment", paymentStr));
        params.add(new BasicNameValuePair("orderno", payInfo.orderNo));
        params.add(new BasicNameValuePair("amount", String.format("", payInfo.amount)));
        params.add(new BasicNameValuePair("type", String.valueOf(payInfo.payMode.ordinal())));
        params.add(new BasicNameValuePair("game", payInfo.orderNo));

        // Adds one extra field by mode: the VIP level, the sale-ensure id, a deposit flag for
        // commodity-deposit recharges only, or the tip reason. Other modes add nothing.
        if (payInfo.payMode == PayMode.ENPayMode_OpenVip) {
            params.add(new BasicNameValuePair("vip", String.valueOf(payInfo.vipLevel)));
        } else if (payInfo.payMode == PayMode.ENPayMode_SaleEnsure) {
            params.add(new BasicNameValuePair("sale_ensure_id", String.valueOf(payInfo.saleEnsureId)));
        } else if (payInfo.payMode == PayMode.ENPayMode_Recharge) {
            if (payInfo.rechargeTarget == RechargeTarget.ENRechargeTarget_CommodityDeposit) {
                params.add(new BasicNameValuePair("deposit", "1"));
            }
        } else if (payInfo.payMode == PayMode.ENPayMode_TipSeller) {
            params.add(new BasicNameValuePair("tipreason",  payInfo.tipReason));
        }

        // The loading state is cleared on every completion; code 0 means the request itself
        // succeeded, and handlePayResponse then parses the body.
        showLoading(true, false);
        GameApp.getServerApi(getActivity()).post(url, params, true, new ServerAPI.RequestListener<String>() {
            @Override
            public void onRequestComplete(NetResult<String> result) {
                showLoading(false, false);
                if (result.code == 0) {
                    handlePayResponse(result.data, payType);
                }else{
                    showNetError(result.code);
                }
            }
        });
    }

    /**
     * 支付响应
     */
    boolean handlePayResponse(String respText, PayType payType) {
        // Returns true only when a balance or test payment reports status 1, or when a UnionPay or
        // Alipay flow was launched.
        boolean bOk = false;
        try {
            JSONObject json = new JSONObject(respText);
            if (JsonChecker.isSuccess(json, null)) {
                // The server settles balance and test payments within this single request, so
                // their status is turned straight into an outcome and no third-party flow is
                // started.
                if (payType == PayType.EnPay_BalancePay) {
                    bOk = JsonReader.getInt(json, "status", 0) == 1;
                    onPayResult(bOk ? PayResult.EnPayRe_OK : PayResult.EnPayRe_Fail, "");
                    return bOk;
                }
                if (payType == PayType.EnPay_TestPay) {
                    bOk = JsonReader.getInt(json, "status", 0) == 1;
                    onPayResult(bOk ? PayResult.EnPayRe_OK : PayResult.EnPayRe_Fail, "");
                    return bOk;
                }

                String strPayNo = JsonReader.getString(json, "payno", "");
                String strOrderNo = JsonReader.getString(json, "orderno", "");
                String price = JsonReader.getString(json, "amount");
                // Refuses a pay number issued for a different sum: the server's amount, converted
                // by PriceUtil.toCents, must equal the local amount in cents. For example, an
                // amount of 12.5 gives (int)(12.5 * 100) = 1250, which must match the cents of the
                // returned string.
                if (PriceUtil.toCents(price) == (int) (payInfo.amount * 100)) {
                    // Only UnionPay and Alipay are launched here; any other type gets the
                    // unsupported toast and leaves bOk false.
                    switch (payType) {
                    case EnPay_UnionPay:
                        launchUnionPay(strPayNo, strOrderNo);
                        bOk = true;
                        break;
                    case EnPay_AliPay:
                        String alipayCallbackUrl = JsonReader.getString(json, "alipay_callback_url");
                        launchAlipay(strPayNo, alipayCallbackUrl);
                        bOk = true;
                        break;
                        default:
                            ToastUtil.show(getActivity(), "暂时不支持该支付");
                            break;

                    }
                } else {
                    ToastUtil.show(getActivity(), "支付金额不正确");
                }
            } else {
                // When the response is not a success, the toast shows the message that
                // JsonChecker.getMessage extracts from it.
                String errMsg = JsonChecker.getMessage(json, respText, "");
                ToastUtil.show(getActivity(), errMsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bOk;
    }

    /**
     * 拉起银联支付页面，申请支付
     */
    void launchUnionPay(String strPayNo, String strOrderNo) {
        // Opens the UnionPay payment activity with the pay number. Its outcome is read in
        // onActivityResult when the request code equals REQUEST_CODE_UNIONPAY.
        UPPayAssistEx.startPayByJAR(getActivity(),
                PayActivity.class,
                null, null, strPayNo, "");
    }

    /**
     * 拉起支付宝支付页面申请支付
     */
    void launchAlipay(String strPayNo, String alipayCallbackUrl) {
        // The Alipay flow gets this fragment, the pay number, the goods name, the amount as a
        // decimal string and the callback URL taken from the server response.
        AlipayLauncher launcher = new AlipayLauncher(this);
        launcher.pay(strPayNo, payInfo.goodsName, "", String.valueOf(payInfo.amount), alipayCallbackUrl);
    }

    @Override
    public void onRefresh(int resultCode) {
        showLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the host so that results arriving after the view is gone are not
        // forwarded here. clearResultListener nulls the slot whatever argument is passed.
        PayGoodsActivity activity = (PayGoodsActivity) getActivity();
        activity.clearResultListener(activityResultListener);
        super.onDestroyView();
    }

    /**
     * 获取用户余额
     */
    void loadBalance() {
        // Follows the same loading pattern as submitPayOrder: the loading state is set before the
        // request and cleared on every completion.
        showLoading(true, false);

        String strUrl = ServerConfig.SERVER_URL + "/mall/index.php/money/get_balance";
        GameApp.getServerApi(getActivity()).post(strUrl, null, true, new ServerAPI.RequestListener<String>() {
            @Override
            public void onRequestComplete(NetResult<String> result) {
                showLoading(false, false);

                if (result.code == 0) {
                    showBalance(result.data);
                }
                else {
                    showNetError(result.code);
                }
            }
        });
    }

    /**
     * 显示余额支付方式及用户余额
     */
    void showBalance(String jsonString) {
        try {
            // The balance row is shown and made clickable before the JSON is parsed, so it remains
            // visible even when parsing throws.
            balanceLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_balance_ll);
            balanceLayout.setVisibility(View.VISIBLE);
            balanceLayout.setOnClickListener(clickListener);

            JSONObject obj = new JSONObject(jsonString);
            String balance = obj.getString("balance");
            // Stored for the amount-versus-balance check in selectPayType.
            payInfo.balance = Float.parseFloat(balance);

            // 显示余额
            TextView tv = (TextView)rootView.findViewById(R.id.pay_user_balance);
            String showText = String.format("您账号可用余额：%s元", PriceUtil.format(payInfo.balance, false));
            // Colours the server's raw balance text red inside the sentence built from the
            // formatted value.
            ColoredTextUtil.setColoredText(tv, showText, balance, Color.RED);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // 显示商品信息
        TextView tv = (TextView)rootView.findViewById(R.id.pay_goods_name);
        tv.setText(payInfo.goodsName);

        // 显示支付金额
        tv = (TextView)rootView.findViewById(R.id.pay_amount);
        tv.setText(String.format("", payInfo.amount) + "");

        TextView t = (TextView) rootView.findViewById(R.id.pay_prices_tv);
        t.setText(PriceUtil.format(payInfo.amount, false));

        unionPayLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_unionpay_ll);
        alipayLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_alipay_ll);

        // The initial selection, matching the default of selectedPayType; bindListeners ticks it.
        checkedPayBox = (CheckBox)rootView.findViewById(R.id.pay_unionpay_cb);

        payButton = (Button) rootView.findViewById(R.id.pay_btn);
        payButton.setText(R.string.pay_order_btn_tip);
    }

    /**
     * Must run after initViews, which finds the views used here. The balance row gets its listener
     * later, in showBalance. The cast requires the host to be a PayGoodsActivity.
     */
    private void bindListeners() {
        payButton.setOnClickListener(clickListener);
        unionPayLayout.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);

        checkedPayBox.setChecked(true);

        PayGoodsActivity activity = (PayGoodsActivity) getActivity();
        activity.setResultListener(activityResultListener);
    }

    /**
     * Forwards every result from the host into this fragment's own onActivityResult and returns
     * false in all cases.
     */
    PayGoodsActivity.ActivityResultListener activityResultListener = new PayGoodsActivity.ActivityResultListener() {
        @Override
        public boolean onResult(int requestCode, int resultCode, Intent data) {
            // 是否要自己处理: the payment SDK's result (request 10) is handed on to this fragment
            onActivityResult(requestCode, resultCode, data);
            return false;
        }
    };

    void showLoadingDialog() {
        // Creates a new LoadingDialog on each call and keeps no reference to it.
        LoadingDialog dlg = new LoadingDialog(getActivity());
        dlg.setTitle("");
        dlg.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //处理支付结果
        if (requestCode == REQUEST_CODE_UNIONPAY) {
            if (intent == null) {
                return;
            }
            intent.toString();
            String str = intent.getStringExtra("pay_result");
            if (str.equalsIgnoreCase("success")) {
                onPayResult(PayResult.EnPayRe_OK, "");
            } else if (str.equalsIgnoreCase("fail")) {
                onPayResult(PayResult.EnPayRe_Fail, "");
            } else { //cancel
                onPayResult(PayResult.EnPayRe_Cancel, "");
            }
        }
    }

    /**
     * 跳转到 支付成功的页面
     */
    public void navigateToPaySuccess() {
        // Replaces this fragment without adding it to the back stack. The pay mode and sale type
        // passed on decide which buttons and order page the success page uses.
        PaySuccessFragment successFragment = new PaySuccessFragment();
        successFragment.setSaleType(payInfo.saleType);
        successFragment.setPayMode(payInfo.payMode);

        FragmentNavigator.NavigateOptions options = FragmentNavigator.NavigateOptions.create();
        options.animType = 0;
        options.addToBackStack = false;
        options.clearStack = false;
        options.replaceCurrent = true;
        FragmentNavigator.navigate(this, successFragment, options);
    }


    public void onPayResult(PayResult result, String desc) {
        // The outcome is logged before any navigation, so it is recorded even though the activity
        // may finish below.
        trackPayEvent(PAY_RESULT_KEY, result.toString());

        if (result == PayResult.EnPayRe_OK) {
            // For opening VIP, the user data is refreshed first; the result code is set and the
            // activity finished only in the update callback, whether or not the update succeeded.
            // Five other modes set their code and finish at once, and every remaining mode shows
            // the success page.
            if (payInfo.payMode == PayMode.ENPayMode_OpenVip) {
                GameApp.getUserManager(null).update(new Updater.UpdateCompletion() {
                    @Override
                    public void run(boolean bSucc) {
                        getActivity().setResult(RESULT_OPEN_VIP);
                        getActivity().finish();
                    }
                });
            } else if (payInfo.payMode == PayMode.ENPayMode_PaoDan) {
                getActivity().setResult(RESULT_PAO_DAN);
                getActivity().finish();
            } else if (payInfo.payMode == PayMode.ENPayMode_JieDan ) {
                getActivity().setResult(RESULT_JIE_DAN);
                getActivity().finish();
            } else if (payInfo.payMode == PayMode.ENPayMode_TipSeller ) {
                getActivity().setResult(RESULT_TIP_SELLER);
                getActivity().finish();
            } else if (payInfo.payMode == PayMode.ENPayMode_AddOrderMoney ) {
                getActivity().setResult(RESULT_ADD_ORDER_MONEY);
                getActivity().finish();
            } else if (payInfo.payMode == PayMode.ENPayMode_OpenWorker ) {
                getActivity().setResult(RESULT_OPEN_WORKER);
                getActivity().finish();
            } else {
                navigateToPaySuccess();
            }

                return ;
            }

        // 支付失败
        String msg = desc;
        if (desc.equals("")) {
            msg = "";
        }

        ToastUtil.show(getActivity(), msg);
        if (payInfo.payMode == PayMode.ENPayMode_JieDan) {
            showLoading(true, false);

            String strUrl = ServerConfig.SERVER_URL + "/mall/index.php/Paojiedan/change_dan_state";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("", payInfo.orderNo));
            params.add(new BasicNameValuePair("state", String.valueOf(1)));
            GameApp.getServerApi(getActivity()).post(strUrl, params, true, new ServerAPI.RequestListener<String>() {
                @Override
                public void onRequestComplete(NetResult<String> result) {
                    showLoading(false, false);
                    if (result.code == 0) {
                        return ;
                    }
                    else {
                        showNetError(result.code);
                    }
                }
            });
        }
    }

    /**
     * 支付事件打点
     * - 价格区间、支付方式等
     */
    private void trackPayEvent(String eventName, @Nullable String result) {
        // Nothing is sent in debug builds.
        if (GameApp.isDebug()) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        String priceTotal = "";
        float price = payInfo.amount;
        // Buckets use strict lower bounds: an amount of 50.0 falls in "31~50", while 50.5 falls in
        // "51~100".
        if (price > 1000) {
            priceTotal = "";
        } else if (price > 500) {
            priceTotal = "";
        } else if (price > 200) {
            priceTotal = "";
        } else if (price > 100) {
            priceTotal = "";
        } else if (price > 50) {
            priceTotal = "51~100";
        } else if (price > 30) {
            priceTotal = "31~50";
        } else {
            priceTotal = "";
        }
        map.put("price", priceTotal);
        map.put("mode", "" + payInfo.payMode);
        map.put("payType", "" + selectedPayType);
        // Only purchases add a game and category entry; a null game, a null name, or a null or
        // empty category is replaced by a default before formatting.
        if (payInfo.payMode == PayMode.ENPayMode_BuyPay) {
            String gameName = String.format(
                  ""
                , payInfo.game == null || payInfo.game.name == null? "" : payInfo.game.name
                , payInfo.category == null || payInfo.category.equals("")? "" : payInfo.category);
            map.put("game_category", gameName);
        }
        // result is null for the request event and holds the outcome name for the result event.
        if (result != null) {
            map.put("result", result);
        }
        AnalyticsTracker.getInstance().onEvent(getActivity(), eventName, map);
    }

}
