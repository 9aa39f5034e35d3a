package com.telralor.game.ui.main.PaoJieDan;

import android.view.View;

import com.telralor.game.roots.TabViewBase;

class TabClickListener implements View.OnClickListener {
    final com.telralor.game.ui.main.PaoJieDan.JieDanGoodsTabView tabView;

    TabClickListener(com.telralor.game.ui.main.PaoJieDan.JieDanGoodsTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onClick(View v) {
        TabViewBase.TabPage page = tabView.getCurrentPage();
        if (page != null) {
            JieDanGoodsView view = (JieDanGoodsView) page;
            view.reload(true);
        }
    }
}
