package com.telralor.game.ui.main.PaoJieDan;

import android.content.Intent;

import com.telralor.game.roots.FragmentRoot;

class PaoDanActivityResultListener implements FragmentRoot.ResultListener {
    final MyPaoDanFgt fragment;

    PaoDanActivityResultListener(MyPaoDanFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            if (resultCode == 1) {
                fragment.submit();
            }
        }

        return false;
    }
}
