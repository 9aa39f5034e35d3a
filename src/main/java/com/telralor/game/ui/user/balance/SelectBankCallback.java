/*
 * Reacts to a DataLoader load finishing: the fragment reloads its banks only when the load
 * succeeded and its view already exists, otherwise nothing happens.
 */
package com.telralor.game.ui.user.balance;

import com.telralor.game.net.loader.DataLoader;

class SelectBankCallback implements DataLoader.LoadListener {
    final SelectBankFgt fragment;

    SelectBankCallback(SelectBankFgt selectBankFgt) {
        this.fragment = selectBankFgt;
    }

    @Override
    public void onLoaded(boolean isSuccess) {
        if (isSuccess && this.fragment.isViewCreated()) {
            this.fragment.loadBanks();
        }
    }
}
