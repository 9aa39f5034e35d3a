package com.telralor.game.ui.user.seller;

import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;

/**
 * Loads the signed-in user's orders of a game, the ones that can be posted on as orders to take.
 */
public class SellerOrderHelper {
    public void load(HttpCallback callback, String game) {
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/order/list_my_orders", true, 1);
        request.addParam("game", game);
        request.setHandler(callback);
        request.send();
    }
}
