/*
 * Click handler that reloads the tab view's current page, passing true, and does nothing when no
 * page is current.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

import com.telralor.game.roots.TabViewBase;

class TabClickListener implements View.OnClickListener {
    final JieDanGoodsTabView tabView;

    TabClickListener(JieDanGoodsTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onClick(View v) {
        TabViewBase.TabPage page = tabView.getCurrentPage();
        if (page != null) {
            page.reload(true);
        }
    }
}
