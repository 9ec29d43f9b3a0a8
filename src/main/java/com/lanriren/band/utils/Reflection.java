/*
 * Creates an object of a class named at runtime. A null args calls the no-argument constructor
 * through Class.newInstance; otherwise the public constructor matching mParameterTypes is called
 * with args. Every reflection failure reaches the caller as one of the declared exceptions.
 */
package com.lanriren.band.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 通过反射机制去构造类实例
 */
public class Reflection {
    /**
     * mParameterTypes must match args in count and order for the constructor lookup and call to
     * succeed.
     */
    public Object newInstance(String className, Object[] args,
                              Class[] mParameterTypes) throws NoSuchMethodException,
            SecurityException, ClassNotFoundException, InstantiationException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        Log.i("jxr34", "-----> newInstance.. className: " + className);
        Class<?> clazz = Class.forName(className);
        if (args == null) {
            return clazz.newInstance();
        } else {
            Constructor constructor = clazz.getConstructor(mParameterTypes);
            return constructor.newInstance(args);
        }
    }
}
