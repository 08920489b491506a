/*
 * Routes log output from the GameAnalytics Android SDK into logcat and into native code.
 * register() finds, by reflection, a static SDK method that accepts a single interface-typed
 * handler. It passes that method a dynamic proxy, and every handler call reaches logMessage, which
 * writes to logcat and then calls nativeOnLog. If no such method exists, hookGALogger only
 * switches on the SDK's own info and advanced-info logging, so nothing is forwarded to native
 * code.
 */
package com.gameanalytics.unreal;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Registers a CustomLogHandler with GameAnalyticsSDK
 * and forwards log lines to native C++ via JNI.
 */
public class GALogBridge {

    private static final String TAG = "GameAnalytics";

    public static void register() {
        try {
            Class<?> gaClass = Class.forName("com.gameanalytics.sdk.GameAnalytics");
            
            Method targetMethod = null;
            // The scan ignores case and takes the first declared method whose name contains either
            // fragment and has exactly one parameter of interface type.
            for (Method m : gaClass.getDeclaredMethods()) {
                String name = m.getName().toLowerCase();
                if (name.contains("customlog") || name.contains("loghandler")) {
                    Class<?>[] params = m.getParameterTypes();
                    if (params.length == 1 && params[0].isInterface()) {
                        targetMethod = m;
                        break;
                    }
                }
            }
            
            if (targetMethod == null) {
                // Fallback: hook GALogger directly
                hookGALogger();
                return;
            }

            Class<?> handlerInterface = targetMethod.getParameterTypes()[0];
            Object proxyHandler = Proxy.newProxyInstance(
                gaClass.getClassLoader(),
                new Class<?>[]{ handlerInterface },
                (proxy, method, args) -> {
                    String methodName = method.getName();
                    // Object methods are answered here so the proxy behaves sanely in logs and
                    // collections, with equality meaning identity.
                    if (methodName.equals("toString")) return "GALogBridge";
                    if (methodName.equals("hashCode")) return System.identityHashCode(proxy);
                    if (methodName.equals("equals")) return proxy == args[0];

                    String msg = "";
                    int level = 2; // default INFO
                    if (args != null) {
                        // Arguments are read by type, not position, and a later match overwrites
                        // an earlier one. For example, ("boom", an enum constant at ordinal 1)
                        // gives msg "boom" and level 1, which logs as a warning.
                        for (Object arg : args) {
                            if (arg instanceof String) {
                                msg = (String) arg;
                            } else if (arg instanceof Integer) {
                                level = (int) arg;
                            } else if (arg instanceof Enum) {
                                level = ((Enum<?>) arg).ordinal();
                            }
                        }
                    }
                    logMessage(msg, level);
                    return null;
                }
            );

            targetMethod.setAccessible(true);
            // The null receiver means the found method is invoked as a static method.
            targetMethod.invoke(null, proxyHandler);
            
            Log.i(TAG, "GALogBridge: Custom log handler registered via configureCustomLogHandler");
        } catch (Exception e) {
            Log.e(TAG, "GALogBridge: Failed to register custom log handler: " + e.getMessage());
        }
    }
    
    private static void hookGALogger() {
        try {
            Class<?> loggerClass = Class.forName("com.gameanalytics.sdk.logging.GALogger");
            
            // Enable info and advanced info logging via reflection
            Method setInfoLog = loggerClass.getDeclaredMethod("setInfoLog", boolean.class);
            // setAccessible is called so the lookup also works on non-public methods.
            setInfoLog.setAccessible(true);
            setInfoLog.invoke(null, true);
            
            Method setAdvancedInfo = loggerClass.getDeclaredMethod("setAdvancedInfoLog", boolean.class);
            setAdvancedInfo.setAccessible(true);
            setAdvancedInfo.invoke(null, true);
            
            Log.i(TAG, "GALogBridge: Directly enabled GALogger info and verbose logging");
        } catch (Exception e) {
            Log.e(TAG, "GALogBridge: Failed to hook GALogger: " + e.getMessage());
        }
    }

    private static void logMessage(String msg, int level) {
        switch (level) {
            case 0: Log.e(TAG, msg); break;           // error
            case 1: Log.w(TAG, msg); break;           // warning
            case 2: Log.i(TAG, msg); break;           // info
            case 3: Log.d(TAG, msg); break;           // debug
            case 4: Log.v(TAG, msg); break;           // verbose
            // Any level outside 0 to 4, such as an enum ordinal of 5, is logged as debug.
            default: Log.d(TAG, msg); break;
        }
        // Swallowing UnsatisfiedLinkError keeps the logcat output even when the native side cannot
        // be reached.
        try {
            nativeOnLog(msg, level);
        } catch (UnsatisfiedLinkError ignored) {
            // Native method not yet resolved (library not yet loaded)
        }
    }

    /**
     * Called with the same message and numeric level that were written to logcat.
     */
    public static native void nativeOnLog(String message, int level);
}
