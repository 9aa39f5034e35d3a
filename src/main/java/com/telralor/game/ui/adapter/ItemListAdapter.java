/*
 * Adapts two parallel arrays to a list: titles fix the row count and give each row its text, and
 * the icon at the same index gives its picture. Rows are inflated once and reused when the list
 * passes a recycled view back to getView.
 */
package com.telralor.game.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.zb.R;

/**
 * A list of items, each an icon and a title.
 */
public class ItemListAdapter extends BaseAdapter {
    /**
     * The arrays are kept as passed, not copied, so index i of iconIds belongs to index i of
     * titles.
     */
    private final Context context;
    private final int[] iconIds;
    private final String[] titles;

    public ItemListAdapter(Context context, int[] iconIds, String[] titles) {
        this.context = context;
        this.iconIds = iconIds;
        this.titles = titles;
    }

    /**
     * The item's title, or null for a position that holds none.
     */
    public String getItemData(int position) {
        // Out-of-range positions, negative or at or past titles.length, return null here instead
        // of throwing.
        return position >= 0 && position < titles.length ? titles[position] : null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow order and change when the arrays change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row keeps its inflated layout and only has its icon and title replaced below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.item_list_icon)).setImageResource(iconIds[position]);
        ((TextView) view.findViewById(R.id.item_list_title)).setText(titles[position]);
        return view;
    }
}
