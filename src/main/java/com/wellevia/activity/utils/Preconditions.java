/*
 * Argument checks that throw IllegalArgumentException carrying the caller's message.
 */
package com.wellevia.activity.utils;

import android.text.TextUtils;

public class Preconditions {

    public static void checkNotEmpty(String value, String message) {
        // TextUtils.isEmpty treats both null and zero-length strings as empty.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }
}
