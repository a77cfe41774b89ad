/*
 * Creates a crash handler from its class through the no-argument constructor and returns it behind
 * a dynamic proxy, so callers reach it only through the interface.
 */
package com.brimemex.android.library.crashsdk.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class ReflectiveCrashHandlerFactory implements CrashHandlerFactory {
    @Override
    public CrashHandler createHandler(Class cls) {
        AbstractCrashHandler abstractHandler = null;
        try {
            // cls must declare a no-argument constructor; no other constructor is considered.
            final Constructor constructor = cls.getDeclaredConstructor();
            // A non-public constructor is made accessible inside AccessController.doPrivileged
            // before it is called.
            if (!Modifier.isPublic(constructor.getModifiers())) {
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        constructor.setAccessible(true);
                        return null;
                    }
                });
            }
            // The cast requires cls to be a subclass of AbstractCrashHandler.
            abstractHandler = (AbstractCrashHandler) constructor.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The proxy implements the interfaces declared directly by cls's superclass, which is
        // CrashHandler when cls extends AbstractCrashHandler directly, and every call goes through
        // DelegatingHandler.
        return (CrashHandler) Proxy.newProxyInstance(abstractHandler.getClass().getSuperclass().getClassLoader(), abstractHandler.getClass().getSuperclass().getInterfaces(), new DelegatingHandler(abstractHandler));
    }

}
