/*
 * Checked exception raised before a request when a required login field is still unset.
 */
package com.wellevia.show.sdk.exception;

/**
 * A request needs a login field that is not there yet; the message names it ("gameId", "uuid",
 * "sid", "roomid", "gift info").
 */
public class NoLoginExcpetion extends Exception {
    public NoLoginExcpetion(String message) {
        super(message);
    }
}
