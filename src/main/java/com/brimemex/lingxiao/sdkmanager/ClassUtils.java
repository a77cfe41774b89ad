/*
 * Reflection helpers that call a public method by name, with no arguments when params is null and
 * with the single Map argument otherwise. getMethod finds only public methods, inherited ones
 * included, and every lookup or call failure is thrown to the caller; SdkManager uses Invoke to
 * route string calls to module objects.
 */
package com.brimemex.lingxiao.sdkmanager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

class ClassUtils {

    static Object Invoke(Object object, String funcName, Map<String, Object> params)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (params == null) {
            Method method = object.getClass().getMethod(funcName);
            return method.invoke(object);
        } else {
            Method method = object.getClass().getMethod(funcName, Map.class);
            return method.invoke(object, params);
        }
    }

    /**
     * Same dispatch for a public static method of a class loaded by name; null is passed as the
     * target because the method is static.
     */
    static Object CallStaticMethod(String className, String funcName, Map<String, Object> params)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?> clazz = Class.forName(className);
        Method method = params == null ? clazz.getMethod(funcName) : clazz.getMethod(funcName, Map.class);
        return params == null ? method.invoke(null) : method.invoke(null, params);
    }

}
