/*
 * Stand-in for the GCM client library's GCMRegistrar, which no registry here serves. register
 * hands the app a registration id as the push service does: an intent with action
 * com.google.android.c2dm.intent.REGISTRATION and extra registration_id, sent to the app's own
 * service (its package name + ".GCMIntentService").
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/** This host has no device check to fail. */
	public static void checkDevice(Context context) {
	}

	/** This host has no manifest check to fail. */
	public static void checkManifest(Context context) {
	}

	/**
	 * Unlike the library, which asks the push service and gets the id back later, the id is made
	 * here and delivered at once.
	 */
	public static void register(Context context, String... senderIds) {
		String packageName = context.getPackageName();
		// The same app and senders always get the same id.
		String registrationId = UUID.nameUUIDFromBytes(
				(packageName + Arrays.toString(senderIds)).getBytes()).toString();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(packageName, packageName + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}
}
