/*
 * Target type that ProxyFactory instantiates and ProxyInvocationHandler forwards crash() to.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

/**
 * Something that crashes when asked.
 */
public interface Crashable {
    void crash();
}
