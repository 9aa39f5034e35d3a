/*
 * Builds and fills label, value and icon rows inside a section view. Each row is tagged with its
 * index and looked up by that tag, so later calls with the same index update the existing row
 * instead of adding a new one.
 */
package com.telralor.game.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.game.zb.R;

/**
 * The items (label, value, optional icon) of a detail section; an item is found by its index.
 */
public class DetailItemHelper {
    public static View addItemView(Context context, ViewGroup section, LayoutInflater inflater, int index) {
        View item = inflater.inflate(R.layout.goods_detail_item, section, false);
        // The tag is a boxed Integer, and findViewWithTag compares with equals, which is how item
        // finds the row again.
        item.setTag(index);
        section.addView(item);
        return item;
    }

    private static View item(Context context, View section, int index) {
        View item = section.findViewWithTag(index);
        // A missing index gets a new row added at the end, so rows are ordered by when each index
        // was first set, not by the index value.
        return item != null ? item : addItemView(context, (ViewGroup) section, LayoutInflater.from(context), index);
    }

    public static View setTextItem(Context context, View section, int index, String label, String value) {
        return setStyledItem(context, section, index, label, null, null, value, null);
    }

    /**
     * Fills the item; a null color keeps the layout's, a null icon shows none.
     */
    public static View setStyledItem(Context context, View section, int index, String label, Integer labelColor,
                                     Integer iconRes, String value, Integer valueColor) {
        View item = item(context, section, index);
        TextView labelView = (TextView) item.findViewById(R.id.item_label);
        TextView valueView = (TextView) item.findViewById(R.id.item_value);
        ImageView iconView = (ImageView) item.findViewById(R.id.item_icon);
        labelView.setText(label);
        valueView.setText(value);
        // A null color leaves the color the view already has, so a color set by an earlier call on
        // the same index stays.
        if (labelColor != null) {
            labelView.setTextColor(labelColor);
        }
        if (valueColor != null) {
            valueView.setTextColor(valueColor);
        }
        // GONE rather than INVISIBLE, so a row without an icon takes no space for one.
        iconView.setVisibility(iconRes == null ? View.GONE : View.VISIBLE);
        if (iconRes != null) {
            iconView.setImageResource(iconRes);
        }
        return item;
    }
}
