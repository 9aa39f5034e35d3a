/*
 * Click handler that retries by calling the order fragment's submit again.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MyPaoDanFgt fragment;

    ReloadClickListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submit();
    }
}
