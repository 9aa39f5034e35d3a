package com.telralor.game.roots;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telralor.game.zb.R;

/**
 * A screen of tabs: a row of tab buttons over the page of the chosen tab. Pages are made and
 * loaded when first chosen and are told when they are shown (onRefresh(0)).
 */
public abstract class TabViewBase extends FragmentRoot {
    /**
     * One tab's page. It is a screen of its own too, when it is opened alone.
     */
    public abstract static class TabPage extends FragmentRoot {
        public abstract void reload();

        /**
         * With reset true the page is reset first, so that its data are asked for again.
         */
        public void reload(boolean reset) {
            if (reset) {
                resetPage();
            }
            reload();
        }

        public abstract View getPageView();

        public abstract void resetPage();
    }

    private boolean scrollable = true;
    private TabPage[] pages;
    private int current = -1;
    private View rootView;

    public abstract int getTabCount();

    public abstract String getTabTitle(int position);

    public abstract TabPage createTabPage(int position);

    public abstract void setupTitleBar();

    /**
     * Fixed tabs share the row's width; scrollable ones take their own.
     */
    public void setTabScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public TabPage getCurrentPage() {
        return current < 0 ? null : pages[current];
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_view, container, false);
        LinearLayout strip = (LinearLayout) rootView.findViewById(R.id.tab_strip);
        pages = new TabPage[getTabCount()];
        for (int i = 0; i < pages.length; ++i) {
            Button tab = new Button(getActivity());
            tab.setText(getTabTitle(i));
            final int position = i;
            tab.setOnClickListener(v -> select(position));
            strip.addView(tab, new LinearLayout.LayoutParams(scrollable ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, scrollable ? 0 : 1));
        }
        setupTitleBar();
        current = -1;
        select(0);
        return rootView;
    }

    private void select(int position) {
        LinearLayout strip = (LinearLayout) rootView.findViewById(R.id.tab_strip);
        FrameLayout content = (FrameLayout) rootView.findViewById(R.id.tab_content);
        if (pages[position] == null) {
            pages[position] = createTabPage(position);
            pages[position].createView(LayoutInflater.from(getActivity()), content, null);
            pages[position].reload();
        }
        for (int i = 0; i < pages.length; ++i) {
            strip.getChildAt(i).setSelected(i == position);
        }
        content.removeAllViews();
        content.addView(pages[position].getPageView());
        current = position;
        pages[position].onRefresh(0);
    }

    @Override
    public void onRefresh(int type) {
        setupTitleBar();
        if (current >= 0) {
            pages[current].onRefresh(0);
        }
    }
}
