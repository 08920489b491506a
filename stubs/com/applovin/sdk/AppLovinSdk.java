/*
 * Stand-in for the AppLovin SDK's entry point (an ad service, not rebuilt here): one instance per
 * application, which finishes initializing on the main looper and then reports it.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    private static AppLovinSdk instance;
    private static Context instanceContext;

    private boolean initialized;

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instanceContext != application) {
            instance = new AppLovinSdk();
            instanceContext = application;
        }
        return instance;
    }

    /** Initializes with the SDK key, then calls onInitialized on the main looper. */
    public void initialize(String sdkKey, Runnable onInitialized) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            onInitialized.run();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
