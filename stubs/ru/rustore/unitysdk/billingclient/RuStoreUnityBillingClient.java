/*
 * Stand-in for the RuStore billing client (a billing service, not rebuilt here). It takes the
 * intents that the deep-link activity hands it and writes what it got to logcat; it starts no
 * payment, and no purchase is ever paid.
 */
package ru.rustore.unitysdk.billingclient;

import android.content.Intent;
import android.util.Log;

import java.util.TreeSet;

public class RuStoreUnityBillingClient {

    private static final String TAG = "RuStoreUnityBillingClient";

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent: action=" + intent.getAction() + " data=" + intent.getDataString()
                + " extras=" + (intent.getExtras() == null ? "none" : new TreeSet<>(intent.getExtras().keySet())));
    }
}
