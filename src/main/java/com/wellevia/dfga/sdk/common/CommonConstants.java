/*
 * Shared string constants of the analytics SDK.
 */
package com.wellevia.dfga.sdk.common;

public class CommonConstants {
    /**
     * Preference key of the stored emulator verdict (JSON of an EmulatorInfo).
     */
    public static final String EMULATOR_INFO_KEY = "dfga_emulator_info";
}
