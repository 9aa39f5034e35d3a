/*
 * Deletes a card through post, which BankDefaultClickListener also uses; only the action suffix
 * after /mall/index.php/ differs between the two.
 */
package com.telralor.game.ui.user.balance;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.config.ServerConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the long-pressed card.
 */
class BankDeleteClickListener implements View.OnClickListener {
    final SelectBankItemLongClickListener owner;
    final int position;

    BankDeleteClickListener(SelectBankItemLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        post(owner.fragment, "bank/delete", position);
    }

    /**
     * Asks the mall server to do the action on the card, closes the popup and shows the cards anew.
     */
    static void post(final SelectBankFgt fragment, String action, int position) {
        fragment.popupWindow.dismiss();
        List<NameValuePair> params = new ArrayList<>();
        // The id is looked up in the loaded list by position, so that list must still hold the
        // rows it showed.
        params.add(new BasicNameValuePair(SelectBankFgt.BANK_ID_KEY, fragment.bankId(position)));
        GameApp.getServerApi(fragment.getActivity()).post(ServerConfig.SERVER_URL + "/mall/index.php/" + action, params, true,
                (ok, message) -> {
                    // Only a failure (ok other than 1) is toasted, and only while the fragment is
                    // active.
                    if (ok != 1 && fragment.isActive()) {
                        ToastUtil.show(fragment.getActivity(), message);
                    }
                    // Reloads after success and failure alike.
                    fragment.refresh();
                });
    }
}
