/*
 * Hosts the venue map screen. It holds a Google map in a child SupportMapFragment, a sliding-up
 * panel containing the venue list, and overlay buttons for achievements, reverted giftboxes, my
 * location and reports. Views and the list adapter live in static fields so the static methods
 * (updateVenues, setRevertedGiftbox, show/hide buttons and others) can update the screen from
 * elsewhere. Those methods assume onCreateView and onViewCreated have already run. The lifecycle
 * runs in order: onCreateView inflates and wires the list, onViewCreated wires the buttons and
 * requests the map, onMapReady hands the map to the MapController singleton, and onStart schedules
 * a delayed execute once a map exists.
 */
package com.obvefen.mplaces.view.maps;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.obvefen.api.ObveFen;
import com.obvefen.api.geofence.GeofenceManager;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.controller.MapMode;
import com.obvefen.mplaces.controller.VenueRequestManager;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.model.venue.VenueCheckinState;
import com.obvefen.mplaces.ui.AppResources;
import com.obvefen.mplaces.ui.BitmapCache;
import com.obvefen.mplaces.ui.DelayedTask;
import com.obvefen.mplaces.ui.DelayedTaskFactory;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.ui.TaskAction;
import com.obvefen.mplaces.view.animation.RevertGiftboxDialog;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.view.generic.RewardDialogFactory;
import com.obvefen.mplaces.view.generic.RewardType;
import com.obvefen.net.RequestType;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class VenueMapFragment extends Fragment implements View.OnClickListener, OnScrollListener,
        OnItemClickListener, OnMapReadyCallback, TaskAction, SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Static, so this view outlives any single fragment instance; onCreateView detaches the
     * previous one from its parent before inflating a new one.
     */
    private static View rootView;
    private static RelativeLayout achievementBtnLayout;
    private static RelativeLayout revertedGiftboxLayout;
    private static ImageButton myLocationButton;
    private static ImageButton reportButton;
    private static TextView achievementCountView;
    private static TextView revertedGiftboxCountView;
    private static TextView revertedGiftboxTimerView;
    private static SlidingUpPanelLayout slidingLayout;
    private static TextView nearbyCheckinInfoView;
    private static TextView noVenueTextView;
    /**
     * Last count passed to setRevertedGiftbox. It is compared against the next count to detect a
     * rise, and it decides whether show/hideMapButtons touch the giftbox layout.
     */
    private static int revertedGiftboxCount;

    /**
     * Delayed task that runs execute. execute cancels it after running, and onStop cancels it if
     * it is still pending.
     */
    private DelayedTask refreshTimer;
    private ObveFen obveFen;
    private MapController mapController;
    private GoogleMap googleMap;
    private ListView venueListView;
    /**
     * First visible list position seen at the previous scroll-state change; used only to log
     * scroll direction.
     */
    private int lastFirstVisiblePosition;
    /**
     * Furthest first-visible position reached while scrolling, which onPanelCollapsed raises by 3
     * and uses as the number of leading venues reported as seen. It is reset to 0 when the panel
     * expands.
     */
    private int maxVisibleItemCount;
    private static VenueListAdapter venueAdapter;

    // Default area shown when no last known location is available.
    private LatLngBounds defaultBounds = new LatLngBounds(new LatLng(22.0, -141.0), new LatLng(
            50.0, -53.0));

    /**
     * Set in onAttach from the host activity; MyLocationLongClickListener calls onResetMap on it.
     */
    OnResetMapFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup parent;

        // Detach the previously inflated views from their old parents
        if (rootView != null) {
            // The old static views may still be attached to a previous container, so they are
            // removed first. slidingLayout is assumed non-null whenever rootView is.
            parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
            parent = (ViewGroup) slidingLayout.getParent();
            if (parent != null)
                parent.removeView(slidingLayout);
        }

        try {
            mapController = MapController.getInstance();
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_mpmap, container, false);
            slidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
            venueListView = (ListView) rootView.findViewById(R.id.venue_list_listview);
            final View dragview = rootView.findViewById(R.id.venue_list_dragview);
            nearbyCheckinInfoView = (TextView) rootView.findViewById(R.id.nearby_checkin_info);
            noVenueTextView = (TextView) rootView
                    .findViewById(R.id.venue_list_no_venue_textview);
            LayoutParams lp = dragview.getLayoutParams();
            // The panel's drag area is made half the screen height and full width.
            lp.height = BitmapCache.getScreenHeight() / 2;
            lp.width = LayoutParams.MATCH_PARENT;
            // The sequence hidden, zero height, then collapsed leaves the panel collapsed with no
            // visible strip, which isPanelHidden reports as hidden. The my-location button repeats
            // this same sequence.
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            slidingLayout.setPanelHeight(0);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingLayout.setPanelSlideListener(this);
            slidingLayout.setOverlayed(false);
            // A fade color of 0 is fully transparent, so the map under an expanded panel is not
            // dimmed.
            slidingLayout.setCoveredFadeColor(0);

            // Any adapter from a previous view is emptied before a new one is built on
            // MapController's venue list and assigned to the static field.
            if (venueAdapter != null)
                venueAdapter.clear();
            venueAdapter = new VenueListAdapter(this, getActivity(), mapController.getVenueList());
            venueListView.setAdapter(venueAdapter);
            venueListView.setOnItemClickListener(this);
            venueListView.setOnScrollListener(this);
            venueListView.setOnTouchListener(new VenueListTouchListener(this));
        } catch (InflateException e) {
            MapHelper.log("Error: Venue list inflating exception: " + e);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // obveFen must be set before setupAchievementView, which reads the user's unclaimed
        // achievement count. setupVenueListButton in turn relies on the list views and adapter
        // from onCreateView.
        obveFen = ObveFen.getInstance();
        setupAchievementView();
        setupVenueListButton();
        setupRevertedGiftboxView();
        setupMyLocationButton();
        setupReportButton();
        setupMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (googleMap != null) {
            // The fragment itself is the TaskAction, so execute runs once the delay given to
            // DelayedTaskFactory passes.
            refreshTimer = DelayedTaskFactory.createTask(this, 100);
            refreshTimer.schedule();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupAchievementView() {
        achievementBtnLayout = (RelativeLayout) rootView
                .findViewById(R.id.achievement_btn_layout);
        final Button achievementButton = (Button) rootView
                .findViewById(R.id.map_achievement_btn);
        achievementButton.setOnClickListener(this);
        achievementCountView = (TextView) rootView
                .findViewById(R.id.map_achievement_count_textview);
        // Seeds the badge at creation; execute refreshes it again later.
        setAchievementCount(obveFen.getUser().getUnclaimedAchievementCount());
    }

    private void setupRevertedGiftboxView() {
        revertedGiftboxLayout = (RelativeLayout) rootView
                .findViewById(R.id.reverted_giftbox_layout);
        final Button giftboxButton = (Button) rootView
                .findViewById(R.id.map_reverted_giftbox_btn);
        revertedGiftboxCountView = (TextView) rootView
                .findViewById(R.id.map_reverted_giftbox_count_textview);
        revertedGiftboxTimerView = (TextView) rootView
                .findViewById(R.id.map_reverted_giftbox_timer_textview);
        giftboxButton.setOnClickListener(this);
        // mapController is assigned in onCreateView, and this guard skips the initial giftbox
        // state if it is still null.
        if (mapController != null)
            setRevertedGiftbox(mapController.getRevertedGiftboxCount(),
                    mapController.getNextRevertedGiftboxTime());
    }

    private void setupVenueListButton() {
        final ImageButton venueListButton = (ImageButton) rootView
                .findViewById(R.id.map_venue_list_btn);
        venueListButton.setOnClickListener(this);
        updateCheckinInfo();
    }

    private void setupMyLocationButton() {
        myLocationButton = (ImageButton) rootView.findViewById(R.id.map_my_location_btn);
        myLocationButton.setOnClickListener(this);
        myLocationButton.setOnLongClickListener(new MyLocationLongClickListener(this));
    }

    private void setupReportButton() {
        reportButton = (ImageButton) rootView.findViewById(R.id.map_report_btn);
        reportButton.setOnClickListener(this);
    }

    private void setupMap() {
        // Runs only while no map has been delivered, so a later onViewCreated after onMapReady
        // does not add a second map fragment.
        if (googleMap == null) {
            // The fallback camera is the center of defaultBounds at zoom 4. It is replaced only
            // when MapHelper has a last known LatLng.
            CameraPosition position = new CameraPosition.Builder()
                    .target(defaultBounds.getCenter())
                    .zoom(4.0F).build();
            if (MapHelper.getLastLatLng() != null) {
                LatLng currentLocation = MapHelper.getLastLatLng();
                // With geofencing enabled, the geofence manager's location wins if it is newer
                // than the stored last_timestamp. For example, a stored timestamp of 1000 ms and a
                // location time of 1500 ms picks the geofence fix.
                if (MapHelper.getBooleanPref("geofence_enable")) {
                    Location location = GeofenceManager.getInstance(getActivity()).getLastLocation();
                    if (location != null && location.getTime() > MapHelper
                            .getLongPref("last_timestamp")) {
                        currentLocation = new LatLng(location.getLatitude(),
                                location.getLongitude());
                    }
                }
                if (currentLocation != null) {
                    MapHelper.log(String.format(Locale.US, "Last known location: %f, %f",
                            currentLocation.latitude, currentLocation.longitude));
                }
                // Any known location uses MapController's default zoom instead of 4.
                position = new CameraPosition.Builder().target(currentLocation)
                        .zoom(mapController.getDefaultZoom()).build();
            }

            // The camera is set through GoogleMapOptions, so the map opens at this position
            // without a later move.
            SupportMapFragment mapFragment = SupportMapFragment.newInstance(
                    new GoogleMapOptions().camera(position));

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.mplaces_map, mapFragment);
            transaction.commit();
            // The map arrives asynchronously in onMapReady; until then googleMap stays null and
            // onStart schedules no refresh.
            mapFragment.getMapAsync(this);
        }
    }


    @Override
    public void onMapReady(GoogleMap map) {
        // The map is kept so onStart can tell a map exists, and is handed to MapController, which
        // sets it up.
        googleMap = map;
        if (mapController != null) {
            mapController.setupMap(googleMap);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * Grows the count of venues reported as seen by 3 each time the panel collapses, capped at the
     * list size, then reports that many from the top. For example, with 10 venues and
     * maxVisibleItemCount 4, the count becomes 7 and the first 7 are reported; a second collapse
     * gives 10. With 3 or fewer venues, all are reported. An empty list reports an empty list.
     */
    @Override
    public void onPanelCollapsed(View panel) {
        ArrayList<Venue> venues = venueAdapter.venues;
        if (venues.size() > 3) {
            maxVisibleItemCount = (maxVisibleItemCount + 3);
            maxVisibleItemCount = Math.min(maxVisibleItemCount, venues.size());
        } else {
            maxVisibleItemCount = venues.size();
        }
        ArrayList<Venue> visibleVenues = new ArrayList<>();
        if (maxVisibleItemCount > 0 && !venues.isEmpty()) {
            for (int i = 0; i < maxVisibleItemCount; i++) {
                visibleVenues.add(venues.get(i));
            }
        }
        mapController.reportSeenVenues(visibleVenues);
    }

    @Override
    public void onPanelExpanded(View panel) {
        // Scrolls back to the first row, and the counter reset makes the next collapse start from
        // 3 again.
        if (venueListView.getAdapter().getCount() > 0) {
            venueListView.setSelection(0);
        }
        maxVisibleItemCount = 0;
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelHidden(View panel) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_achievement_btn:
                // The achievement list always opens. The welcome reward dialog appears only until
                // the show_welcome_achievement pref has been set once.
                new AchievementDialogFragment().show(MainActivity.fragmentManager, "achievement_list_fragment");
                if (!MapHelper.getBooleanPref("show_welcome_achievement")) {
                    RewardDialogFactory.newInstance(RewardType.ACHIEVEMENT.getCode())
                            .show(MainActivity.fragmentManager, "welcome_dialog_achievement");
                    MapHelper.setBooleanPref("show_welcome_achievement", true);
                }
                break;

            case R.id.map_reverted_giftbox_btn:
                // Starts a claim of a reverted giftbox, shows the main loader with the
                // open-prize-box text, and asks the server for giftbox info.
                MainActivity.giftBoxManager.claimGiftbox(new Giftbox(), "reverted", null, 0);
                MainActivity.showMainLoader(true,
                        getActivity().getString(R.string.open_prize_box));
                obveFen.getExtension().mpActionRequest(RequestType.MP_GIFTBOX_INFO, new JSONObject());
                break;

            case R.id.map_my_location_btn:
                // Puts the panel back in its zero-height collapsed state before recentering, so
                // the list does not cover the map.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                slidingLayout.setPanelHeight(0);
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // Passes no position; MapController chooses where to center.
                MapController.getInstance().centerOn(null, false);
                break;

            case R.id.map_venue_list_btn:
                mapController.resetView(true);
                break;

            case R.id.map_report_btn:
                MapController.getInstance().showReportDialog();
                break;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            MapHelper.log("Venue list scrolling stopped...");
        }

        // Positions are compared only for the venue list. For example, a previous first position
        // of 2 and a current one of 5 logs "down", stores 5, and raises maxVisibleItemCount to 5
        // if it was smaller.
        if (view.getId() == venueListView.getId()) {
            final int currentFirstVisibleItem = venueListView.getFirstVisiblePosition();
            if (currentFirstVisibleItem > lastFirstVisiblePosition) {
                MapHelper.log("Venue list scrolling down...");
            } else if (currentFirstVisibleItem < lastFirstVisiblePosition) {
                MapHelper.log("Venue list scrolling up...");
            }
            lastFirstVisiblePosition = currentFirstVisibleItem;
            if (lastFirstVisiblePosition > maxVisibleItemCount) {
                maxVisibleItemCount = lastFirstVisiblePosition;
                MapHelper.log("Venue list max visible item count: "
                        + Integer.toString(maxVisibleItemCount));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void execute() {
        mapController.refreshMarkers();
        setAchievementCount(obveFen.getUser().getUnclaimedAchievementCount());
        setRevertedGiftbox(mapController.getRevertedGiftboxCount(),
                mapController.getNextRevertedGiftboxTime());
        mapController.restoreState();
        refreshTimer.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switches the controller to venue mode, selects the tapped venue and centers on it.
        final Venue venue = venueAdapter.getItem(position);
        mapController.setMode(MapMode.VENUE);
        mapController.setSelectedVenue(venue);
        mapController.centerOn(venue.getPosition(), false);
        if (slidingLayout != null) {
            // For a checkable venue the panel drops to zero height; any other venue keeps a strip
            // of venue_list_collapsed_height visible.
            if (venue.getCheckinState().equals(VenueCheckinState.CHECKABLE)
                    || venue.getCheckinState().equals(VenueCheckinState.ALREADYCHECKEDIN_CHECKABLE)) {
                slidingLayout.setPanelHeight(0);
            } else {
                slidingLayout.setPanelHeight((int) getResources().getDimension(
                        R.dimen.venue_list_collapsed_height));
            }
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            // The tap is sent to VenueRequestManager as "tapped", or as "branded_tapped" when the
            // venue has an ad unit ID. This only happens when slidingLayout exists.
            if (venue.getAdUnitId().isEmpty()) {
                VenueRequestManager.getInstance()
                        .addVenue(mapController.getUserLocation(), mapController.getAccuracy(), "tapped", venue);
            } else {
                VenueRequestManager.getInstance()
                        .addVenue(mapController.getUserLocation(), mapController.getAccuracy(), "branded_tapped", venue);
            }
        }
    }

    /**
     * Replaces the list contents in place. It needs onCreateView to have built venueAdapter and
     * the info views, since updateCheckinInfo is called afterwards.
     */
    public static void updateVenues(ArrayList<Venue> venues) {
        venueAdapter.clear();
        venueAdapter.addAll(venues);
        venueAdapter.notifyDataSetChanged();
        updateCheckinInfo();
    }

    /**
     * Redraws the rows after venue data changed without replacing the list, then refreshes the
     * check-in text.
     */
    public static void refreshVenueList() {
        venueAdapter.notifyDataSetChanged();
        updateCheckinInfo();
    }

    /**
     * Swaps the overlay for the my-location button. The giftbox layout is touched only while the
     * count is positive, so a zero-count layout stays gone.
     */
    public static void hideMapButtons() {
        achievementBtnLayout.setVisibility(View.GONE);
        if (revertedGiftboxCount > 0)
            revertedGiftboxLayout.setVisibility(View.GONE);
        myLocationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of hideMapButtons: restores the achievement and giftbox overlays and hides my
     * location.
     */
    public static void showMapButtons() {
        achievementBtnLayout.setVisibility(View.VISIBLE);
        if (revertedGiftboxCount > 0)
            revertedGiftboxLayout.setVisibility(View.VISIBLE);
        myLocationButton.setVisibility(View.GONE);
    }

    public static void showReportButton() {
        // Sets visibility only when it actually changes.
        if (reportButton.getVisibility() != View.VISIBLE)
            reportButton.setVisibility(View.VISIBLE);
    }

    public static void hideReportButton() {
        if (reportButton.getVisibility() != View.GONE)
            reportButton.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the stop to Google Analytics and cancels any refresh still pending from onStart.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    /**
     * Expands only from COLLAPSED, which includes the zero-height state; hidden, anchored or
     * expanded panels are left as they are.
     */
    public static void expandPanel() {
        if (slidingLayout != null) {
            if (slidingLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED))
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /**
     * Here "hidden" means collapsed with zero height, the state set by onCreateView, the
     * my-location button and taps on checkable venues, not PanelState.HIDDEN. It returns false
     * before any view exists.
     */
    public static boolean isPanelHidden() {
        if (slidingLayout != null) {
            return (slidingLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)
                    && slidingLayout.getPanelHeight() == 0);
        } else
            return false;
    }

    /**
     * Safe to call before the view exists thanks to the null check. A count of 0 or less clears
     * and hides the badge.
     */
    public static void setAchievementCount(int count) {
        if (achievementCountView != null) {
            if (count > 0) {
                achievementCountView.setText(count + "");
                achievementCountView.setVisibility(View.VISIBLE);
            } else {
                achievementCountView.setText("");
                achievementCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the reverted-giftbox count and time left, or hides the whole block when count is 0 or
     * less. Unlike setAchievementCount it has no null check, so the giftbox views must already be
     * set up.
     */
    public static void setRevertedGiftbox(int count, long time) {
        if (count > 0) {
            // The welcome dialog appears once, the first time a positive count arrives, then the
            // pref blocks it.
            if (!MapHelper.getBooleanPref("show_welcome_reverted")) {
                RewardDialogFactory.newInstance(RewardType.REVERTED.getCode())
                        .show(MainActivity.fragmentManager, "welcome_dialog_reverted");
                MapHelper.setBooleanPref("show_welcome_reverted", true);
            }
            // The animation plays only when the count rises while the layout is on screen. This
            // comparison must come before revertedGiftboxCount is overwritten below.
            if (count > revertedGiftboxCount && revertedGiftboxLayout.isShown()) {
                new RevertGiftboxDialog()
                        .show(MainActivity.fragmentManager, "revert_giftbox_animation_fragment");
            }
            // Timer colour thresholds: over 1440 minutes (a day) is green, over 60 is yellow, and
            // 1 to 60 is red. For example, 90 minutes left gives yellow. At 0 or fewer minutes the
            // previous background stays.
            long minutesLeft = MapHelper.minutesUntil(time);
            if (minutesLeft > 1440) {
                // More than a day left
                revertedGiftboxTimerView.setBackground(AppResources.getResources().getDrawable(
                        R.drawable.reverted_giftbox_time_bg_green));
            } else if (minutesLeft > 60) {
                // More than an hour left
                revertedGiftboxTimerView.setBackground(AppResources.getResources().getDrawable(
                        R.drawable.reverted_giftbox_time_bg_yellow));
            } else if (minutesLeft > 0) {
                // Less than an hour left
                revertedGiftboxTimerView.setBackground(AppResources.getResources().getDrawable(
                        R.drawable.reverted_giftbox_time_bg_red));
            }
            revertedGiftboxCount = count;
            revertedGiftboxCountView.setText(revertedGiftboxCount + "");
            revertedGiftboxTimerView.setText(MapHelper.formatTimeRemaining(time) + " to claim!");
            revertedGiftboxCountView.setVisibility(View.VISIBLE);
            revertedGiftboxTimerView.setVisibility(View.VISIBLE);
            revertedGiftboxLayout.setVisibility(View.VISIBLE);
        } else {
            revertedGiftboxCount = count;
            revertedGiftboxCountView.setText("");
            revertedGiftboxTimerView.setText("");
            revertedGiftboxCountView.setVisibility(View.GONE);
            revertedGiftboxTimerView.setVisibility(View.GONE);
            revertedGiftboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes text such as "3 of 5 Daily Checkins Complete" and shows the empty-list message only
     * when the adapter has no venues. It needs the static views and adapter from onCreateView.
     */
    public static void updateCheckinInfo() {
        int count = MapHelper.getDailyCheckinCount();
        int max = MapHelper.getDailyCheckinMax();
        nearbyCheckinInfoView.setText(count + " of " + max + " Daily Checkins Complete");
        if (venueAdapter.getCount() == 0) {
            noVenueTextView.setVisibility(View.VISIBLE);
        } else {
            noVenueTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnResetMapFragmentListener. Otherwise the cast fails
        // and is rethrown with a message naming the activity.
        try {
            listener = (OnResetMapFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onResetMapFragmentListener");
        }
    }
}
