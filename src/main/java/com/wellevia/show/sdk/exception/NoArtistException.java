/*
 * Checked exception, so callers must handle the missing-artist case explicitly.
 */
package com.wellevia.show.sdk.exception;

/**
 * There is no artist to play or talk to; the message names what is missing ("url", "roomId").
 */
public class NoArtistException extends Exception {
    public NoArtistException(String message) {
        super(message);
    }
}
