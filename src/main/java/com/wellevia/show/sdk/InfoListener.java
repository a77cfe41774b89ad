/*
 * Single callback for ShowHelper's status events; the type of the payload depends on the code.
 */
package com.wellevia.show.sdk;

/**
 * Receives every status event that ShowHelper posts: the integer code, then the payload of the
 * codes that carry one (LoginInfo, Artist, Rooms or a String).
 */
public interface InfoListener {
    void onInfo(int code, Object... objs);
}
