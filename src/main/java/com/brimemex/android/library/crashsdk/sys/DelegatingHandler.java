/*
 * Proxy call handler that sends every call to the wrapped CrashHandler.
 */
package com.brimemex.android.library.crashsdk.sys;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class DelegatingHandler implements InvocationHandler {

    private CrashHandler handler;

    DelegatingHandler(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Exceptions thrown by the handler come back wrapped in InvocationTargetException by
        // Method.invoke.
        return method.invoke(handler, args);
    }
}
