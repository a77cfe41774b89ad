/*
 * An immutable pair of a verdict code and its explanation, read through getters only.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * The emulator verdict: type 1 is an emulator, 3 means nothing is known; extInfo says why.
 */
public class EmulatorInfo {
    private int type;
    private String extInfo;

    public EmulatorInfo(int type, String extInfo) {
        this.type = type;
        this.extInfo = extInfo;
    }

    public int getType() {
        return type;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
