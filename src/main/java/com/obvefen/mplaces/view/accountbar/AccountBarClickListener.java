package com.obvefen.mplaces.view.accountbar;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.view.generic.MainActivity;

/**
 * Opens the ObveFen dashboard when the account bar is tapped, after logging the view to the
 * tracker.
 */
class AccountBarClickListener implements View.OnClickListener {

	final ObveFen obveFenSharedInstance;

	final AccountBar accountBar;

	AccountBarClickListener(AccountBar accountBar, ObveFen obveFenSharedInstance) {
		this.accountBar = accountBar;
		this.obveFenSharedInstance = obveFenSharedInstance;
	}

	@Override
	public void onClick(View v) {
		// Both tracker calls run before the dashboard is shown, so the event is logged even if
		// presenting it fails.
		MainActivity.tracker.setScreenName("android_settings_viewed");
		MainActivity.tracker.send(new HitBuilders.ScreenViewBuilder().build());
		obveFenSharedInstance.presentActivity(ObveFen.ActivityType.DASHBOARD);
	}
}
