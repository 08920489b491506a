package com.applovin.unreal;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine creates this with its game activity. It obtains and initializes the AppLovin SDK,
 * owns the one AppOpenAdManager that the engine drives, and sends every ad event to the game.
 */
public class MaxUnrealPlugin {
    private static final String TAG = "MaxUnrealPlugin";

    private final Activity activity;
    private final AppOpenAdManager appOpenAdManager;
    private AppLovinSdk sdk;
    private boolean isInitialized = false;

    public MaxUnrealPlugin(Activity activity) {
        this.activity = activity;
        this.appOpenAdManager = new AppOpenAdManager(activity, this);
    }

    /** getSdk() answers from here on; isInitialized() once the SDK reports that it is done. */
    public void initialize(String sdkKey) {
        Log.d(TAG, "Initializing AppLovin SDK");
        sdk = AppLovinSdk.getInstance(activity);
        sdk.initialize(sdkKey, () -> {
            Log.d(TAG, "AppLovin SDK initialized");
            isInitialized = true;
        });
    }

    public AppLovinSdk getSdk() {
        return sdk;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public AppOpenAdManager getAppOpenAdManager() {
        return appOpenAdManager;
    }

    public Map<String, String> getAdInfo(MaxAd ad) {
        Map<String, String> adInfo = new LinkedHashMap<>();
        adInfo.put("adUnitIdentifier", ad.getAdUnitId());
        adInfo.put("placement", ad.getPlacement() != null ? ad.getPlacement() : "");
        return adInfo;
    }

    public void sendAppOpenAdEvent(String name, Map<String, String> params) {
        String json = new JSONObject(params).toString();
        Log.d(TAG, name + " " + json);
        // The engine's library may not be loaded; the event has reached logcat all the same.
        try {
            nativeOnAppOpenAdEvent(name, json);
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    public void sendAppOpenAdLoadFailedEvent(String adUnitId, MaxError error) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("adUnitIdentifier", adUnitId);
        putError(params, error);
        sendAppOpenAdEvent("OnAppOpenAdLoadFailedEvent", params);
    }

    public void sendAppOpenAdDisplayFailedEvent(MaxAd ad, MaxError error) {
        Map<String, String> params = getAdInfo(ad);
        putError(params, error);
        sendAppOpenAdEvent("OnAppOpenAdDisplayFailedEvent", params);
    }

    public void onAdRevenuePaid(MaxAd ad) {
        sendAppOpenAdEvent("OnAppOpenAdRevenuePaidEvent", getAdInfo(ad));
    }

    private static void putError(Map<String, String> params, MaxError error) {
        params.put("errorCode", String.valueOf(error.getCode()));
        params.put("errorMessage", error.getMessage());
    }

    /** Hands one event, with its parameters as a JSON object, to the game. */
    private static native void nativeOnAppOpenAdEvent(String name, String params);
}
