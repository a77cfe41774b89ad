/*
 * Holds a status code and an end index. It does not extend Result, so it has no isSuccessful()
 * check and its Result field is read through getResult() alone.
 */
package com.wellevia.show.sdk.model;

public class Barrage {

    private int Result;
    private long EndIdx;

    public long getEndIdx() {
        return EndIdx;
    }

    public void setEndIdx(long endIdx) {
        EndIdx = endIdx;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }


    @Override
    public String toString() {
        return "Barrage{" +
                "Result=" + Result +
                ",EndIdx=" + EndIdx +
                '}';
    }

}
