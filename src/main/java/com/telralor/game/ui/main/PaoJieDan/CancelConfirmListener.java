/*
 * Confirm-dialog listener for cancelling an order. Once the user confirms, it posts the stored
 * order number to the server's removal endpoint and hands the reply to the callback given at
 * construction. Dismissing the dialog sends nothing.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.content.Context;

import com.telralor.game.GameApp;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class CancelConfirmListener implements ConfirmDialog.Listener {
    final String pjNo;
    final Context context;
    final ServerConfig.RequestCallback listener;

    CancelConfirmListener(String pjNo, Context context, ServerConfig.RequestCallback listener) {
        this.pjNo = pjNo;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        // 按ok键.
        String url = ServerConfig.SERVER_URL + "/mall/index.php/Paojiedan/dan_remove/";

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();

        listParams.add(new BasicNameValuePair("", pjNo));
        // The caller's callback, not this class, reacts to the server's answer, so the dialog
        // closes with no local change of state.
        GameApp.getServerApi(context).post(url, listParams, true, listener);
    }

    @Override
    public void onCancel() {
    }
}
