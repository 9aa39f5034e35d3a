package com.telralor.game.ui.main.PaoJieDan;

import com.telralor.game.roots.TabViewBase;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.zb.R;

/**
 * Two tabs: position 0 lists orders waiting to be taken, position 1 lists taken ones. setGameCode must
 * come before tabs are created, since its value becomes each page's game code.
 */
public class JieDanGoodsTabView extends TabViewBase {
    String gameCode;

    private static final String[] TAB_TITLES = {"抢单", "已被接单"};

    public JieDanGoodsTabView() {
        setTabScrollable(false);
    }

    @Override
    public int getTabCount() {
        return TAB_TITLES.length;
    }

    @Override
    public String getTabTitle(int position) {
        // position must be 0 or 1.
        return TAB_TITLES[position];
    }

    @Override
    public TabPage createTabPage(int position) {
        JieDanGoodsView view = new JieDanGoodsView();
        view.setGameCode(gameCode);
        view.init(this, (position == 0 ? JieDanGoodsView.TYPE_PENDING : JieDanGoodsView.TYPE_TAKEN));

        return view;
    }



    @Override
    public void setupTitleBar() {
        LoadingDialog loadingView = new LoadingDialog(getActivity());
        loadingView.showBackButton();
        loadingView.setTitle("接单区");

        loadingView.setRightButton(R.drawable.default_ptr_rotate, new TabClickListener(this));
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }
}
