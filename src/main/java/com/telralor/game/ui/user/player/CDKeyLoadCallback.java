/*
 * Receives a CDKeyManager query result for CDKeyDetailFgt: it hides the fragment's loading and
 * shows the returned entry.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.logic.cdkey.CDKeyData;
import com.telralor.game.logic.cdkey.CDKeyManager;

class CDKeyLoadCallback implements CDKeyManager.QueryCallback {
    final CDKeyDetailFgt fragment;

    CDKeyLoadCallback(CDKeyDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onQueried(CDKeyData.Entry entry) {
        // Loading is hidden before the entry is drawn.
        fragment.showLoading(false, false);
        fragment.showCdKey(entry);
    }
}
