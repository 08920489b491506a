/*
 * Drives AppOpenAdManager as the engine does, through MaxUnrealPlugin. It judges the manager by
 * the event lines the plugin logs under its own tag. Load and show results arrive as posted
 * main-looper tasks, so each test idles after a call before asserting. The cases are: a normal
 * load and show, set-up before the SDK has finished, a failed load followed by a retry, calls
 * after destroy, and the rule for returning from the background.
 */
package com.applovin.unreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {

    /**
     * A loaded ad has a null placement, which getAdInfo turns into "". Shown ads carry the
     * placement passed at initialize, e.g. "launch".
     */
    private static final String LOADED = "OnAppOpenAdLoadedEvent {\"adUnitIdentifier\":\"unit-1\",\"placement\":\"\"}";

    private ActivityController<Activity> game;
    private MaxUnrealPlugin plugin;

    /** As the engine: the game activity creates the plugin and initializes the SDK. */
    private AppOpenAdManager startGame(boolean waitForSdk) {
        game = Robolectric.buildActivity(Activity.class).setup();
        plugin = new MaxUnrealPlugin(game.get());
        plugin.initialize("sdk-key");
        // Without this idle, the SDK's posted initialization has not run, and
        // plugin.isInitialized() is still false when the manager starts.
        if (waitForSdk) idle();
        return plugin.getAppOpenAdManager();
    }

    @After
    public void removeObserver() {
        // ProcessLifecycleOwner outlives a test, so a manager left alive could react to lifecycle
        // events in later tests.
        if (plugin != null) plugin.getAppOpenAdManager().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events() {
        // Keeping only lines that start with "On" drops the plugin's own initialization lines,
        // leaving the ad events in order.
        return ShadowLog.getLogsForTag("MaxUnrealPlugin").stream()
                .map(line -> line.msg).filter(msg -> msg.startsWith("On")).collect(Collectors.toList());
    }

    private static boolean managerLogged(String msg) {
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream().anyMatch(line -> line.msg.equals(msg));
    }

    @Test
    public void loadsAndShowsAppOpenAdThroughPlugin() {
        AppOpenAdManager ads = startGame(true);
        ads.initialize("unit-1", "launch");
        idle();
        assertTrue(ads.isReady());

        ads.showAd();
        idle();
        String shown = "{\"adUnitIdentifier\":\"unit-1\",\"placement\":\"launch\"}";
        // One load, then the three events posted by a single show, in the order that
        // MaxAppOpenAd.showAd fires them.
        assertEquals(List.of(LOADED, "OnAppOpenAdDisplayedEvent " + shown,
                "OnAppOpenAdRevenuePaidEvent " + shown, "OnAppOpenAdHiddenEvent " + shown), events());
        // Showing clears the ad's ready flag, so a second show would need a new load.
        assertFalse(ads.isReady());
    }

    @Test
    public void adWaitsForSdkAndShowingUnreadyAdAsksForLoad() {
        AppOpenAdManager ads = startGame(false);
        ads.initialize("unit-1", "launch");
        idle();
        // The SDK was not ready when initialize ran, so the manager deferred the load and no event
        // went out.
        assertTrue(managerLogged("SDK not initialized yet, will load ad later"));
        assertEquals(List.of(), events());

        // The idle above has by now finished SDK initialization. Showing the unready ad yields
        // only a load and no display-failed event.
        ads.showAd();
        idle();
        assertEquals(List.of(LOADED), events());
        assertTrue(ads.isReady());
    }

    @Test
    public void failedLoadIsReportedAndCanBeRetried() {
        AppOpenAdManager ads = startGame(true);
        // An empty unit id makes every load fail with code -5001, "No ad unit id". The JSON keys
        // keep the plugin's insertion order.
        ads.initialize("", "launch");
        idle();
        ads.loadAd();
        idle();
        String failed = "OnAppOpenAdLoadFailedEvent {\"adUnitIdentifier\":\"\",\"errorCode\":\"-5001\",\"errorMessage\":\"No ad unit id\"}";
        // Exactly two failures: one from initialize and one from the explicit retry. Nothing else
        // reloads in between.
        assertEquals(List.of(failed, failed), events());
        assertFalse(ads.isReady());
    }

    @Test
    public void destroyedManagerRefusesLaterCalls() {
        AppOpenAdManager ads = startGame(true);
        ads.initialize("unit-1", "launch");
        idle();
        // Destroying after a successful load: the show that follows only logs the null message,
        // the load adds no event, and isReady() reads false.
        ads.destroy();
        ads.showAd();
        ads.loadAd();
        idle();
        assertFalse(ads.isReady());
        assertEquals(List.of(LOADED), events());
        assertTrue(managerLogged("Cannot show ad - appOpenAd or activity is null"));
    }

    /** The only test that starts ProcessLifecycleOwner, whose statics outlive a test. */
    @Test
    public void returnFromBackgroundLoadsAgainOnlyAfterThreeSeconds() throws InterruptedException {
        // This is what makes the process-level stop and start reach the manager.
        Robolectric.setupContentProvider(InitializationProvider.class);
        AppOpenAdManager ads = startGame(true);
        ads.initialize("unit-1", "launch");
        idle();

        sendToBackground();
        game.restart().resume();
        idle();
        // Coming straight back is under three seconds, so no new load and no new event.
        assertTrue(managerLogged("Not enough time in background, skipping ad"));
        assertEquals(List.of(LOADED), events());

        sendToBackground();
        // Wall-clock time, so that the time in the background really exceeds three seconds when
        // the activity returns.
        Thread.sleep(3100);
        game.restart().resume();
        idle();
        // The second return was long enough, so the manager loaded again even though an ad was
        // already loaded.
        assertEquals(List.of(LOADED, LOADED), events());
    }

    private void sendToBackground() {
        game.pause().stop();
        // ProcessLifecycleOwner reports the stop 700 ms after the activity's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Confirms that the delayed process-level stop has reached the manager before the test
        // returns to the foreground.
        assertTrue(managerLogged("Process went to background"));
    }
}
