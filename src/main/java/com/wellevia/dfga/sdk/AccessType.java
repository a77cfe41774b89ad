/*
 * Two regions; UploadManager puts the constant's name, such as "OVERSEA", into each record.
 */
package com.wellevia.dfga.sdk;

/**
 * Where the game is run: mainland or overseas.
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEA
}
