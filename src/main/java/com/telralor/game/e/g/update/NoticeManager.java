/*
 * Keeps one lazily created manager that fetches messages from the mall message endpoint and groups
 * them by their numeric scope. loadMessages sends the request, rebuilds the scope map from the
 * "items" array, and then always hands over to showNotice, which reports a lone scope-1 message
 * and then signals completion. Separately, a notice level is kept in SettingsStore as a
 * "type:level" string.
 */
package com.telralor.game.e.g.update;

import com.telralor.game.SettingsStore;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.JsonItem;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.util.JsonReader;
import com.telralor.game.util.PriceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {
    public final static int SCOPE_NONE = -1;
    public final static int SCOPE_1 = 1;
    public final static int SCOPE_2 = 2;
    public final static int SCOPE_3 = 3;
    public final static int SCOPE_4 = 4;
    public final static int SCOPE_5 = 5;
    public final static int SCOPE_6 = 6;
    public final static int SCOPE_7 = 7;

    private static NoticeManager instance = null;

    /**
     * Created on the first call and reused by every later call.
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }

        return instance;
    }

    /**
     * onNotice is called at most once per load, and always before onFinished.
     */
    public interface NoticeCallback {
        void onNotice(String title, String text);
        void onFinished();
    }

    /**
     * Messages of one scope in the order they arrived; the list is created on the first add, so a
     * new group counts 0.
     */
    public class MessageGroup {
        private ArrayList<JsonItem> messages;

        final void addMessage(String id, JSONObject json) {
            JsonItem item = new JsonItem();
            item.load(json);

            if (this.messages == null) {
                this.messages = new ArrayList<JsonItem>();
            }

            this.messages.add(item);
        }

        public int count() {
            return this.messages == null ? 0 : this.messages.size();
        }

        /**
         * Returns null instead of throwing for an index outside 0..count()-1.
         */
        public JsonItem getMessage(int i) {
            return i >= 0 && i < count() ? this.messages.get(i) : null;
        }

        /**
         * One title per message in the same order, with "" where a message has no title.
         */
        public ArrayList<String> getTitles() {
            ArrayList<String> titles = new ArrayList<String>();

            int count = count();
            for (int i = 0; i < count; ++i) {
                titles.add(this.messages.get(i).getString("title", ""));
            }

            return titles;
        }
    };

    private NoticeManager() {

    }

    /**
     * Null until a response with an "items" key arrives; each such response replaces the whole
     * map.
     */
    HashMap<Integer, MessageGroup> itemsByScope;

    public MessageGroup getGroup(int scope) {
        return itemsByScope == null ? null : itemsByScope.get(scope);
    }

    /**
     * Every outcome of the request ends in showNotice: failure, missing items and parse errors
     * alike.
     */
    public void loadMessages(final NoticeCallback callback) {
        String url = ServerConfig.SERVER_URL + "/mall/index.php/mall/mall_message2";
        HttpRequest req = new HttpRequest(url, false, 0);
        req.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onResult(Object sender,
                                   String result,
                                   boolean success) {
                if (success) {
                    try {
                        JSONObject json = new JSONObject(result);

                        Object items = json.opt("items");
                        // Without an "items" key, the previous grouping is left as it is.
                        if (items == null) {
                            showNotice(callback);
                            return;
                        }

                        itemsByScope = new HashMap<Integer, MessageGroup>();

                        JSONArray msgs = (JSONArray)items;
                        int i, count = msgs.length();
                        for (i = 0; i < count; ++i) {
                            JSONObject element = (JSONObject)msgs.get(i);
                            String msgId = JsonReader.getString(element, "msg_id");
                            // Elements without a msg_id are skipped and add to no group.
                            if (msgId.equals("")) {
                                continue;
                            }

                            // A group is created the first time its scope appears; for example
                            // scopes 1, 3, 1 give two groups, with scope 1 holding two messages.
                            int scope = JsonReader.getInt(element, "scope");

                            MessageGroup group = itemsByScope.get(scope);
                            if (group == null) {
                                group = new MessageGroup();
                                itemsByScope.put(scope, group);
                            }

                            group.addMessage(msgId, element);
                        }
                    } catch (JSONException e) {
                        // A parse error stops the loop and keeps the groups built so far; control
                        // still reaches showNotice below.
                        e.printStackTrace();
                    }
                }
                showNotice(callback);
            }
        });
        req.send();
    }

    /**
     * Only when scope 1 holds exactly one message with non-empty text is onNotice called. Two
     * scope-1 messages, or one with empty text, lead straight to onFinished. Nothing happens at
     * all for a null callback.
     */
    final void showNotice(NoticeCallback callback) {
        if (callback != null) {
            MessageGroup group = getGroup(NoticeManager.SCOPE_1);
            if (group != null && group.count() == 1) {
                JsonItem msg = group.getMessage(0);

                String title = msg.getString("title", "");
                String text = msg.getString("message", "");
                if (text.length() > 0) {
                    callback.onNotice(title, text);
                }
            }

            callback.onFinished();
        }
    }

    /**
     * Stores nothing and returns -1 for an empty type or a result of -1. Other negatives are
     * clamped to 0, so ("a", -5) stores "a:0" and returns 0. Each call overwrites the single
     * stored entry for every type.
     */
    private int saveNoticeLevel(String type, int result) {
        if (type.length() == 0 || result == -1) {
            return -1;
        }

        if (result < 0) {
            result = 0;
        }

        SettingsStore.put("PlatformNotice", type + ":" + result);

        return result;
    }

    /**
     * Splits the stored value at its first colon and parses the rest with PriceUtil.parseInt only
     * when the prefix equals type exactly. It returns -1 when nothing is stored, there is no
     * colon, or another type is stored.
     */
    public int readNoticeLevel(String type) {
        int result = -1;

        String level = SettingsStore.get("PlatformNotice");
        if (level != null) {
            int i = level.indexOf(':');
            if (i != -1) {
                String prefix = level.substring(0, i);
                if (prefix.equals(type)) {
                    result = PriceUtil.parseInt(level.substring(i + 1));
                }
            }
        }

        return result;
    }
}
