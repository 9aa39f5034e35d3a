/*
 * Loads the user's cards through one DataLoader and lists them in loader order, so a list position
 * indexes straight into loader.getItems(). Tap and long-press listeners act on that position:
 * selectBank returns the card's bank id to the opener, and the popup actions post it to the server
 * and then call refresh.
 */
package com.telralor.game.ui.user.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.net.loader.DataLoader;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in user's bank cards: a tap picks one for the opener, a long press offers to make it
 * the default card or to delete it.
 */
public class SelectBankFgt extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(SelectBankFgt.class);
    /**
     * Used both as the extra key of the selection result and as the card id parameter of the popup
     * actions.
     */
    public static final String BANK_ID_KEY = "bank_id";

    final DataLoader loader = new DataLoader(ServerConfig.SERVER_URL + "/mall/index.php/bank/get_banks");
    View rootView;
    View popupView;
    /**
     * Dismissed by the card listeners before each popup action.
     */
    PopupWindow popupWindow;

    public SelectBankFgt() {
        super(LOG);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_bank, container, false);
        showTitle("选择银行卡");
        ListView list = (ListView) rootView.findViewById(R.id.bank_list);
        list.setOnItemClickListener(new SelectBankItemClickListener(this));
        list.setOnItemLongClickListener(new SelectBankItemLongClickListener(this));
        refresh();
        return rootView;
    }

    /**
     * Runs at view creation and after every popup action.
     */
    final void refresh() {
        loader.load(new SelectBankCallback(this));
    }

    /**
     * Shows the loaded cards, the default one marked.
     */
    void loadBanks() {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < loader.getItems().length(); ++i) {
            JSONObject card = loader.getItems().optJSONObject(i);
            // A card with bank_name B, card_no 1234 and is_default true becomes "B 1234 (默认)"; a
            // missing string gives empty text.
            rows.add(card.optString("bank_name") + " " + card.optString("card_no") + (card.optBoolean("is_default") ? " (默认)" : ""));
        }
        ((ListView) rootView.findViewById(R.id.bank_list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    String bankId(int position) {
        // The position must lie within the loaded items.
        return loader.getItems().optJSONObject(position).optString("bank_id");
    }

    /**
     * Hands the card to the opener and goes back to it.
     */
    static void selectBank(SelectBankFgt frag, View view, int position) {
        Intent data = new Intent().putExtra(BANK_ID_KEY, frag.bankId(position));
        if (frag.getTargetFragment() != null) {
            // A target fragment gets the result directly; otherwise the result is set on the
            // activity.
            frag.getTargetFragment().onActivityResult(frag.getTargetRequestCode(), Activity.RESULT_OK, data);
        } else {
            frag.getActivity().setResult(Activity.RESULT_OK, data);
        }
        // Leaves the screen in both cases.
        frag.getActivity().onBackPressed();
    }
}
