package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay payment SDK (a billing service that can't be had here): it opens its
 * pay activity for request 10, which answers in the "pay_result" extra.
 */
public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Activity activity, Class<? extends Activity> payActivity,
                                     String spId, String sysProvider, String payNo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", payNo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
