/*
 * Region-load callback for the order fragment. Once regions arrive and the fragment's view exists,
 * it binds the region and server pickers in the root view; a failed load shows a toast.
 */
package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.region.RegionLoadCallback;
import com.telralor.game.zb.R;

class PaoDanRegionCallback implements RegionLoadCallback {
    final MyPaoDanFgt fragment;

    PaoDanRegionCallback(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isActive();
    }

    @Override
    public void onLoaded(Object _req, boolean _jsonTipOpt) {
        // Nothing is done before the view is created, since binding looks up views in rootView.
        if (fragment.isViewCreated()) {
            if (_jsonTipOpt) {
                fragment.regionHelper.bindRegionViews(fragment.rootView, R.id.role_game_region, R.id.role_game_server);
            } else {
                ToastUtil.show(fragment.getActivity(), "");
            }
        }
    }
}
