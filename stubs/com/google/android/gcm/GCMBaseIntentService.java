/*
 * Stand-in for the base class of Google's push library (com.google.android.gcm), which can't be
 * had: an IntentService that hands the push service's registration, unregistration, error and
 * message intents to the four a(...) callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			if (intent.getStringExtra("error") != null) {
				a(intent.getStringExtra("error"));
			} else if (intent.getStringExtra("unregistered") != null) {
				a();
			} else {
				a(getApplicationContext(), intent.getStringExtra("registration_id"));
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			a(intent);
		}
	}

	// registered with this registration id
	protected abstract void a(Context context, String registrationId);

	// unregistered
	protected abstract void a();

	// registration failed
	protected abstract void a(String error);

	// message received
	protected abstract void a(Intent intent);
}
