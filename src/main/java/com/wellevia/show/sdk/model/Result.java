/*
 * Base status code shared by Artist, LoginInfo and Rooms.
 */
package com.wellevia.show.sdk.model;

/**
 *
 * 通用信息返回
 *
 */

public class Result {

    int Result;

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    /**
     * Only 0 counts as success. An int that was never set is 0, so a Result that was never set
     * also reports success.
     */
    public boolean isSuccessful() {
        return getResult() == 0;
    }


    @Override
    public String toString() {
        return "Result{" +
                "Result=" + Result +
                '}';
    }
}
