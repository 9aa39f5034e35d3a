/*
 * Forwards a tap on the view it is attached to into SellerOrderExceptionSelectFrag.onActionClick;
 * the fragment reference is set once, in the constructor.
 */
package com.telralor.game.ui.user.order_exception;

import android.view.View;

    class SelectFragClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            frag.onActionClick();
        }

        SellerOrderExceptionSelectFrag frag;

        public SelectFragClickListener(SellerOrderExceptionSelectFrag fgt) {
            this.frag = fgt;
        }

    }
