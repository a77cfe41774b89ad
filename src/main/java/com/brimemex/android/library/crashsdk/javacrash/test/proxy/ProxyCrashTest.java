/*
 * Wraps a DivideByZeroCrash obtained from ProxyFactory in a dynamic proxy and calls crash through
 * it. The call is routed to ProxyInvocationHandler before the division error is raised.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

import com.brimemex.android.library.crashsdk.javacrash.test.CrashTest;

import java.lang.reflect.Proxy;

public class ProxyCrashTest implements CrashTest {
    @Override
    public void test() {
        Crashable object = ProxyFactory.create(DivideByZeroCrash.class);
        ProxyInvocationHandler hander = new ProxyInvocationHandler(object);
        Crashable crashable = (Crashable) Proxy.newProxyInstance(
                object.getClass().getClassLoader(),
                object.getClass().getInterfaces(), hander);
        crashable.crash();
    }
}
