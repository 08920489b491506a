/*
 * Manages one AppLovin MAX app-open ad for the Unreal plugin. initialize creates the ad on the
 * plugin's SDK and starts a load, and showAd displays it. The ad's listener callbacks clear the
 * loading and showing flags and forward each event to the plugin. The whole process lifecycle is
 * observed: the time of going to the background is recorded, and on return a new load is requested
 * if the time gaps allow. Context, plugin and activity are held weakly, so each entry point
 * rechecks them and returns with a log when one is gone.
 */
package com.applovin.unreal;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;

public class AppOpenAdManager implements LifecycleObserver, MaxAdListener, MaxAdRevenueListener {
    private static final String TAG = "AppOpenAdManager";
    /**
     * Milliseconds the process must stay in the background. For example, a stop at 10000 and a
     * start at 12000 give 2000, which is below 3000, so showAdIfReady returns; a start at 14000
     * gives 4000 and it proceeds.
     */
    private static final long MIN_BACKGROUND_TIME = 3000; // 3 секунды минимум в фоне
    /**
     * Milliseconds since lastAdShownTime that showAdIfReady requires; a lastAdShownTime of 0 means
     * no show is recorded and the check passes.
     */
    private static final long MIN_TIME_BETWEEN_ADS = 45000; // 45 секунд между рекламами

    private final WeakReference<Context> contextRef;
    private final WeakReference<MaxUnrealPlugin> pluginRef;
    private final WeakReference<Activity> activityRef;
    /**
     * Null until createAppOpenAd succeeds and again after destroy; every method that uses it
     * checks it first.
     */
    MaxAppOpenAd appOpenAd;
    /**
     * Set by loadAd and cleared only by onAdLoaded or onAdLoadFailed; while true, further loadAd
     * calls return without a request.
     */
    private boolean isLoadingAd = false;
    /**
     * Set by showAd and cleared only by onAdHidden or onAdDisplayFailed; while true, both loadAd
     * and showAd refuse to act.
     */
    private boolean isShowingAd = false;
    /**
     * Wall-clock time of the last process stop, or 0 when no return is pending; onProcessStart
     * uses it once and then resets it.
     */
    private long appBackgroundTime = 0;
    private long lastAdShownTime = 0;
    private String adUnitId;
    private String placement;
    private boolean isActivityResumed = false;
    private boolean isProcessInForeground = false;

    /**
     * Weak references keep this manager from holding the activity or plugin alive; the application
     * context is taken once here.
     */
    public AppOpenAdManager(Activity activity, MaxUnrealPlugin plugin) {
        this.contextRef = new WeakReference<>(activity.getApplicationContext());
        this.pluginRef = new WeakReference<>(plugin);
        this.activityRef = new WeakReference<>(activity);
        
        // Регистрируем observer в UI потоке для отслеживания lifecycle приложения
        activity.runOnUiThread(() -> {
            try {
                // Lifecycle observers must be added on the main thread, hence the runOnUiThread
                // wrapper. A failure is only logged and leaves the manager without background
                // tracking.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
                Log.d(TAG, "ProcessLifecycleOwner observer registered");
            } catch (Exception e) {
                Log.e(TAG, "Failed to register ProcessLifecycleOwner observer: " + e.getMessage());
            }
        });
    }

    /**
     * Stores the unit ID and placement before any check, so showAd() uses this placement even when
     * creation is skipped. A second call after a successful one only updates these fields and
     * keeps the existing ad, which was built with the first unit ID.
     */
    public void initialize(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        
        Context context = contextRef.get();
        MaxUnrealPlugin plugin = pluginRef.get();
        
        if (context == null || plugin == null) {
            Log.e(TAG, "Context or plugin is null, cannot initialize app open ad");
            return;
        }
        
        if (appOpenAd != null) {
            Log.d(TAG, "App open ad already initialized");
            return;
        }
        
        Log.d(TAG, "Initializing app open ad with unit ID: " + adUnitId);
        createAppOpenAd(adUnitId, context);
    }

    private void createAppOpenAd(String adUnitId, Context context) {
        Log.d(TAG, "Creating MaxAppOpenAd with unit ID: " + adUnitId);
        
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin == null) {
            Log.e(TAG, "Plugin is null, cannot create app open ad");
            return;
        }
        
        // A null SDK leaves appOpenAd null, so later loads and shows return early.
        AppLovinSdk sdk = plugin.getSdk();
        if (sdk == null) {
            Log.e(TAG, "SDK is null, cannot create app open ad");
            return;
        }
        
        // Создаем MaxAppOpenAd с SDK плагина
        appOpenAd = new MaxAppOpenAd(adUnitId, sdk);
        appOpenAd.setListener(this);
        appOpenAd.setRevenueListener(this);
        
        Log.d(TAG, "MaxAppOpenAd created with SDK: " + sdk.isInitialized());
        
        // Загружаем рекламу сразу после создания
        loadAd();
    }

    /**
     * When the plugin is not initialized this returns silently. The immediate load from
     * createAppOpenAd is then lost, and a later loadAd call (directly, from showAd or from
     * showAdIfReady) must retry.
     */
    public void loadAd() {
        Context context = contextRef.get();
        if (context == null || appOpenAd == null) {
            Log.e(TAG, "Cannot load ad - context or appOpenAd is null");
            return;
        }
        
        // Проверяем, инициализирован ли SDK
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin == null || !plugin.isInitialized()) {
            Log.d(TAG, "SDK not initialized yet, will load ad later");
            return;
        }
        
        if (isLoadingAd || isShowingAd) {
            Log.d(TAG, "Ad is already loading or showing");
            return;
        }
        
        Log.d(TAG, "Loading app open ad...");
        isLoadingAd = true;
        appOpenAd.loadAd();
    }

    public boolean isReady() {
        // True only when an ad object exists and the SDK reports it loaded.
        return appOpenAd != null && appOpenAd.isReady();
    }

    public void showAd() {
        // Uses the placement stored by initialize, which is null if initialize was never called.
        showAd(placement);
    }

    public void showAd(String placement) {
        Activity activity = activityRef.get();
        if (appOpenAd == null || activity == null) {
            Log.e(TAG, "Cannot show ad - appOpenAd or activity is null");
            return;
        }

        if (isShowingAd) {
            Log.d(TAG, "Ad is already showing");
            return;
        }

        // With nothing loaded, the call becomes a load request and returns; showAd must be called
        // again after the loaded event.
        if (!appOpenAd.isReady()) {
            Log.d(TAG, "Ad is not ready, loading new ad");
            loadAd();
            return;
        }

        Log.d(TAG, "Showing app open ad with placement: " + placement);
        isShowingAd = true;
        // Recorded before the SDK call, so the spacing check counts from the request even if
        // display later fails.
        lastAdShownTime = System.currentTimeMillis();
        appOpenAd.showAd(placement);
    }

    /**
     * Runs the background, spacing and showing gates and then only requests a load through loadAd.
     * Displaying the ad stays a separate showAd call.
     */
    private void showAdIfReady() {
        // Пропускаем, если время в фоне слишком короткое
        if (appBackgroundTime > 0 && (System.currentTimeMillis() - appBackgroundTime) < MIN_BACKGROUND_TIME) {
            Log.d(TAG, "Not enough time in background, skipping ad");
            return;
        }
        
        // Проверяем, не показывали ли мы рекламу недавно
        if (lastAdShownTime > 0 && (System.currentTimeMillis() - lastAdShownTime) < MIN_TIME_BETWEEN_ADS) {
            Log.d(TAG, "Not enough time since last ad, skipping ad");
            return;
        }
        
        // Пропускаем, если реклама уже показывается
        if (isShowingAd) {
            Log.d(TAG, "Ad is currently showing, skipping ad");
            return;
        }
        
        loadAd();
    }

    public void onActivityResumed() {
        Log.d(TAG, "Activity resumed");
        isActivityResumed = true;
    }

    public void onActivityPaused() {
        Log.d(TAG, "Activity paused");
        isActivityResumed = false;
    }

    // LifecycleObserver методы
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onProcessStart() {
        Log.d(TAG, "Process came to foreground");
        isProcessInForeground = true;
        // A zero time means no stop has been seen, as on the first start, so the gates run only on
        // a real return. Resetting it afterwards limits each return to one check.
        if (appBackgroundTime > 0) {
            showAdIfReady();
            appBackgroundTime = 0;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onProcessStop() {
        Log.d(TAG, "Process went to background");
        isProcessInForeground = false;
        appBackgroundTime = System.currentTimeMillis();
        
        // Сбрасываем время последнего показа рекламы при переходе в фон
        if (lastAdShownTime > 0) {
            Log.d(TAG, "Resetting last ad shown time due to background");
            lastAdShownTime = 0;
        }
    }

    /**
     * Afterwards appOpenAd is null, so loadAd and showAd return early and isReady returns false,
     * while initialize would create a new ad. The loading and showing flags keep their values. A
     * failed observer removal is only logged, and the listener teardown still runs.
     */
    public void destroy() {
        Log.d(TAG, "Destroying AppOpenAdManager");
        
        // Удаляем observer безопасно
        try {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        } catch (Exception e) {
            Log.e(TAG, "Failed to remove ProcessLifecycleOwner observer: " + e.getMessage());
        }
        
        if (appOpenAd != null) {
            appOpenAd.setListener(null);
            appOpenAd.setRevenueListener(null);
            appOpenAd = null;
        }
    }

    // MaxAdListener методы
    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "App open ad loaded");
        // Cleared before forwarding, so code reacting to the loaded event can call showAd or
        // loadAd without being refused.
        isLoadingAd = false;
        
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin != null) {
            plugin.sendAppOpenAdEvent("OnAppOpenAdLoadedEvent", plugin.getAdInfo(ad));
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.e(TAG, "App open ad failed to load: " + error.getMessage());
        // Clearing the flag is what lets the next loadAd try again; no retry is scheduled here.
        isLoadingAd = false;
        
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin != null) {
            plugin.sendAppOpenAdLoadFailedEvent(adUnitId, error);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "App open ad displayed");
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin != null) {
            plugin.sendAppOpenAdEvent("OnAppOpenAdDisplayedEvent", plugin.getAdInfo(ad));
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d(TAG, "App open ad clicked");
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin != null) {
            plugin.sendAppOpenAdEvent("OnAppOpenAdClickedEvent", plugin.getAdInfo(ad));
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "App open ad hidden");
        // This and onAdDisplayFailed are the only places that clear isShowingAd, re-enabling
        // showAd and loadAd after a display.
        isShowingAd = false;
        
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin != null) {
            plugin.sendAppOpenAdEvent("OnAppOpenAdHiddenEvent", plugin.getAdInfo(ad));
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e(TAG, "App open ad display failed: " + error.getMessage());
        isShowingAd = false;
        
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin != null) {
            plugin.sendAppOpenAdDisplayFailedEvent(ad, error);
        }
    }

    // MaxAdRevenueListener методы
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Log.d(TAG, "onAdRevenuePaid");
        MaxUnrealPlugin plugin = pluginRef.get();
        if (plugin != null) {
            // Revenue goes to the plugin's general onAdRevenuePaid, not to one of its app-open
            // event methods.
            plugin.onAdRevenuePaid(ad);
        }
    }

}
