/*
 * Receives each intent meant for this activity, passes it to the RuStore Unity billing client, and
 * then launches the game activity registered through setGameActivityClass. onCreate does this only
 * on a fresh start (no saved state) and forwards no extras. onNewIntent forwards the new intent's
 * extras. When no game class is set, the billing client still gets the intent but nothing is
 * launched.
 */
package com.Calbetor.RuStoreBilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.rustore.unitysdk.billingclient.RuStoreUnityBillingClient;

public class RuStoreIntentFilterActivity extends Activity {

	private static Class<?> gameActivityClass;

	public static synchronized void setGameActivityClass( Class<?> gameActivityClass ) {
		RuStoreIntentFilterActivity.gameActivityClass = gameActivityClass;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			// Process the activity first time started
			RuStoreUnityBillingClient.onNewIntent(getIntent());
			startGameActivity(null);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent instead of the one the
		// activity was created with.
		setIntent(intent);
		RuStoreUnityBillingClient.onNewIntent(intent);
		startGameActivity(intent);
	}

	private void startGameActivity(Intent intent) {
		if (gameActivityClass != null) {
			Intent gameActivityIntent = new Intent(this, gameActivityClass);
			if (intent != null && intent.getExtras() != null) {
				// Forward extras from the incoming intent
				gameActivityIntent.putExtras(intent.getExtras());
			}
			startActivity(gameActivityIntent);
		}
	}
}
