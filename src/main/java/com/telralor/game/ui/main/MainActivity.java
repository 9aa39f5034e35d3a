/*
 * Starts from TitlebarActivityRoot, which sets up the title bar and adds the content fragment, and
 * then starts loading the game data and the notices. The content is a list fragment built from
 * ENTRIES. A tap on a row calls open with its position, which starts a dedicated activity or
 * ScreenActivity for the chosen fragment class. Updates are only logged; notices are shown in a
 * dialog while the activity is still alive.
 */
package com.telralor.game.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telralor.game.GameApp;
import com.telralor.game.e.g.update.NoticeManager;
import com.telralor.game.e.g.update.UpdateManager;
import com.telralor.game.roots.TitlebarActivityRoot;
import com.telralor.game.ui.main.ModelMatch.ModelMatchFgt;
import com.telralor.game.ui.main.PaoJieDan.OpenWorkerFragment;
import com.telralor.game.ui.main.PaoJieDan.SelectGameForPaojieDanFrag;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.user.balance.MallDepositDetailFgt;
import com.telralor.game.ui.user.balance.RechargeMonenyFgt;
import com.telralor.game.ui.user.balance.SelectBankFgt;
import com.telralor.game.ui.user.benefit.UserBenefitsFrag;
import com.telralor.game.ui.user.order_exception.OrderExceptionHistory;
import com.telralor.game.ui.user.player.AddZhuanYeFragment;
import com.telralor.game.ui.user.player.PlayerOrderActivity;

import org.apache.log4j.Logger;

/**
 * The launcher: loads the game list and the notices, shows a notice, and lists an entry for each
 * top-level screen.
 */
public class MainActivity extends TitlebarActivityRoot
        implements UpdateManager.UpdateListener, NoticeManager.NoticeCallback {
    private static final Logger LOG = Logger.getLogger(MainActivity.class);

    // the top-level screens' entries
    static final String[] ENTRIES = {"登录", "我的订单", "点卡订单", "接单", "我的抛单", "开通接单功能", "我的红包",
            "保证金明细", "充值", "银行卡", "选择专业", "我接的订单", "异常记录", "模特大赛"};

    /**
     * The shared logger goes to TitlebarActivityRoot, which logs each creation.
     */
    public MainActivity() {
        super(LOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity passes itself to both loads; it implements UpdateManager.UpdateListener and
        // NoticeManager.NoticeCallback.
        GameApp.getGameManager(this).loadGameData(this);
        NoticeManager.getInstance().loadMessages(this);
    }

    /**
     * The list position matches the ENTRIES index because the adapter is built straight from that
     * array. The cast means this fragment works only inside MainActivity.
     */
    public static class Entries extends ListFragment {
        @Override
        public void onListItemClick(ListView list, View view, int position, long id) {
            ((MainActivity) getActivity()).open(position);
        }
    }

    @Override
    protected Fragment createContentFragment() {
        ListFragment entries = new Entries();
        // The built-in one-line row layout shows each entry as plain text.
        entries.setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ENTRIES));
        return entries;
    }

    void open(int entry) {
        // Each case number is an index in ENTRIES, so adding or reordering entries needs the cases
        // moved to match. Indexes with no case do nothing.
        switch (entry) {
            case 0:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case 1:
                // Three entries open the same order activity and differ only in pagetype: 1 here,
                // 2 for the next case and 3 for case 11.
                startActivity(new Intent(this, PlayerOrderActivity.class).putExtra("pagetype", 1));
                break;
            case 2:
                startActivity(new Intent(this, PlayerOrderActivity.class).putExtra("pagetype", 2));
                break;
            case 3:
                // Cases 3 and 4 open the same game picker and differ only in the mode passed under
                // MODE_KEY.
                startActivity(ScreenActivity.intent(this, SelectGameForPaojieDanFrag.class)
                        .putExtra(SelectGameForPaojieDanFrag.MODE_KEY, SelectGameForPaojieDanFrag.MODE_JIE_DAN));
                break;
            case 4:
                startActivity(ScreenActivity.intent(this, SelectGameForPaojieDanFrag.class)
                        .putExtra(SelectGameForPaojieDanFrag.MODE_KEY, SelectGameForPaojieDanFrag.MODE_MY_PAO_DAN));
                break;
            case 5:
                startActivity(ScreenActivity.intent(this, OpenWorkerFragment.class));
                break;
            case 6:
                startActivity(ScreenActivity.intent(this, UserBenefitsFrag.class));
                break;
            case 7:
                startActivity(ScreenActivity.intent(this, MallDepositDetailFgt.class));
                break;
            case 8:
                startActivity(ScreenActivity.intent(this, RechargeMonenyFgt.class));
                break;
            case 9:
                startActivity(ScreenActivity.intent(this, SelectBankFgt.class));
                break;
            case 10:
                startActivity(ScreenActivity.intent(this, AddZhuanYeFragment.class));
                break;
            case 11:
                startActivity(new Intent(this, PlayerOrderActivity.class).putExtra("pagetype", 3));
                break;
            case 12:
                startActivity(ScreenActivity.intent(this, OrderExceptionHistory.class));
                break;
            case 13:
                startActivity(ScreenActivity.intent(this, ModelMatchFgt.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isReady() {
        // Used as the guard for showing dialogs; it is false once the activity is finishing or
        // destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onUpdated(boolean ok) {
        // The result is only logged; the entry list does not depend on it.
        LOG.info("game list " + (ok ? "loaded" : "not loaded"));
    }

    @Override
    public void onNotice(String title, String text) {
        // A notice that arrives after the activity started finishing is dropped, because a dialog
        // cannot be shown on a dead window.
        if (isReady()) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(text)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void onFinished() {
    }
}
