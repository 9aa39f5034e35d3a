package com.telralor.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.game.model.pay.PayInfo;
import com.telralor.game.ui.pay.PayGoodsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the mall server's replies ("error" 0 is success, "msg" says why not) and compares
 * versions.
 */
public class JsonChecker {
    private static final String ERROR_KEY = "error";
    private static final String MESSAGE_KEY = "msg";
    // the version of the JSON that the app posts ("jsonver")
    public static final int JSON_VERSION = 1;

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0.
     * Returns below 0, 0 or above 0 as a is older than, equal to or newer than b.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); ++i) {
            int va = i < pa.length ? PriceUtil.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? PriceUtil.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Whether the reply says success; the text is read when no object is given.
     */
    public static boolean isSuccess(JSONObject json, String text) {
        json = read(json, text);
        return json != null && json.optInt(ERROR_KEY, -1) == 0;
    }

    /**
     * The reply's message, or defaultValue when it has none.
     */
    public static String getMessage(JSONObject json, String text, String defaultValue) {
        json = read(json, text);
        return json == null ? defaultValue : json.optString(MESSAGE_KEY, defaultValue);
    }

    /**
     * Opens the payment of payInfo; its result (request 260) reaches the fragment.
     */
    public static void startPay(Activity activity, Fragment fragment, PayInfo payInfo) {
        Intent intent = new Intent(activity, PayGoodsActivity.class);
        intent.putExtra(PayGoodsActivity.PAY_DATA_KEY, payInfo);
        fragment.startActivityForResult(intent, 260);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static JSONObject read(JSONObject json, String text) {
        if (json != null || text == null) {
            return json;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
