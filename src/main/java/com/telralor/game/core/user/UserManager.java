package com.telralor.game.core.user;

import com.telralor.game.SettingsStore;
import com.telralor.game.chongnengbase.Updater;
import com.telralor.game.core.HttpCallback;
import com.telralor.game.core.HttpRequest;
import com.telralor.game.core.config.ServerConfig;
import com.telralor.game.core.user.role.RoleInfo;
import com.telralor.game.util.JsonChecker;
import com.telralor.game.util.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in user: account, roles and avatar, kept from the server's sign-in reply.
 */
public class UserManager implements Updater {
    private static final String USER_KEY = "login_user";

    public String avatar = "";
    private UserAccount account;
    private final ArrayList<RoleInfo> roles = new ArrayList<>();

    public UserManager() {
        load(SettingsStore.get(USER_KEY));
    }

    public boolean isLoggedIn() {
        return LoginInfo.getUuid(null) != null;
    }

    public UserAccount getAccount() {
        return account;
    }

    /**
     * The i-th role of the user in the game, or null.
     */
    public RoleInfo getRoleInfo(String game, int i) {
        for (RoleInfo role : roles) {
            if (role.game.equals(game) && i-- == 0) {
                return role;
            }
        }
        return null;
    }

    /**
     * Keeps the user that a successful sign-in or user-info reply describes; false for any other
     * reply.
     */
    public boolean signIn(String reply) {
        if (!JsonChecker.isSuccess(null, reply) || !load(reply)) {
            return false;
        }
        SettingsStore.put(USER_KEY, reply);
        SettingsStore.put(LoginInfo.UUID_KEY, account.uuid);
        return true;
    }

    @Override
    public void update(final UpdateCompletion done) {
        HttpRequest request = new HttpRequest(ServerConfig.SERVER_URL + "/mall/index.php/user/get_user_info", true, 1);
        request.setHandler(new HttpCallback() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onResult(Object sender, String text, boolean success) {
                boolean ok = success && signIn(text);
                if (done != null) {
                    done.run(ok);
                }
            }
        });
        request.send();
    }

    private boolean load(String reply) {
        if (reply == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(reply);
            UserAccount user = new UserAccount();
            user.uuid = JsonReader.getString(json, "uuid");
            user.phone = JsonReader.getString(json, "phone");
            user.isTemporary = json.optBoolean("temporary");
            user.isWorker = json.optBoolean("worker");
            JSONArray list = json.getJSONArray("roles");
            roles.clear();
            for (int i = 0; i < list.length(); ++i) {
                JSONObject each = list.getJSONObject(i);
                RoleInfo role = new RoleInfo();
                role.game = JsonReader.getString(each, "game");
                role.region = JsonReader.getString(each, "region");
                role.server = JsonReader.getString(each, "server");
                role.roleName = JsonReader.getString(each, "role_name");
                roles.add(role);
            }
            account = user;
            avatar = JsonReader.getString(json, "avatar");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
