package com.alipay.sdk;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK (a billing service that can't be had here): it takes no
 * money and answers unpaid, unless a test's own call set answerPaid.
 */
public class AlipayClient {
    public static volatile boolean answerPaid;

    /**
     * Pays the order; true when it was paid.
     */
    public static boolean pay(Activity activity, String orderInfo) {
        return answerPaid;
    }
}
