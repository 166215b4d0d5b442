package com.obvefen.api.message.notification.service;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.obvefen.core.message.GCMHelper;

/**
 * Listener service for any information regarding retrieving messaging tokens from Google
 * Cloud Messaging service.
 */
public class GCMInstanceIDListenerService extends InstanceIDListenerService {

	/**
	 * Log cat output tag.
	 */
	private static final String TAG = "ObveFen.InstanceID";


	/**
	 * Called by Google Play services when the messaging token changes, so GCM registration runs
	 * again in the background.
	 */
	@Override
	public void onTokenRefresh() {

		// register for GCM in the background
		GCMHelper.registerInBackground();
	}
}
