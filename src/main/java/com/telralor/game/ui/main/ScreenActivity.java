/*
 * Hosts a fragment chosen at launch: intent stores the fragment class name under SCREEN_KEY, and
 * createContentFragment reads that name back and instantiates the class.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.game.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * Shows the screen (a fragment) that its intent names, for the screens that are not activities.
 */
public class ScreenActivity extends TitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(ScreenActivity.class);
    static final String SCREEN_KEY = "screen";

    public ScreenActivity() {
        super(LOG);
    }

    static Intent intent(Context context, Class<? extends Fragment> screen) {
        return new Intent(context, ScreenActivity.class).putExtra(SCREEN_KEY, screen.getName());
    }

    @Override
    protected Fragment createContentFragment() {
        // Fragment.instantiate builds the class through its no-argument constructor, so every
        // screen passed to intent needs a public one.
        return Fragment.instantiate(this, getIntent().getStringExtra(SCREEN_KEY));
    }
}
