package com.telralor.game;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.telralor.game.chongnengbase.ServerAPI;
import com.telralor.game.core.user.UserManager;
import com.telralor.game.e.g.update.UpdateManager;

import java.io.File;

/**
 * The application: its context, its data and game folders and the game manager.
 */
public class GameApp extends Application {
    private static GameApp app;
    private UserManager userManager;
    private final ServerAPI serverApi = new ServerAPI();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Context getContext() {
        return app;
    }

    /**
     * The app's data folder, ending with a separator.
     */
    public static String getDir(Context ctx) {
        return (ctx == null ? app : ctx).getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * The folder that a game's unpacked resources go to, ending with a separator.
     */
    public static String getGameDir(String id) {
        File dir = new File(getDir(null) + "games", id);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static UpdateManager getGameManager(Context ctx) {
        return UpdateManager.getInstance();
    }

    /**
     * The signed-in user.
     */
    public static UserManager getUserManager(Context ctx) {
        if (app.userManager == null) {
            app.userManager = new UserManager();
        }
        return app.userManager;
    }

    public static ServerAPI getServerApi(Context ctx) {
        return app.serverApi;
    }

    public static boolean isDebug() {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
