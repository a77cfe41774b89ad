// Stand-in for the Facebook SDK's error (outside code, not served): a failed call, with the reason as its message.
package com.facebook;

public class FacebookException extends RuntimeException {
    /**
     * Only the message constructor exists here, while the Facebook SDK's exception also takes a
     * cause or format arguments.
     */
    public FacebookException(String message) {
        super(message);
    }
}
