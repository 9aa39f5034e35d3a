package com.telralor.game.roots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;

/**
 * An activity with a title bar (back button, title, right button) above the fragment that
 * createContentFragment gives; the screens set the bar through LoadingDialog.
 */
public abstract class TitlebarActivityRoot extends FragmentActivity {
    protected final Logger log;

    public TitlebarActivityRoot(Logger log) {
        this.log = log;
    }

    protected abstract Fragment createContentFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titlebar_activity);
        LoadingDialog bar = new LoadingDialog(this);
        bar.show();
        bar.setTitle(getTitle().toString());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.titlebar_content, createContentFragment()).commit();
        }
        log.info("created " + getClass().getSimpleName());
    }
}
