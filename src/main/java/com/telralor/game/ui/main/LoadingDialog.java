package com.telralor.game.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.zb.R;

/**
 * Drives the title bar of the TitlebarActivityRoot that a screen sits in.
 */
public class LoadingDialog {
    private final Activity activity;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    public void setTitle(String title) {
        ((TextView) view(R.id.titlebar_title)).setText(title);
    }

    public void setBackVisible(boolean visible) {
        view(R.id.titlebar_back).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the title bar with its back button.
     */
    public void show() {
        view(R.id.titlebar).setVisibility(View.VISIBLE);
        setBackVisible(true);
    }

    public void hide() {
        view(R.id.titlebar).setVisibility(View.GONE);
    }
}
