/*
 * Lets either side of a PaoDanOrder request a refund. configure supplies the callback, order and
 * role; createView builds the form; submitRefund checks the reason, the indemnity choice and the
 * contact fields before posting to the order/refund endpoint. Role 1 must pick an indemnity in a
 * radio group and sends buyer_* fields. Any other role has that group hidden and sends seller_*
 * fields, and role 2 also gets a prefilled reason. The reply goes to RefundResultCallback.
 */
package com.telralor.game.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.ui.user.order_exception.ReportTextWatcher;
import com.telralor.game.util.AccountCrypto;
import com.telralor.game.zb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class ApplyRefundFgt extends FragmentRoot {

    private static final Logger logger = Logger.getLogger(ApplyRefundFgt.class);

    public ApplyRefundFgt() {
        super(logger);
        // -1 means no indemnity chosen yet. IndemnityCheckedListener is the only thing here that
        // can change it, and other roles send it as -1.
        this.indemnity = -1;
    }

    public interface RefundCallback {
        public void onRefundDone(boolean bRefreshDetail);
    }

    /**
     * Call this before the view is created, because bindViews reads role and submitRefund
     * dereferences order without null checks.
     */
    public void configure(RefundCallback callback,
                          PaoDanOrder p,
                          int role) {
        this.callback = callback;
        this.order = p;
        this.role = role;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.player_apply_refund_fgt, container, false);

        refreshTitle();
        bindViews();

        return this.rootView;
    }

    @Override
    public void onRefresh(int resID) {
        refreshTitle();
    }

    void refreshTitle() {
        LoadingDialog dlg = new LoadingDialog(getActivity());
        dlg.show();
        if (this.role == 1) {
            dlg.setTitle("");
        } else {
            dlg.setTitle("");
        }
        dlg.setRightButtonVisible(false);
    }

    private void bindViews() {
        // 退单原因
        EditText editReason = (EditText)this.rootView.findViewById(R.id.refund_reason_info);
        // The prefilled reason for role 2 is already long enough to pass the six-character minimum
        // in submitRefund.
        if (this.role == 2) {
            editReason.setText("玩家角色不满足代练要求");
        }


        TextView inputCounter = (TextView)this.rootView.findViewById(R.id.input_tip);
        editReason.addTextChangedListener(new ReportTextWatcher(this, editReason, inputCounter));

        RadioGroup rgIndemnity = (RadioGroup)this.rootView.findViewById(R.id.refund_indemnity_rg);
        if (this.role == 1) {
            // Only role 1 can set indemnity; for any other role the radio group and its tip are
            // hidden, so indemnity stays -1.
            rgIndemnity.setOnCheckedChangeListener(new IndemnityCheckedListener(this));
        } else {
            rgIndemnity.setVisibility(View.GONE);
            TextView tipIndemnity = (TextView)this.rootView.findViewById(R.id.refund_indemnity_tip_tv);
            tipIndemnity.setVisibility(View.GONE);
        }

        Button btnSubmit = (Button)this.rootView.findViewById(R.id.refund_btn);
        btnSubmit.setOnClickListener(new RefundSubmitClickListener(this));

        // 显示手机号
        TextView editPhone = (TextView)this.rootView.findViewById(R.id.phone);
        // Prefills the phone from the logged-in account. submitRefund later casts the view with id
        // phone to EditText, so it must be one.
        editPhone.setText(GameApp.getUserManager(getActivity()).getAccount().getPhone());
    }

    void submitRefund() {
        EditText editReason = (EditText)this.rootView.findViewById(R.id.refund_reason_info);
        String strReason = editReason.getText().toString();
        int nReasonLen = strReason.length();
        // Reasons under 6 characters are rejected: "abcde" (5) stops here, while "abcdef" passes.
        if (nReasonLen < 6) {
            ToastUtil.show(getActivity(), "");
            return;
        }

        if (this.indemnity == -1 && this.role == 1) {
            ToastUtil.show(getActivity(), "请选择赔付要求");
            return;
        }

        EditText editPhone = (EditText)this.rootView.findViewById(R.id.phone);
        String phoneNumber = editPhone.getText().toString();
        EditText editQQ = (EditText)this.rootView.findViewById(R.id.qq);
        String qqNumber = editQQ.getText().toString();
        EditText editWeixin = (EditText)this.rootView.findViewById(R.id.weixin);
        String weixinNumber = editWeixin.getText().toString();

        // At least one contact must look complete: a phone of 11 or more characters, a QQ of 4 or
        // more, or a weixin of 3 or more. For example, an empty phone with QQ "12345" passes, but
        // phone "1380000" alone fails.
        if (phoneNumber.length() < 11 && qqNumber.length() < 4 && weixinNumber.length() < 3) {
            ToastUtil.show(getActivity(), "");
            return;
        }

        // The loading overlay starts only after every check has passed.
        showLoading(true, false);

        final String httpUrl = ServerConfig.SERVER_URL + "/mall/index.php/order/refund/";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderno", this.order.orderNo));
        params.add(new BasicNameValuePair("reason", strReason));
        // Every contact value goes through AccountCrypto.encrypt, empty ones included, and the
        // field prefix follows the role.
        if (this.role == 1) {
            params.add(new BasicNameValuePair("buyer_phone", AccountCrypto.encrypt(phoneNumber)));
            params.add(new BasicNameValuePair("buyer_qq", AccountCrypto.encrypt(qqNumber)));
            params.add(new BasicNameValuePair("buyer_weixin", AccountCrypto.encrypt(weixinNumber)));
        } else {
            params.add(new BasicNameValuePair("seller_phone", AccountCrypto.encrypt(phoneNumber)));
            params.add(new BasicNameValuePair("seller_qq", AccountCrypto.encrypt(qqNumber)));
            params.add(new BasicNameValuePair("seller_weixin", AccountCrypto.encrypt(weixinNumber)));
        }

        // For example, a role 2 request sends apply_role=2 and require_indemnity=-1.
        params.add(new BasicNameValuePair("apply_role", String.valueOf(this.role)));
        params.add(new BasicNameValuePair("require_indemnity", String.valueOf(this.indemnity)));

        GameApp.getServerApi(getActivity()).post(httpUrl, params, true, new RefundResultCallback(this));
    }

    int indemnity;

    View rootView;
    int role;
    PaoDanOrder order;
    RefundCallback callback;
}
