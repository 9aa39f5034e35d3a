package com.telralor.game.ui.user.seller;

import android.view.View;

import com.telralor.game.GameApp;
import com.telralor.game.core.user.UserAccount;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.PaoJieDan.OpenWorkerFragment;
import com.telralor.game.util.FragmentNavigator;

/**
 * Taking orders needs the order-taking function: a user without it is sent to open it (paid).
 */
public class SellerOrderInfo {
    public interface OnSwitchListener {
        void onMineSwitch(boolean isMine);

        void onFreeSwitch(boolean doFree);
    }

    /**
     * A taking that waits for the order-taking function to be opened.
     */
    public static class SellerOrder {
        final OnSwitchListener listener;

        SellerOrder(OnSwitchListener listener) {
            this.listener = listener;
        }

        /**
         * The function was paid for (it is now the user's), or not.
         */
        public void onPayResult(boolean paid) {
            listener.onMineSwitch(paid);
        }
    }

    /**
     * The signed-in user has the order-taking function.
     */
    public static boolean isVerified() {
        UserAccount account = GameApp.getUserManager(null).getAccount();
        return GameApp.getUserManager(null).isLoggedIn() && account != null && account.isWorker;
    }

    /**
     * Signs in first when nobody is signed in; otherwise opens the order-taking function.
     */
    public static void requestVerify(FragmentRoot fragment, View view, OnSwitchListener listener) {
        if (!GameApp.getUserManager(null).isLoggedIn()) {
            LoginActivity.start(fragment.getActivity(), fragment);
            return;
        }
        OpenWorkerFragment open = new OpenWorkerFragment();
        open.setSellerOrder(new SellerOrder(listener));
        FragmentNavigator.open(fragment, open, 0, false);
    }
}
