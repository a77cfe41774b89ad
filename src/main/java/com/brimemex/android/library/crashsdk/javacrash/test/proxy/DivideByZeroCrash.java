/*
 * A Crashable whose crash throws ArithmeticException from integer division by zero.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

/**
 * Divide By Zero Crash.
 */

public class DivideByZeroCrash implements Crashable{
    @Override
    public void crash() {
        System.out.println(6/0);
    }
}
