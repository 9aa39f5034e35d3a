/*
 * Activity-result hook for the order fragment. When the login screen returns a signed-in result it
 * resubmits the order, and it returns false in every case.
 */
package com.telralor.game.ui.main.PaoJieDan;

import android.content.Intent;

import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.login.LoginActivity;

class PaoDanActivityResultListener implements FragmentRoot.ResultListener {
    final MyPaoDanFgt fragment;

    PaoDanActivityResultListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a login that did not end signed in, are ignored.
        if (requestCode == LoginActivity.REQUEST_CODE) {
            if (resultCode == LoginActivity.RESULT_SIGNED_IN) {
                fragment.submit();
            }
        }

        return false;
    }
}
