/*
 * Forwards each call made on a dynamic proxy to one fixed Crashable target.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Calls the target reflectively and lets its InvocationTargetException out: crash() declares no
 * checked exception, so the proxy throws UndeclaredThrowableException.
 */
public class ProxyInvocationHandler implements InvocationHandler {
    private final Crashable target;

    public ProxyInvocationHandler(Crashable target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Proxy calls to equals, hashCode and toString reach target as well; a null args fits
        // crash(), which takes none.
        return method.invoke(target, args);
    }
}
