/*
 * Checks RuStoreIntentFilterActivity only through what it does outward. A link with the app scheme
 * and the browsable category must resolve to it. Each intent it receives, whether at creation or
 * through newIntent, must be logged once under the billing tag, after which it starts the
 * configured game activity and forwards the extras. Recreation and an unset game class are also
 * covered. Line counts begin at zero in each test because Robolectric clears ShadowLog between
 * tests.
 */
package com.Calbetor.RuStoreBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RuStoreIntentFilterActivityTest {

    /**
     * RuStoreUnityBillingClient logs under this tag, so counting its lines counts the intents
     * handed to it.
     */
    private static final String BILLING_TAG = "RuStoreUnityBillingClient";

    private static Intent deepLink(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("altcityonlinerustore://" + path))
                .addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static int billingLines() {
        return ShadowLog.getLogsForTag(BILLING_TAG).size();
    }

    @Test
    public void deepLinkHandsIntentOnAndReturnsToGame() {
        // The game class is static state, so each test sets it itself rather than relying on test
        // order.
        RuStoreIntentFilterActivity.setGameActivityClass(Activity.class);
        Intent link = deepLink("pay?orderId=1");
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(RuStoreIntentFilterActivity.class.getName(), resolved.activityInfo.name);

        link.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        ActivityController<RuStoreIntentFilterActivity> controller =
                Robolectric.buildActivity(RuStoreIntentFilterActivity.class, link).setup();
        // The first line carries the full data string, which shows the URI reached the billing
        // client unchanged.
        assertTrue(ShadowLog.getLogsForTag(BILLING_TAG).get(0).msg.contains("altcityonlinerustore://pay?orderId=1"));
        Intent game = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), game.getComponent().getClassName());
        // The incoming link had no extras, so none are expected on the game intent.
        assertNull(game.getExtras());

        // A second intent on the live activity should add exactly one billing line and forward
        // orderId "2".
        controller.newIntent(deepLink("return").putExtra("orderId", "2"));
        assertEquals(2, billingLines());
        assertEquals("2", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("orderId"));
    }

    @Test
    public void recreatedActivityOrUnsetGameClassStartsNothingMore() {
        RuStoreIntentFilterActivity.setGameActivityClass(Activity.class);
        ActivityController<RuStoreIntentFilterActivity> controller =
                Robolectric.buildActivity(RuStoreIntentFilterActivity.class, deepLink("a")).setup();
        // Consumes the start from the first creation, so the null check below only sees starts
        // caused by the recreate.
        shadowOf(controller.get()).getNextStartedActivity();
        // Rebuilding from saved state should neither log again nor start the game, so the count
        // stays at 1.
        controller.recreate();
        assertEquals(1, billingLines());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // With no game class set, the intent still reaches the billing client (the count rises to
        // 2), but nothing is started.
        RuStoreIntentFilterActivity.setGameActivityClass(null);
        RuStoreIntentFilterActivity unset =
                Robolectric.buildActivity(RuStoreIntentFilterActivity.class, deepLink("b")).setup().get();
        assertEquals(2, billingLines());
        assertNull(shadowOf(unset).getNextStartedActivity());
    }
}
