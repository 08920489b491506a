/*
 * Each step prints a "[host]" line and then the logcat output that step caused, so stdout reads as
 * a single timeline. The order is load-bearing: the plugin is built on an activity that already
 * exists, and the main looper is idled after calls whose results arrive as posted tasks. The game
 * activity class is set before any deep link arrives. The app-open ad manager is destroyed before
 * the deep-link steps begin.
 */
package com.DortaRo.ALTCITYOnline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.Calbetor.RuStoreBilling.RuStoreIntentFilterActivity;
import com.applovin.unreal.AppOpenAdManager;
import com.applovin.unreal.MaxUnrealPlugin;
import com.gameanalytics.sdk.logging.GALogger;
import com.gameanalytics.sdk.logging.ICustomLogHandler.LogLevel;
import com.gameanalytics.unreal.GALogBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: plays the host's part and no more. As the game's engine it sets the game activity
 * class, registers the log bridge, creates MaxUnrealPlugin and drives the app-open ad; as Android
 * it starts the process and resolves and delivers deep links. Every log line goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * The prefix sets the scenario's own lines apart from the logcat lines that ShadowLog also
     * streams to stdout.
     */
    private static void host(String line) {
        System.out.println("[host] " + line);
    }

    /**
     * Runs every task already due on the main looper. SDK, ad and lifecycle callbacks are posted
     * there, so their output only appears once this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws InterruptedException {
        // Set before anything logs, so that lines from content-provider start-up also reach
        // stdout.
        ShadowLog.stream = System.out;
        host("Android starts the process and its content providers");
        // Runs the androidx.startup initializers, which include ProcessLifecycleOwner. Without
        // them, the background and foreground steps below would send no process-level events.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // setup() takes the activity through create, start and resume. It then stands for the
        // running game for the rest of the run.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();

        host("engine: start-up");
        // This must precede the deep links: the activity test shows that, with no game class set,
        // the deep-link activity starts nothing.
        RuStoreIntentFilterActivity.setGameActivityClass(Activity.class);
        GALogBridge.register();

        host("SDK log bridge: the analytics SDK logs at each level");
        // GALogger's own switch would drop the info, debug and verbose lines because its flags are
        // false. With the bridge registered, every level is handed to the bridge's handler
        // instead.
        for (LogLevel level : LogLevel.values()) {
            GALogger.log(level, "SDK line at " + level);
        }

        host("App-open ads: engine creates and initializes the plugin");
        MaxUnrealPlugin plugin = new MaxUnrealPlugin(game.get());
        // The SDK only finishes initializing in a posted task. The idle() that follows runs it, so
        // the ad manager finds the SDK ready.
        plugin.initialize("example-sdk-key");
        idle();
        AppOpenAdManager ads = plugin.getAppOpenAdManager();
        // Nothing is idled between this call and showAd(). The load it starts has therefore not
        // reported back, and the ad is not yet ready.
        ads.initialize("example-app-open-unit", "game_start");
        host("engine shows the ad before it is ready (the code only asks for a load)");
        ads.showAd();
        idle();
        // After the idle, the load callback has run, so this prints true before the real show.
        host("ad ready: " + ads.isReady() + "; engine shows it");
        // Showing a ready ad posts displayed, revenue paid and hidden, in that order. idle()
        // delivers all three events.
        ads.showAd();
        idle();
        host("Android sends the game to the background for 3.1 s, then brings it back");
        game.pause().stop();
        // Advances looper time past the delay ProcessLifecycleOwner adds before it reports the
        // process as stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // This is a real wall-clock wait: 3100 ms clears the three-second background threshold
        // from the manager test by 100 ms. Returning any sooner logs "Not enough time in
        // background, skipping ad" instead of loading.
        Thread.sleep(3100);
        game.restart().resume();
        idle();
        host("engine destroys the app-open ad manager");
        // After destroy(), the manager test shows that later show and load calls are refused.
        ads.destroy();

        host("Deep-link return: Android resolves a deep link");
        // The scheme and the BROWSABLE category are what let this resolve to
        // RuStoreIntentFilterActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("altcityonlinerustore://payment?orderId=42"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = game.get().getPackageManager().resolveActivity(link, 0);
        host("resolves to " + target.activityInfo.name);
        // Makes the intent explicit for the resolved component, so it is launched exactly as
        // Android would deliver it.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        ActivityController<RuStoreIntentFilterActivity> deepLink =
                Robolectric.buildActivity(RuStoreIntentFilterActivity.class, link).setup();
        printStarted(deepLink.get());
        host("Android delivers a second deep link with extras");
        // newIntent() hands the link to the activity that already exists rather than creating
        // another. The activity test shows that the extra is then forwarded to the game activity.
        deepLink.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("altcityonlinerustore://payment?orderId=43"))
                .putExtra("orderId", "43"));
        printStarted(deepLink.get());
    }

    private static void printStarted(Activity activity) {
        // Takes the oldest start request recorded for that activity; each call consumes one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Prints the Bundle when there are extras, or "none" when the started intent carried no
        // extras.
        host("game activity started: " + started.getComponent().getClassName()
                + " extras=" + (started.getExtras() == null ? "none" : started.getExtras()));
    }
}
