/*
 * Holds one tab's title, icon address, code and links, filled from a JSON object by parse, which
 * replaces the raw image name with a full icon address under the phone server.
 */
package com.telralor.game.e.g.data;

import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonReader;

import org.json.JSONObject;

public class TabInfo {
    public String title = "";
    public String imageUrl = "";
    public String code = "";
    public String url = "";
    public String otherUrl = "";

    public TabInfo() {
    }

    public String getTitle() {
        return this.title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        // Falls back to otherUrl whenever url is the empty string, so a tab with only otherUrl set
        // still has a link.
        return this.url.isEmpty() ? otherUrl : url;
    }

    public void parse(JSONObject json) {
        title = JsonReader.getString(json, "title");

        imageUrl = JsonReader.getString(json, "image");
        buildIconUrl(imageUrl);

        code = JsonReader.getString(json, "code");
        otherUrl = JsonReader.getString(json, "otherUrl");
        url = JsonReader.getString(json, "");
    }

    /**
     * Overwrites imageUrl with the phone server path plus the given name; for example "a.png"
     * becomes PHONE_URL + "/phonegame/icon/a.png".
     */
    void buildIconUrl(String part) {
        imageUrl = String.format("%s/phonegame/icon/%s",
                ServerConfig.PHONE_URL, part);
    }
}
