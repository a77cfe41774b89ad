/*
 * Holds one session id: a random UUID made when the class is first used and replaced by each
 * onRestart. The field is volatile, so every thread reads the latest id.
 */
package com.wellevia.dfga.sdk.manager;

import com.wellevia.dfga.sdk.utils.Logger;

import java.util.UUID;

/**
 * The session that records belong to: one per process start, a new one each time the game's
 * activity restarts.
 */
public class SessionRestarter {
    private static final SessionRestarter INSTANCE = new SessionRestarter();
    private volatile String sessionId = UUID.randomUUID().toString();

    public static SessionRestarter getInstance() {
        return INSTANCE;
    }

    public void onRestart() {
        sessionId = UUID.randomUUID().toString();
        Logger.d("new session " + sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }
}
