package com.telralor.game.ui.user.order_exception;

import com.telralor.game.ui.user.player.PaoDanOrder;

/**
 * One exception that a seller reported on an order.
 */
public class ExceptionItem {
    public PaoDanOrder order = new PaoDanOrder();
    public String type = "";
    public String createDate = "";
}
