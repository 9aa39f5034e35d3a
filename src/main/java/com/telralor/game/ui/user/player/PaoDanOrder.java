/*
 * Holds one order row from the mall server's order list, filled by parse from one JSON item and
 * read by the list and the screens opened from it.
 */
package com.telralor.game.ui.user.player;

import com.telralor.game.core.user.role.RoleInfo;
import com.telralor.game.util.JsonReader;

import org.json.JSONObject;

/**
 * One order of the signed-in player.
 */
public class PaoDanOrder {
    public String orderNo = "";
    public String game = "";
    public String category = "";
    public String title = "";
    /**
     * Created here so that parse can fill its fields without a null check.
     */
    public RoleInfo roleInfo = new RoleInfo();
    public int needTime;
    public String endTime = "";
    public float price;

    /**
     * Keys missing from the item leave "" for text and 0 for numbers, as JsonReader gives; a price
     * of 12.5 is read as 12.5f.
     */
    static PaoDanOrder parse(JSONObject json) {
        PaoDanOrder order = new PaoDanOrder();
        order.orderNo = JsonReader.getString(json, "orderno");
        order.game = JsonReader.getString(json, "game");
        order.category = JsonReader.getString(json, "category");
        order.title = JsonReader.getString(json, "title");
        order.roleInfo.game = order.game;
        order.roleInfo.region = JsonReader.getString(json, "region");
        order.roleInfo.server = JsonReader.getString(json, "server");
        order.roleInfo.roleName = JsonReader.getString(json, "role_name");
        order.needTime = JsonReader.getInt(json, "need_time");
        order.endTime = JsonReader.getString(json, "end_time");
        order.price = JsonReader.getFloat(json, "price");
        return order;
    }
}
