/*
 * Holds the context and game user id that init sets, read later by flows such as uploads to find
 * the current role.
 */
package com.wellevia.activity.manager;

import android.content.Context;

/**
 * The SDK's process-wide state, set when the SDK starts: the application context and the game
 * user that is signed in.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private Context context;
    private String gameUserId;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gameUserId) {
        // Only the application context is kept, so no Activity is held for the process's life.
        this.context = context.getApplicationContext();
        this.gameUserId = gameUserId;
    }

    /**
     * Both getters return null until init has run.
     */
    public Context getContext() {
        return context;
    }

    public String getGameUserId() {
        return gameUserId;
    }
}
