package com.telralor.game.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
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

    public void setRightButtonVisible(boolean visible) {
        view(R.id.titlebar_right).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the right button with the icon; a tap calls the listener.
     */
    public void setRightButton(int iconRes, View.OnClickListener listener) {
        ((ImageButton) view(R.id.titlebar_right)).setImageResource(iconRes);
        setButton(1, listener);
        setRightButtonVisible(true);
    }

    /**
     * Sets what a tap on a title bar button does: 0 the back button, 1 the right button.
     */
    public void setButton(int which, View.OnClickListener listener) {
        view(which == 0 ? R.id.titlebar_back : R.id.titlebar_right).setOnClickListener(listener);
    }

    public void setBackVisible(boolean visible) {
        view(R.id.titlebar_back).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the title bar as it starts: the back button goes back, no right button.
     */
    public void show() {
        view(R.id.titlebar).setVisibility(View.VISIBLE);
        showBackButton();
        setRightButtonVisible(false);
    }

    /**
     * Shows the back button; a tap goes back.
     */
    public void showBackButton() {
        setBackVisible(true);
        setButton(0, v -> activity.onBackPressed());
    }

    public void hide() {
        view(R.id.titlebar).setVisibility(View.GONE);
    }
}
