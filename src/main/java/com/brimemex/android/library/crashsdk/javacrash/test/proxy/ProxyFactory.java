/*
 * Turns a Crashable class into a fresh object and reports reflection failures as unchecked errors.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

public class ProxyFactory {
    /**
     * A new instance of the class through its no-arg constructor.
     */
    public static Crashable create(Class<? extends Crashable> crashableClass) {
        try {
            return crashableClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Also covers a constructor that throws, which arrives wrapped as
            // InvocationTargetException.
            throw new IllegalArgumentException(e);
        }
    }
}
