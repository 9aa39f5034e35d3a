/*
 * Dispatches a tap on an exception option in SellerOrderExceptionSelectFrag by the row's icon
 * resource, read from the fragment's iconIds array, which lines up by position with its titles
 * array.
 */
package com.telralor.game.ui.user.order_exception;

import android.view.View;

import com.telralor.game.ui.adapter.ItemListAdapter;
import com.telralor.game.ui.user.seller.ordermage.RequireOrderAddMoneyFgt;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.zb.R;

/**
 * 点击某个Item的监听器
 */
    class SelectItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        ItemListAdapter adapter;
        SellerOrderExceptionSelectFrag frag;

        public SelectItemClickListener(SellerOrderExceptionSelectFrag fgt, ItemListAdapter adapter) {
            this.frag = fgt;
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Rows without data are ignored, so such a position never reaches the iconIds lookup
            // below.
            if (this.adapter.getItemData(position) == null) {
                return;
            }

            // The icon id, not the position, picks the action, so rows can be reordered as long as
            // iconIds and titles stay aligned index by index.
            if (frag.iconIds[position] == R.drawable.order_exp_account) {
                frag.onAccountError();
            } else if (frag.iconIds[position] == R.drawable.order_exp_lock
                    || frag.iconIds[position] == R.drawable.order_exp_played
                    || frag.iconIds[position] == R.drawable.order_exp_lack
                    || frag.iconIds[position] == R.drawable.order_exp_maintain) {
                // Four icons (lock, played, lack, maintain) share one path: the icon id and the
                // title at the same index go to submitException.
                frag.submitException(frag.iconIds[position], frag.titles[position]);
            } else if (frag.iconIds[position] == R.drawable.order_exp_addprice) {
                // A price increase opens RequireOrderAddMoneyFgt for the same order, and the
                // fragment's addMoneyCallback receives its outcome. An icon that matches none of
                // the branches does nothing.
                RequireOrderAddMoneyFgt addMoneyFgt = new RequireOrderAddMoneyFgt(frag.order);
                addMoneyFgt.setCallback(frag.addMoneyCallback);
                FragmentNavigator.open(frag, addMoneyFgt, 0, false);
            }
        }
    }
