/*
 * Game picker that leads into the order lists. createView reads the mode from the launching
 * intent, sets up the title and shows one entry for the game with id lol, fetching its category
 * first when the manager lacks it. A tap goes through onGameSelected, which loads the tapped
 * game's category if it is missing. It then opens JieDanGoodsTabView in MODE_JIE_DAN, or
 * MyAllPaoDanGoodsView otherwise, passing the game code.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.ImageHelper;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.logic.game.GameDefine;
import com.telralor.game.e.g.update.GameListItem;
import com.telralor.game.e.g.update.UpdateManager;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.zb.R;

public class SelectGameForPaojieDanFrag extends FragmentRoot implements UpdateManager.LoadCallback {
    public static final String MODE_KEY = "Mode_Key";
    public static final int MODE_JIE_DAN = 0; // 接单
    public static final int MODE_MY_PAO_DAN = 1; // 我的抛单
    View rootView = null;
    ListView gameList;
    /**
     * Holds at most one entry and is set only in showGames.
     */
    GameListItem[] games;
    int mode = MODE_JIE_DAN;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_game_for_product, container, false);
        // A missing extra falls back to MODE_JIE_DAN; any value other than MODE_JIE_DAN, not only
        // MODE_MY_PAO_DAN, opens MyAllPaoDanGoodsView.
        mode = getActivity().getIntent().getIntExtra(MODE_KEY, MODE_JIE_DAN);
        setupActionBar();
        loadGameList();
        // gameList is assigned in loadGameList, so the click listener must be bound after it.
        bindItemClick();
        return rootView;
    }

    @Override
    public void onRefresh(int dataId) {
        // A new LoadingDialog is built on each refresh to restore the title and cancel button.
        setupActionBar();
    }

    private void setupActionBar() {
        LoadingDialog progress = new LoadingDialog(getActivity());
        progress.setTitle("选择游戏");
        progress.setButton(0, new CancelClickListener(this));
        progress.setRightButtonVisible(false);
    }

    private void loadGameList() {
        gameList = (ListView)rootView.findViewById(R.id.product_game_lv);
        // With no PC game known, nothing is loaded and the list keeps no adapter.
        if (GameApp.getGameManager(null).count(GameDefine.EnGameType.EnGameType_Pc) != 0){
            // PC端
            if (GameApp.getGameManager(null).findById("lol") != null) {
                showGames();
            } else {
                // GameLoadCallback calls showGames when the request returns; showGames checks
                // again and shows nothing if lol is still missing.
                GameApp.getGameManager(null).requestCategory("lol", new GameLoadCallback(this));
            }
        }
    }

    final void showGames() {
        GameListItem item = GameApp.getGameManager(null).findById("lol");
        if (item != null) {
            this.games = new GameListItem[]{item};
            GameListAdapter adapter = new GameListAdapter();
            this.gameList.setAdapter(adapter);
        }
    }

    private void bindItemClick() {
        gameList.setOnItemClickListener(new GameItemClickListener(this));
    }

    final void onGameSelected(final String gameCode) {
        // A missing category is fetched first with this fragment as callback, so onLoaded opens
        // the list; a category already known opens it at once.
        if (GameApp.getGameManager(null).getCategory(gameCode) == null) {
            showLoading(true, false);
            GameApp.getGameManager(null).requestCategory(gameCode, this);
        } else {
            openGoodsView(gameCode);
        }
    }

    @Override
    public void onLoaded(String gameCode, boolean bGetExistDatas) {
        showLoading(false, false);
        // On failure the loading indicator is hidden before the error toast, so the picker stays
        // usable for another tap.
        if (bGetExistDatas == false) {
            ToastUtil.show(getActivity(), "数据出错了");
        } else {
            openGoodsView(gameCode);
        }
    }

    public void openGoodsView(String gameCode) {
        if (this.mode == MODE_JIE_DAN) {
            JieDanGoodsTabView frag = new JieDanGoodsTabView();
            frag.setGameCode(gameCode);
            FragmentNavigator.open(this, frag, 0, false);
        } else {
            // 抛单
            MyAllPaoDanGoodsView frag = new MyAllPaoDanGoodsView();
            frag.setGameCode(gameCode);
            FragmentNavigator.open(this, frag, 0, false);
        }
    }

    /**
     * getCount treats a null games array as empty.
     */
    private class GameListAdapter extends BaseAdapter {
        public GameListAdapter() {
        }

        @Override
        public int getCount() {
            return games!=null?games.length:0;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView(int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return inflater.inflate(R.layout.listview_common_one_item, null);
        }

        public void bindItem(View itemView, int position) {
            // image
            ImageView imageView = (ImageView)itemView.findViewById(R.id.game_image);
            // Recycled rows are rebound each time, so the image and title always match the
            // position.
            ImageHelper.displayImage(games[position].iconUrl, imageView);
            imageView.setVisibility(View.VISIBLE);

            TextView title = (TextView)itemView.findViewById(R.id.lv_item_title);
            title.setText(games[position].name);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;

            if (itemView == null) {
                itemView = createItemView(position);
            }

            bindItem(itemView, position);
            return itemView;
        }
    };
}
