/*
 * Holds one DfgaImpl, created when the class is first loaded and returned on every call.
 */
package com.wellevia.dfga.sdk;

/**
 * The way in to the analytics SDK: one DfgaImpl for the whole process.
 */
public class DfgaPlatform {
    private static final DfgaApi INSTANCE = new DfgaImpl();

    public static DfgaApi getInstance() {
        return INSTANCE;
    }
}
