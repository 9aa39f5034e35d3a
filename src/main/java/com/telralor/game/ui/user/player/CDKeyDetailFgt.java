/*
 * Shows one cdkey order. setOrderNo must be called before the view is built. createView shows the
 * order number and calls loadCdKey, which turns on the loading overlay and asks a new CDKeyManager
 * for the key, with a CDKeyLoadCallback bound to this fragment. showCdKey then writes the key into
 * cdkey_text and leaves the text unchanged when the entry is null.
 */
package com.telralor.game.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.game.logic.cdkey.CDKeyData;
import com.telralor.game.logic.cdkey.CDKeyManager;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.zb.R;

/**
 * Cdkey订单的详情界面
 */
public class CDKeyDetailFgt extends FragmentRoot {

    public CDKeyDetailFgt() {
    }

    View rootView;
    String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.cdkey_detail_fgt, container, false);
        setupTitle();

        TextView orderText = (TextView) this.rootView.findViewById(R.id.orderno_text);
        orderText.setText(this.orderNo);

        loadCdKey();

        return this.rootView;
    }

    /**
     * 加载Cdkey
     */
    void loadCdKey() {
        showLoading(true, false);

        // A fresh CDKeyManager is created for each load, so nothing carries over between calls.
        CDKeyManager manage = new CDKeyManager();
        manage.queryCdKey(this.orderNo, new CDKeyLoadCallback(this));
    }

    void showCdKey(CDKeyData.Entry cdKey) {
        if (cdKey != null) {
            TextView cdkeyText = (TextView)rootView.findViewById(R.id.cdkey_text);
            cdkeyText.setText(cdKey.key);
        }
    }

    @Override
    public void onRefresh(int resID) {
        // The title is set up again on every refresh, as well as when the view is created.
        this.setupTitle();
    }

    void setupTitle() {
        LoadingDialog dlg = new LoadingDialog(getActivity());
        dlg.show();
        dlg.setTitle("cdkey");
        dlg.setRightButtonVisible(false);
    }

}
