package com.telralor.game.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telralor.game.zb.R;

/**
 * Shows a screen in the current activity's content, over or instead of the one that opens it.
 */
public class FragmentNavigator {
    public static class NavigateOptions {
        public int animType;
        public boolean addToBackStack = true;
        public boolean clearStack;
        public boolean replaceCurrent;

        public static NavigateOptions create() {
            return new NavigateOptions();
        }
    }

    /**
     * Opens the screen over the current one (back goes back to it); the screen may answer the
     * opener through its target fragment with requestCode.
     */
    public static void open(Fragment from, Fragment to, int requestCode, boolean replaceCurrent) {
        to.setTargetFragment(from, requestCode);
        NavigateOptions options = NavigateOptions.create();
        options.replaceCurrent = replaceCurrent;
        navigate(from, to, options);
    }

    public static void navigate(Fragment from, Fragment to, NavigateOptions options) {
        FragmentManager manager = from.getFragmentManager();
        if (options.clearStack) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (options.replaceCurrent) {
            transaction.remove(from);
        } else {
            transaction.hide(from);
        }
        transaction.add(R.id.titlebar_content, to);
        if (options.addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
