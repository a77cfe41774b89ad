package com.wellevia.dfga.sdk.utils;

/**
 * Marker for classes whose names and members must survive obfuscation.
 */
public interface IProguard {
}
