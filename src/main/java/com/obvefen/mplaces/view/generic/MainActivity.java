/*
 * Runs the app's main three-tab screen (Earn, Map, Rewards). It ties location tracking, venue and
 * gift-box loading, and session callbacks to the tabs and a ViewPager. onCreate builds the views
 * and managers, then selects the map tab; that selection checks the location permission, and
 * fetchCurrentLocation reads the last known fix or starts a fallback timer before live updates
 * begin. The first usable fix calls initAll, which runs only while the session is STARTED_ONLINE;
 * it fetches venues, gift boxes, user data and geofencing, then sets initialized. Session results
 * come back through onMPlacesUpdated and are routed by request type to shared static managers.
 * Venue fetches are gated by venueManager.lastRefresh, which only onDestroy puts back to 0.
 */
package com.obvefen.mplaces.view.generic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.obvefen.api.AchievementData;
import com.obvefen.api.ObveFen;
import com.obvefen.api.User;
import com.obvefen.api.geofence.GeofenceManager;
import com.obvefen.api.message.notification.data.NotificationMessage;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.MapDataManager;
import com.obvefen.mplaces.controller.MapDataManager2;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.controller.ServerUrls;
import com.obvefen.mplaces.controller.VenueRefresher;
import com.obvefen.mplaces.controller.VenueRequestManager;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.venue.actions.VenueFetchMode;
import com.obvefen.mplaces.ui.ActivityHolder;
import com.obvefen.mplaces.ui.LoadingDialog;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.view.earn.EarnFragment;
import com.obvefen.mplaces.view.rewards.RewardsFragment;
import com.obvefen.mplaces.view.maps.CheckInDialogFragment;
import com.obvefen.mplaces.view.maps.OnResetMapFragmentListener;
import com.obvefen.mplaces.view.maps.VenueMapFragment;
import com.obvefen.net.RequestType;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

// Main screen with Earn, Map and Rewards tabs
public class MainActivity extends BaseActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,
		OnResetMapFragmentListener {

	/**
	 * Built from the launch intent's extras in onCreate; onResume runs it once and then clears it.
	 */
	NotificationMessage pendingNotification;
	MainPagerAdapter pagerAdapter;
	ViewPager viewPager;

	VenueMapFragment mapFragment;

	EarnFragment earnFragment;

	RewardsFragment rewardsFragment;
	/**
	 * Filled in initAll from the session extension's internal app paths.
	 */
	private ServerUrls internalPaths;

	TabHost tabHost;
	/**
	 * Background image views of the three tab indicators; onTabChanged gives the selected one the
	 * active drawable and the other two a transparent one.
	 */
	ImageView tabIconEarn, tabIconMap, tabIconRewards;

	// Views for custom content in ActionBar
	ActionBar actionBar;
	TextView actionBarTitle;
	TextView actionBarBackButton;
	ImageView actionBarImageView;
	Button actionBarInfoButton;
	RelativeLayout actionBarInfoLayout;

	// Loading indicator for portal
	LinearLayout portalLoadingLayout;
	ImageView portalLoadingIcon;
	TextView portalLoadingText;

	// Main Activity loading indicator
	static LinearLayout mainLoadingLayout;
	/**
	 * Static so that the static showMainLoader can reach them; each onCreate overwrites them with
	 * the newest instance's views.
	 */
	static ImageView mainLoadingIcon;
	static TextView mainLoadingText;

	/**
	 * Singletons fetched in onCreate and shared through these static fields; onMPlacesUpdated
	 * hands each one the session for the request types it owns.
	 */
	public static VenueRefresher venueManager;
	public static MapDataManager giftBoxManager;
	public static MapController mapController;
	public static VenueRequestManager trackingManager;
	public static MapDataManager2 reportManager;
	/**
	 * Set in onCreate and used for every dialog this activity shows.
	 */
	public static FragmentManager fragmentManager;

	GoogleApiClient googleApiClient;
	/**
	 * Stays null until the first fix; fetchCurrentLocation only queries the last known location
	 * while it is null.
	 */
	Location currentLocation;
	Location previousLocation;
	/**
	 * Accuracy of the latest fix, truncated to an int by the cast, so 12.7 becomes 12.
	 */
	int locationAccuracy;
	LocationRequest locationRequest;
	/**
	 * Formatted wall-clock time of the latest fix; empty until one arrives.
	 */
	String lastUpdateTime;

	/**
	 * Restarted on every fix, so it only completes after 20 s without one; cancelled in onDestroy.
	 */
	private CountDownTimer locationTimer;
	/**
	 * Started with a 40 s span when no last known location is available; cancelled in onDestroy.
	 */
	private CountDownTimer fallbackTimer;

	/**
	 * Set true only by initAll once it has run online with a location; logOut clears it so initAll
	 * can run again.
	 */
	private boolean initialized;

	private AppEventsLogger appEventsLogger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState keeps the framework from restoring the old
		// instance's fragments; the branch below then sends a recreated activity back to the
		// splash screen.
		super.onCreate(null);

		// Restart from the splash screen when recreated from saved state
		if (savedInstanceState != null) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
			// Nothing below is set up, so this instance hears nothing of the session.
			obveFen.setListener(null);
			return;
		}

		// Must precede every findViewById below.
		setContentView(R.layout.activity_main);

		if (shouldInitOnCreate) {
			initOnCreate();
		}

		// A push that launched the activity arrives in the extras; the message manager turns it
		// into a notification that onResume runs.
		Bundle extras = getIntent().getExtras();
		pendingNotification = obveFen.getMessageManager()
				.getPendingNotification(extras);

		// Get custom ActionBar layout from XML and assign it for ActionBar
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.mp_actionbar);
		}

		// Global app fragments Management
		fragmentManager = getSupportFragmentManager();
		// mapFragment being non-null later tells onDestroy that this setup ran.
		mapFragment = new VenueMapFragment();
		earnFragment = new EarnFragment();
		rewardsFragment = new RewardsFragment();

		// Global ActionBar components Management
		actionBarInfoLayout = (RelativeLayout) actionBar.getCustomView().findViewById(
				R.id.mp_action_bar_info_layout);
		actionBarTitle = (TextView) actionBar.getCustomView().findViewById(
				R.id.mp_action_bar_title);
		actionBarBackButton = (TextView) actionBar.getCustomView().findViewById(
				R.id.mp_action_bar_back_button);
		actionBarImageView = (ImageView) actionBar.getCustomView().findViewById(
				R.id.mp_action_bar_imageView);
		actionBarInfoButton = (Button) actionBar.getCustomView().findViewById(
				R.id.mp_action_bar_info_button);

		// Intialization
		isLoggedIn = true;
		lastUpdateTime = "";
		// Set false again in logOut.
		MapHelper.setBooleanPref("is_local_logged_in", true);

		// Init Google API Client for using Location Services
		initGoogleApi();
		if (appEventsLogger == null) {
			appEventsLogger = AppEventsLogger.newLogger(this);
		}

		// Intialization of static objects
		internalPaths = new ServerUrls();
		venueManager = VenueRefresher.getInstance();
		giftBoxManager = MapDataManager.getInstance();
		mapController = MapController.getInstance();
		trackingManager = VenueRequestManager.getInstance();
		reportManager = MapDataManager2.getInstance();
		// Binds the gift-box manager and the map controller to this activity before any tab,
		// location or session callback can use them.
		giftBoxManager.init(this);
		mapController.attach(this);

		// Get tabhost
		tabHost = (TabHost) findViewById(R.id.tabHost);

		// Init views references
		portalLoadingLayout = (LinearLayout) findViewById(R.id.portal_loading_layout);
		portalLoadingIcon = (ImageView) findViewById(R.id.portal_loading_icon);
		portalLoadingText = (TextView) findViewById(R.id.portal_loading_text);

		mainLoadingLayout = (LinearLayout) findViewById(R.id.main_loading_layout);
		mainLoadingIcon = (ImageView) findViewById(R.id.main_loading_icon);
		mainLoadingText = (TextView) findViewById(R.id.main_loading_text);

		// Init pagerAdapter and set it for the viewPager
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		// The pager holds the three tab pages in the same 0, 1, 2 order as the tab tags.
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// onTabChanged moves the pager when a tab is selected; page changes made through the pager
		// go to PagerPageListener.
		viewPager.addOnPageChangeListener(new PagerPageListener(this));

		// Registering ActionBar buttons
		actionBarInfoButton.setOnClickListener(this);
		// Both action bar buttons go to onClick, which tells them apart by view id.
		actionBarBackButton.setOnClickListener(this);

		// Cleared before setupTabs, because selecting the map tab there can already request a
		// location and start initAll.
		initialized = false;

		// Must come after the pager, loader views and managers exist, because selecting the map
		// tab inside it uses viewPager, portalLoadingLayout, fragmentManager and the location
		// code.
		setupTabs();
		ActivityHolder.getInstance().setActivity(this);
		// Starts with the main loader hidden; initAll and onPortalUpdated show it when they fetch.
		showMainLoader(false, "");

		MapHelper.log("MainActivity created.");
		MapHelper.log("Total available memory: " + MapHelper.getUsedMemoryKb()
				+ "K");

		tracker.setScreenName("android_main_activity_viewed");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	// Create views and add them to tabs
	private void setupTabs() {
		// Required before addTab because this TabHost is not hosted by a TabActivity.
		tabHost.setup();

		// Captions come from string resources, and createTabView matches them against literal
		// English captions to choose an icon.
		View tabviewEarn = createTabView(tabHost.getContext(),
				getResources().getString(R.string.tab_earn));
		View tabviewMap = createTabView(tabHost.getContext(),
				getResources().getString(R.string.tab_map));
		View tabviewRewards = createTabView(tabHost.getContext(),
				getResources().getString(R.string.tab_rewards));

		// Get image views for icons
		tabIconEarn = (ImageView) tabviewEarn
				.findViewById(R.id.tab_bg_imageview);
		tabIconMap = (ImageView) tabviewMap.findViewById(R.id.tab_bg_imageview);
		tabIconRewards = (ImageView) tabviewRewards
				.findViewById(R.id.tab_bg_imageview);

		// Tab tags are the pager positions as strings; onTabChanged parses them back with
		// Integer.parseInt.
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(0)).setIndicator(
				tabviewEarn).setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(1)).setIndicator(
				tabviewMap).setContent(R.id.tab2));
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(2)).setIndicator(
				tabviewRewards).setContent(R.id.tab3));
		tabHost.setBackgroundColor(getResources().getColor(
				R.color.base_purple));
		tabHost.setOnTabChangedListener(this);
		tabHost.getTabWidget().setDividerDrawable(null);

		// TabHost starts on the first added tab, so switching to tab 1 fires onTabChanged("1"):
		// the map welcome dialog and the location permission check run while onCreate is still
		// going.
		tabHost.setCurrentTab(1);
		tabHost.addOnAttachStateChangeListener(new TabAttachListener(this));

		// Show push and rate-app dialogs depending on how often the app was opened
		int times = MapHelper.getIntPref("open_app_times");
		// Counts app opens up to 6. A stored 3 shows the push dialog and stores 4; a stored 5
		// shows the rate dialog and stores 6. From 6 onward the block is skipped and the counter
		// no longer changes.
		if (times <= 5) {
			if (times == 3) {
				RewardDialogFactory pushWelcomeDialog = RewardDialogFactory
						.newInstance(RewardType.PUSH.getCode());
				pushWelcomeDialog.show(fragmentManager,
						"welcome_dialog_push");
			}
			if (times == 5) {
				RateAppDialog rateDialog = new RateAppDialog();
				rateDialog.show(fragmentManager, "rate_app_dialog");
			}
			times += 1;
			MapHelper.setIntPref("open_app_times", times);
		}
	}

	// Create tab with icon and caption
	private View createTabView(final Context context, final String captionText) {
		// Inflated without a parent; the TabHost attaches it when it becomes a tab indicator.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_item,
				null);

		ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);

		// A caption that matches none of the three literals, such as a translated string, leaves
		// the icon the layout already has.
		switch (captionText) {
		case "Earn":
			tabIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_tab_earn));
			break;
		case "Map":
			tabIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_tab_map));
			break;
		case "Rewards":
			tabIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_tab_rewards));
			break;
		}

		return view;
	}

	// Tabs switcher logic: viewPager, drawables, actionBar
	@Override
	public void onTabChanged(String tabId) {
		int tabPos = Integer.parseInt(tabId);

		// Moves the pager only when it is not already on that page.
		if (this.viewPager.getCurrentItem() != tabPos)
			this.viewPager.setCurrentItem(tabPos, true);

		// Both drawables are loaded fresh on each tab change and shared by the three icon views.
		Drawable activeBg = getResources().getDrawable(
				R.drawable.ic_tab_active);
		Drawable transparentBg = getResources().getDrawable(
				R.drawable.transparent_drawable);

		switch (tabPos) {
		case 0:

			tabIconEarn.setImageDrawable(activeBg);
			tabIconMap.setImageDrawable(transparentBg);
			tabIconRewards.setImageDrawable(transparentBg);
			actionBarBackButton.setVisibility(View.GONE);

			// Each welcome dialog is shown once; its preference is set true right after it is
			// shown.
			if (!MapHelper.getBooleanPref("show_welcome_earn")) {
				RewardDialogFactory dialog = RewardDialogFactory
						.newInstance(RewardType.EARN.getCode());
				dialog.show(fragmentManager, "welcome_dialog_earn");
				MapHelper.setBooleanPref("show_welcome_earn", true);
			}

			tracker.setScreenName("android_challenges_viewed");
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
			appEventsLogger.logEvent("android_challenges_viewed");
			MPApplication.kochavaTracker.event(
					"android_challenges_viewed", "1");

			break;

		case 1:

			tabIconEarn.setImageDrawable(transparentBg);
			tabIconMap.setImageDrawable(activeBg);
			tabIconRewards.setImageDrawable(transparentBg);
			actionBarBackButton.setVisibility(View.GONE);
			// The portal loader belongs to tabs 0 and 2 only (see onPortalUpdated), so it is
			// hidden here.
			portalLoadingLayout.setVisibility(View.GONE);

			if (!MapHelper.getBooleanPref("show_welcome_main")) {
				RewardDialogFactory mainWelcomeDialog = RewardDialogFactory
						.newInstance(RewardType.WELCOME.getCode());
				mainWelcomeDialog.show(fragmentManager,
						"welcome_dialog_main");
				MapHelper.setBooleanPref("show_welcome_main", true);
			}

			// Either asks for permission or starts fetching the location; the result is not needed
			// here.
			checkLocationPermission();

			// Shown only once fine location is granted; with coarse alone the preference stays
			// false, so the dialog is tried again on a later map selection.
			if (!MapHelper.getBooleanPref("show_welcome_geofence")) {

				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					RewardDialogFactory checkinWelcomeDialog = RewardDialogFactory
							.newInstance(RewardType.GEOFENCE.getCode());
					checkinWelcomeDialog.show(fragmentManager,
							"welcome_dialog_checkin");
					MapHelper.setBooleanPref("show_welcome_geofence", true);
				}
			}

			tracker.setScreenName("android_map_viewed");
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
			appEventsLogger.logEvent("android_map_viewed");
			MPApplication.kochavaTracker.event("android_map_viewed",
					"1");

			break;
		case 2:

			tabIconEarn.setImageDrawable(transparentBg);
			tabIconMap.setImageDrawable(transparentBg);
			tabIconRewards.setImageDrawable(activeBg);

			if (!MapHelper.getBooleanPref("show_welcome_redeem")) {
				RewardDialogFactory redeemWelcomeDialog = RewardDialogFactory
						.newInstance(RewardType.REDEEM.getCode());
				redeemWelcomeDialog.show(fragmentManager,
						"welcome_dialog_redeem");
				MapHelper.setBooleanPref("show_welcome_redeem",
						true);
			}

			tracker.setScreenName("android_rewards_viewed");
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
			appEventsLogger.logEvent("android_rewards_viewed");
			MPApplication.kochavaTracker.event("android_rewards_viewed",
					"1");

			break;
		}
	}

	// ------ Lifecycle
	@Override
	protected void onStart() {
		super.onStart();

		// An unregistered user is sent to onboarding, and logOut finishes this activity.
		if (!obveFen.getUser().isRegistered()) {
			logOut();
		}

		// Connected here and disconnected in onStop; onConnected then continues into the
		// permission check and the location fetch.
		if (!googleApiClient.isConnected()) {
			googleApiClient.connect();
		}

		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		if (lifecycleHelper != null) {
			lifecycleHelper.start();
		}

		// User data is refreshed only for a registered user whom logOut has not cleared.
		if (obveFen.getUser().isRegistered()) {

			if (isLoggedIn) {
				refreshUserData();
			}
		}

		// Bonus points are shown once and then zeroed, so later onStart calls do not repeat the
		// dialog.
		if (obveFen.getExtension().getBonusPoints() != 0) {
			BonusPointsDialog fragment = BonusPointsDialog.newInstance("in_portal", "",
					obveFen.getExtension().getBonusPoints());
			fragment.show(fragmentManager, "dialog_bonus_points");
			obveFen.getExtension().setBonusPoints(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingNotification != null) {
			obveFen.getMessageManager().executePendingNotificationFromPush(
					pendingNotification);
			// Run once: a later resume must not repeat the push's action.
			pendingNotification = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (lifecycleHelper != null) {
			helperStopped = lifecycleHelper.stop();
		}

		// Updates are removed before the disconnect, because stopLocationUpdates only acts while
		// the client is connected.
		stopLocationUpdates();
		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}

		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		mapController.saveLastLocation();
	}

	@Override
	protected void onDestroy() {
		if (mapFragment == null) {
			// Recreated from saved state: it finished in onCreate before any of this was set up.
			super.onDestroy();
			return;
		}
		// Timers are cancelled so their callbacks cannot reach an activity that is being
		// destroyed.
		if (locationTimer != null) {
			locationTimer.cancel();
		}
		if (fallbackTimer != null) {
			fallbackTimer.cancel();
		}
		// Clears the controller's map state and venues, so the next instance starts without them.
		mapController.reset();
		mapController.clearVenues();

		if (lifecycleHelper != null) {
			lifecycleHelper.destroy();
		}
		LoadingDialog.reset();

		// Reset so that venues are fetched again next time
		venueManager.lastRefresh = 0L;
		// Geofencing started by startGeofencing ends with the activity.
		GeofenceManager.getInstance(this).stopGeofenceService();
		super.onDestroy();
	}

	// ------ Android Options Menu
	// Set the menu inflater
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	// Handle selection in Options Menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu item is handled here; every selection goes to the default behaviour.
		return super.onOptionsItemSelected(item);
	}

	private void initAll() {
		// Does nothing unless the session is online and a location exists; initialized then stays
		// false, so the next fix or onResetMap calls it again.
		if (obveFen.getSessionState().equals(
				ObveFen.State.STARTED_ONLINE)) {

			if (currentLocation != null) {

				showMainLoader(true, getString(R.string.loading_nearby_venues));

				MapHelper.log("MainActivity initAll()");
				// Paths are parsed before any fetch starts.
				internalPaths.parse(obveFen.getExtension()
						.getInternalAppPaths());

				// Passes the INIT mode; it only reaches the venue refresher while lastRefresh is
				// 0.
				fetchVenues(VenueFetchMode.INIT, null);
				loadNearbyGiftBoxes();
				refreshGiftBoxes();
				refreshUserData();
				startGeofencing();
				initialized = true;
			}
		}
	}

	// ------ ObveFen Callback Listeners
	@Override
	public void onSessionStateChanged(ObveFen session,
			ObveFen.State state) {

		// Any state other than STARTED_ONLINE shows a blocking network error dialog; going back
		// online dismisses it if it is showing.
		if (!state.equals(ObveFen.State.STARTED_ONLINE)) {
			LoadingDialog
					.getInstance(this)
					.showWithMessage(
							getString(R.string.network_connection_error_main_activity));
		} else {
			if (LoadingDialog.getInstance(this).isShowing()) {
				LoadingDialog.getInstance(this).dismiss();
			}
		}
	}

	@Override
	public void onSessionFailed(ObveFen session, int error) {
	}

	// Callback to inform the app that new user data has been returned by
	// ObveFen
	@Override
	public void onUserUpdated(ObveFen session, User user) {

		// Off the map tab the user data is refreshed; on the map tab only the achievement count is
		// updated through VenueMapFragment's static setter. A user who is unregistered or logged
		// out is sent out through logOut.
		if (user.isRegistered() && isLoggedIn) {

			if (viewPager.getCurrentItem() != 1) {
				helperStopped = false;
				refreshUserData();
			} else {
				VenueMapFragment
						.setAchievementCount(user.getUnclaimedAchievementCount());
			}
		} else {
			logOut();
		}
	}

	@Override
	public void onUnclaimedAchievement(ObveFen session,
			AchievementData achievementData) {

		ObveFen.getInstance().updateAchievementsList();

	}

	@Override
	public void onMPlacesUpdated(ObveFen session) {

		// The extension reports which request just finished; each independent if below hands the
		// session to the manager that owns that request type.
		RequestType requestType = session.getExtension().getRequestType();

		if (requestType.equals(RequestType.MP_FETCH_VENUE)) {

			// A venue result that carries a non-empty ad unit id brings the user to the map tab.
			if (viewPager.getCurrentItem() != 1
					&& !session.getExtension().getAdUnitId().isEmpty()) {
				viewPager.setCurrentItem(1);
			}

			venueManager.setSession(session);

			// setMainLoaderText changes the text only while the loader is visible.
			setMainLoaderText(getString(R.string.loading_prize_boxes));
		}

		if (requestType.equals(RequestType.MP_FETCH_GIFTBOX)) {
			giftBoxManager.setSession(session);
		}

		if (requestType.equals(RequestType.MP_CHECK_IN)) {

			mapController.getVenueFetcher().setSession(session);

			appEventsLogger.logEvent("android_checkin");
			MPApplication.kochavaTracker.event(
					"android_checkin", "1");

			// The check-in dialog is found by the tag it was shown with; if it is not shown, the
			// result is only logged.
			CheckInDialogFragment dialog = (CheckInDialogFragment) fragmentManager
					.findFragmentByTag("check_in_dialog");

			if (dialog != null) {
				if (mapController.getVenueFetcher().isCheckedIn()) {
					dialog.onCheckinResult(true);
					// The boxes this check-in unlocked show on the map at once.
					loadNearbyGiftBoxes();
				} else {
					dialog.onCheckinResult(false);
				}
			} else {
				MapHelper.log("Cannot find dialog fragment by tag check_in_dialog!");
			}
		}

		if (requestType.equals(RequestType.MP_CLAIM_GIFTBOX)) {
			giftBoxManager.onClaimResult(session);
			appEventsLogger.logEvent("android_gift_box_claimed");
			MPApplication.kochavaTracker.event(
					"android_gift_box_claimed", "1");
		}

		if (requestType.equals(RequestType.MP_GIFTBOX_INFO)) {
			giftBoxManager.onGiftboxInfoResult(session);
		}

		// Both tracking request types go to the same manager.
		if (requestType.equals(RequestType.MP_TRACK)
				|| requestType.equals(RequestType.MP_TRACK_SEEN)) {
			trackingManager.setSession(session);
		}

		if (requestType.equals(RequestType.MP_REPORT)) {
			reportManager.setSession(session);
		}

	}

	@Override
	public void onPortalUpdated(ObveFen session) {

		if (session.getExtension().getBackButtonVisibility()) {
			actionBarBackButton.setVisibility(View.VISIBLE);
		} else {
			actionBarBackButton.setVisibility(View.GONE);
		}

		// The portal loader shows only on the Earn or Rewards tab; otherwise it fades out, and
		// only if it is visible, so a hidden loader is not animated again.
		if (session.getExtension().shouldPresentPortalLoader()
				&& (viewPager.getCurrentItem() == 0
						|| viewPager.getCurrentItem() == 2)) {
			showPortalLoader(true, "Loading...");
		} else if (portalLoadingLayout.getVisibility() == View.VISIBLE) {
			showPortalLoader(false, "");
		}

		// A non-empty ad unit id starts an ADUNIT venue fetch that includes the venues already
		// held, but only with location permission and only while lastRefresh is 0.
		if (!session.getExtension().getAdUnitId().isEmpty()) {

			if (checkLocationPermission()) {
				showMainLoader(true,
						getString(R.string.fetching_adunit_venues));
				fetchVenues(VenueFetchMode.ADUNIT,
						mapController.getVenues());
			}

		}

		// A non-empty offer id switches to the Rewards tab.
		if (!session.getExtension().getOfferId().isEmpty()) {
			viewPager.setCurrentItem(2);
		}

	}

	// ------ Custom Methods

	// Listener for the action bar buttons
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mp_action_bar_info_button:

			InfoDialog dialog = new InfoDialog();
			dialog.show(fragmentManager, "info_dialog_fragment");
			break;

		case R.id.mp_action_bar_back_button:
			// The back button in the action bar steps back inside the Rewards fragment, the same
			// as the system Back key on that tab.
			rewardsFragment.goBack();
			break;
		}

	}

	// Requests venues only while the last refresh timestamp is reset
	private synchronized void fetchVenues(VenueFetchMode mode,
			HashMap<String, Venue> usersAdbeaconVenues) {

		// Only the first call after lastRefresh is 0 reaches refresh; it stores the current time,
		// and later calls do nothing until onDestroy puts 0 back. synchronized on the activity
		// keeps two calls from both passing the check.
		if (venueManager.lastRefresh == 0L) { // Check for initial value

			// Fetch venues in venueFetcher
			venueManager.refresh(currentLocation, mode, usersAdbeaconVenues);

			venueManager.lastRefresh = System.currentTimeMillis();
		}
	}

	public synchronized void loadNearbyGiftBoxes() {
		// Fetches gift boxes around whatever currentLocation holds at call time.
		giftBoxManager.fetchGiftboxes(currentLocation);
	}

	public synchronized void refreshGiftBoxes() {
		giftBoxManager.requestGiftboxInfo();
	}

	// Update action bar logo and caption for the selected tab
	void updateActionBar(int selectedTab) {

		// The map tab shows the logo image in place of the title; Earn and Rewards show their
		// title and start lifecycleHelper when it exists.
		switch (selectedTab) {
		case 0:
			actionBarImageView.setVisibility(View.GONE);
			actionBarTitle.setVisibility(View.VISIBLE);
			actionBarTitle.setText(R.string.tab_earn);
			if (lifecycleHelper != null) {
				lifecycleHelper.start();
			}
			break;
		case 1:
			actionBarImageView.setVisibility(View.VISIBLE);
			actionBarTitle.setVisibility(View.GONE);
			break;
		case 2:
			actionBarImageView.setVisibility(View.GONE);
			actionBarTitle.setVisibility(View.VISIBLE);
			actionBarTitle.setText(R.string.tab_rewards);
			if (lifecycleHelper != null) {
				lifecycleHelper.start();
			}
			break;
		}
	}

	// ----- Connection Listeners for Google API Client
	/**
	 * Runs when a GoogleApiClient object successfully connects.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

		// The client is connected at this point, so fetchCurrentLocation can read the fused
		// provider's last location.
		checkLocationPermission();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		MapHelper.log("Google Api Connection suspended");
		// Reconnects at once; onConnected then runs the permission check again.
		googleApiClient.connect();

	}

	// Connection failure callback
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only logged; no retry follows.
		MapHelper.log("Connection failed: ConnectionResult.getErrorCode() = "
				+ result.getErrorCode());
	}

	synchronized protected void initGoogleApi() {
		// This activity receives both the connection callbacks and the failure callback.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();

		createLocationRequest();
	}

	protected void createLocationRequest() {
		// Asks for updates every 10 s at high accuracy, but accepts them as often as every 5 s.
		locationRequest = new LocationRequest();
		// Desired interval for active location updates
		locationRequest.setInterval(10000L);

		// Fastest rate for active location updates
		locationRequest.setFastestInterval(5000L);
		// High accuracy priority
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	protected void startLocationUpdates() {
		// Without a connected client the request is skipped without any error; onConnected leads
		// back here once the client connects.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
					locationRequest, this);
		}
	}

	protected void stopLocationUpdates() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,
					this);
		}
	}

	// LocationListener method
	@Override
	public void onLocationChanged(Location location) {

		// Every fix makes the map follow the user again and restarts the 20 s timeout.
		mapController.setFollowUser(true);
		startLocationTimer();
		previousLocation = currentLocation;
		currentLocation = location;
		lastUpdateTime = DateFormat.getTimeInstance()
				.format(new Date());
		locationAccuracy = (int) currentLocation.getAccuracy();

		MapHelper.log("Location updated");

		// With no earlier fix the location is only stored; fetchCurrentLocation sets
		// previousLocation whenever it reads a last known location, so later fixes pass this
		// check.
		if (previousLocation != null && mapController != null) {

			mapController.setUserLocation(currentLocation, locationAccuracy);

			// Distance between current and previous points
			int distance = mapController.distanceBetween(
					currentLocation, previousLocation);

			// Init all once when the first location is ready; initAll marks the app initialized
			// once it has run.
			if(!initialized) {
				initAll();
			} else {
				// A jump of more than 1500 (in distanceBetween's units) resets the map. A smaller
				// move, or any non-zero accuracy, updates the controller and asks for an UPDATE
				// fetch, which lastRefresh still gates. Distance 0 with accuracy 0 does nothing.
				if (distance > 1500) {
					onResetMap();
				} else if (distance > 0 || locationAccuracy > 0) {
					// Fetch venues with new location data
					mapController
							.updateLocation(currentLocation);
					fetchVenues(VenueFetchMode.UPDATE,
							mapController.getVenues());
				}
			}
		}
	}

	// ------- Assigned System Events Listeners

	@Override
	public void onBackPressed() {
		// Rewards steps back inside its fragment; Map sends the user to the home screen and leaves
		// the activity running; Earn does nothing. super is not called, so Back never finishes
		// this activity.
		if (viewPager.getCurrentItem() == 2) {
			rewardsFragment.goBack();
		}

		if (viewPager.getCurrentItem() == 1) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
		}
	}

	// --------------------------- Loading Indicators

	private void showPortalLoader(boolean status, String loaderText) {

		if (status) {

			// One full turn around the icon's centre every 700 ms, at constant speed and repeating
			// until the icon's animation is replaced.
			RotateAnimation rotate = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotate.setInterpolator(new LinearInterpolator());
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setDuration(700);

			portalLoadingIcon.startAnimation(rotate);
			portalLoadingText.setText(loaderText);
			portalLoadingLayout.setVisibility(View.VISIBLE);

		}
		// Fade out the portal loader
		else {
			Animation fadeOut = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_out_loader);
			// This branch does not change visibility itself; the fade-out listener receives the
			// end of the animation.
			fadeOut.setAnimationListener(new LoaderFadeOutListener(this));

			portalLoadingLayout.startAnimation(fadeOut);
		}
	}

	/**
	 * Static and relying on the static views set in the latest onCreate, so it can only be called
	 * after an instance was created.
	 */
	public static void showMainLoader(boolean status, String loadingText) {

		if (status) {

			RotateAnimation rotate = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotate.setInterpolator(new LinearInterpolator());
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setDuration(700);

			mainLoadingIcon.startAnimation(rotate);
			mainLoadingText.setText(loadingText);
			mainLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			// Stops the endless rotation started above before the layout is hidden.
			mainLoadingIcon.clearAnimation();
			mainLoadingLayout.setVisibility(View.GONE);
		}
	}

	void setMainLoaderText(String text) {

		if (mainLoadingLayout.getVisibility() == View.VISIBLE) {
			mainLoadingText.setText(text);
		}
	}

	@Override
	public void onResetMap() {

		// Acts only while lastRefresh is 0. It removes the map page and notifies the adapter so
		// the pager rebuilds that page, then runs initAll.
		if (venueManager.lastRefresh == 0L) {

			showMainLoader(true, getString(R.string.loading_nearby_venues));

			pagerAdapter.destroyItem(viewPager, 1,
					mapFragment);
			pagerAdapter.notifyDataSetChanged();

			initAll();
		}
	}

	private void logOut() {
		// Clearing both flags stops onStart and onUserUpdated from refreshing, and lets initAll
		// run again for the next login.
		isLoggedIn = false;
		initialized = false;

		MapHelper.setBooleanPref("is_local_logged_in", false);
		MapHelper.resetState();
		MapHelper.log("MainActivity user logged out!");
		Intent intent = new Intent(MainActivity.this, OnBoardingActivity.class);
		startActivity(intent);
		finish();
	}

	// Init geofence structure with pre-assigned basic variables
	private void startGeofencing() {

		// Runs only when the geofence preference is enabled; a stored count of 0 becomes 10 before
		// it is handed to the manager.
		if (MapHelper.getBooleanPref("geofence_enable")) {

			int eventsCount = MapHelper
					.getIntPref("geofence_events_count");

			if (eventsCount == 0) {
				eventsCount = 10;
			}

			GeofenceManager.getInstance(this).setEventsCount(eventsCount);
			GeofenceManager.getInstance(this).startGeofenceService(
					new GeofenceEventsListener(this));
		}
	}

	private void startLocationTimer() {

		// Cancelling first keeps a single timeout timer running: 20 s in all, ticking every
		// second.
		if (locationTimer != null) {
			locationTimer.cancel();
		}

		locationTimer = new LocationTimeoutTimer(this, 20 * 1000L, 1000L).start();
	}
	
	private boolean checkLocationPermission() {

		boolean permissionGranted = false;

		// Counts as denied only when neither fine nor coarse location is granted. If a rationale
		// is due, a dialog is shown; otherwise the system prompt opens with request code 99, and
		// the answer arrives in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED

				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

				RewardDialogFactory infoDialog = RewardDialogFactory.newInstance(RewardType.LOCATION.getCode());
				infoDialog.show(fragmentManager, "welcome_dialog_location");
			} else {

				ActivityCompat.requestPermissions(this,
						new String[] {
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION },
						99);
			}
		} else {
			// When granted, the location fetch starts here as well, so callers only read the
			// return value.
			permissionGranted = true;
			fetchCurrentLocation();
		}

		return permissionGranted;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			// 99 matches the code used in checkLocationPermission. The grant array follows the
			// request order, coarse then fine, and either one starts the fetch.
			case 99: {

				// If request is cancelled, the result arrays are empty.
				// Either coarse or fine location is enough.
				if (grantResults.length > 0
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED
						|| grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

					fetchCurrentLocation();

				}
				return;
			}
		}
	}
	
	void fetchCurrentLocation () {

		// Reads the last known location only while none is held; after that it only starts live
		// updates.
		if (currentLocation == null) {

			startLocationTimer();

			currentLocation = LocationServices.FusedLocationApi
					.getLastLocation(googleApiClient);

			if (currentLocation != null) {

				// Setting previousLocation now lets the next onLocationChanged pass its
				// previousLocation check right away.
				previousLocation = currentLocation;
				lastUpdateTime = DateFormat.getTimeInstance().format(
						new Date());
				locationAccuracy = (int) currentLocation.getAccuracy();

				mapController.setUserLocation(currentLocation, locationAccuracy);
				mapController.centerOn(null, false);

				if (!initialized) {
					initAll();
				}

			} else {

				MapHelper.log("Cannot get current location!");

				// Retry later with the fallback timer
				fallbackTimer = new LocationFallbackTimer(this, 2 * 20 * 1000L, 1000L).start();
				return;
			}
		}


		// Live updates start only once a location is held.
		startLocationUpdates();
	}
}
