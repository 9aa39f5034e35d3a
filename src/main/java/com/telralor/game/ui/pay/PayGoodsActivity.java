/*
 * Hosts the order payment screen: it reads the PayInfo passed in the launching Intent and gives it
 * to a PayGoodsFragment, which becomes the content. Hosted fragments can register one back-press
 * interceptor and one activity-result listener. Each slot holds a single reference, so registering
 * replaces the earlier one, and clearing sets it to null whatever argument is passed. Activity
 * results go to the listener after the base handling, and a back press is consumed when the
 * interceptor returns true.
 */
package com.telralor.game.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * 订单支付 页面
 */
public class PayGoodsActivity extends TitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(PayGoodsActivity.class);

    /**
     * Intent extra key under which the caller must put a Serializable PayInfo, because
     * createContentFragment casts the extra to that type.
     */
    public final static String PAY_DATA_KEY = "PAYDATAKEY";

    private BackPressInterceptor backPressInterceptor;

    private ActivityResultListener resultListener;

    public interface BackPressInterceptor {
        /**
         * 返回true，表示不会继续fragment的退出，由拦截器自己处理任务
         */
        boolean intercept();
    }

    public interface ActivityResultListener {
        boolean onResult(int requestCode, int resultCode, Intent data);
    }

    public PayGoodsActivity() {
        super(LOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createContentFragment() {
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent.
        PayInfo payInfo = (PayInfo) intent.getSerializableExtra(PAY_DATA_KEY);

        PayGoodsFragment fragment = new PayGoodsFragment();
        fragment.setPayInfo(payInfo);
        return fragment;
    }

    public void setResultListener(ActivityResultListener listener) {
        resultListener = listener;
    }

    public void clearResultListener(ActivityResultListener listener) {
        resultListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultListener != null) {
            boolean flag = resultListener.onResult(requestCode, resultCode, data);
            if (flag) {
            }
        }
    }

    public void setBackPressInterceptor( BackPressInterceptor  interceptor) {
        this.backPressInterceptor = interceptor;
    }

    public void clearBackPressInterceptor( BackPressInterceptor  interceptor) {
        this.backPressInterceptor = null;
    }

    @Override
    public void onBackPressed() {
        // The short-circuit skips intercept() when no interceptor is set; a true result returns
        // before the default back navigation runs.
        if (backPressInterceptor != null && this.backPressInterceptor.intercept()) {
            return;
        }
        super.onBackPressed();
    }
}
