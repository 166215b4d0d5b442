/*
 * Draws venue and giftbox markers and numbered cluster bubbles for the MapController passed in,
 * and reacts to camera moves. Each item gets a bitmap icon from the owner's iconFactory, chosen by
 * its type string. Groups of more than three items become one icon made by an IconGenerator from
 * an inflated layout whose image grows with the group size. On each camera change it keeps zoom
 * between 3 and 18. With a venue selected, it runs the step queued in owner.mode and, for the
 * modes it handles, leaves mode at MAP.
 */
package com.obvefen.mplaces.controller;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.model.venue.MapMarkerItem;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.view.generic.MPApplication;
import com.obvefen.mplaces.view.generic.MainActivity;
import com.obvefen.mplaces.view.maps.CheckInDialogFragment;
import com.obvefen.mplaces.view.maps.GiftboxDetailDialogFragment;

class VenueClusterRenderer
        extends DefaultClusterRenderer<MapMarkerItem>
        implements GoogleMap.OnCameraChangeListener {


    /**
     * Shared by every cluster icon; its content view is the inflated map_cluster_icon layout with
     * no background.
     */
    private IconGenerator iconGenerator;
    /**
     * Image view inside that layout; onBeforeClusterRendered swaps its drawable before each
     * makeIcon, so the generated bitmap picks up the new image.
     */
    private ImageView clusterImage;

    /**
     * Source of the activity, map, cluster manager and icon factory, and of the selection and mode
     * state this renderer reads and changes.
     */
    final MapController owner;

    public VenueClusterRenderer(MapController mapController) {

        super(mapController.activity, mapController.map, mapController.clusterManager);
        owner = mapController;
        iconGenerator = new IconGenerator(owner.context);
        View clusterIcon = mapController.activity.getLayoutInflater().inflate(R.layout.map_cluster_icon, null);
        iconGenerator.setContentView(clusterIcon);
        iconGenerator.setBackground(null);
        clusterImage = (ImageView) clusterIcon.findViewById(R.id.cluster_image);
    }

    /**
     * Chooses the marker bitmap and title from the item type: "venue" and "sponsored_venue" use
     * the venue icon, while "giftbox" and "giftbox_open" use a giftbox icon keyed by the box's
     * last id digit. Any other type leaves markerOptions as given.
     */
    @Override
    protected void onBeforeClusterItemRendered(MapMarkerItem item, MarkerOptions markerOptions) {

        String type = item.getType();
        if(type.equals("venue")
                || type.equals("sponsored_venue")) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(owner.iconFactory.createVenueIcon(owner.context,item.getVenue())));
            markerOptions.title("venue");

        } else if(item.getType().equals("giftbox")) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(owner.iconFactory.createGiftboxIcon("giftbox", item.getGiftbox().getIdDigit())));
            markerOptions.title("giftbox");
        } else if(item.getType().equals("giftbox_open")) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(owner.iconFactory.createGiftboxIcon("giftbox_open", item.getGiftbox().getIdDigit())));
            markerOptions.title("giftbox_open");
        }
    }

    /**
     * Picks a drawable by size band and writes the count over it. Clusters hold at least four
     * items, so the default cluster_21 covers 4 and 5. Example: 7 items use cluster_24, 150 use
     * cluster_34, 1500 use cluster_39.
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<MapMarkerItem> cluster, MarkerOptions markerOptions) {

        int size = cluster.getSize();
        int clusterId = R.drawable.cluster_21;
        if(size > 1000) {
            clusterId = R.drawable.cluster_39;
        } else if(size > 500) {
            clusterId = R.drawable.cluster_38;
        } else if(size > 200) {
            clusterId = R.drawable.cluster_36;
        } else if(size > 100) {
            clusterId = R.drawable.cluster_34;
        } else if(size > 50) {
            clusterId = R.drawable.cluster_31;
        } else if(size > 20) {
            clusterId = R.drawable.cluster_28;
        } else if(size > 10) {
            clusterId = R.drawable.cluster_25;
        } else if(size > 5) {
            clusterId = R.drawable.cluster_24;
        }
        // Must come before makeIcon, since the icon is rendered from the shared view as it stands.
        clusterImage.setImageDrawable(owner.context.getResources().getDrawable(clusterId));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Render as a cluster only when it holds more than three items.
        return cluster.getSize() > 3;
    }

    /**
     * Runs on every camera move, showing the sheet first.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        owner.showSheet();

        // Out-of-range zoom is moved back to the nearest bound at the same target, and the mode
        // step is skipped for this call.
        if (position.zoom > 18) {

            owner.moveCameraTo(position.target, 18);
        } else if (position.zoom < 3) {

            owner.moveCameraTo(position.target, 3);
        } else if(owner.selectedVenue != null) {
            switch (owner.mode) {
                case MAP:
                    owner.accountBar.hide();
                    owner.expandSheet();

                    break;
                case CLUSTER:
                    owner.accountBar.show();
                    owner.collapseSheet();
                    owner.mode = MapMode.MAP;
                    break;
                case VENUE:

                    owner.accountBar.show();
                    owner.collapseSheet();
                    owner.hideSheet();
                    // The check-in dialog is offered only while the application reports an active
                    // session; the mode resets either way.
                    if(MPApplication.getInstance().isSessionActive()) {

                        CheckInDialogFragment checkInDialogFragment = new CheckInDialogFragment();
                        checkInDialogFragment.setVenue(owner.selectedVenue.getVenue());
                        checkInDialogFragment.show(MainActivity.fragmentManager, "check_in_dialog");
                    }

                    owner.mode = MapMode.MAP;
                    break;

                case MYLOCATION:

                    owner.accountBar.show();
                    owner.collapseSheet();

                    owner.showCheckableVenues();
                    owner.mode = MapMode.MAP;
                    break;
                case GIFTBOX:
                    owner.accountBar.show();
                    Giftbox giftbox = owner.selectedVenue.getGiftbox();
                    // Show unlock time dialog if user tries to open giftbox
                    // before time passed
                    if(owner.giftboxUnlockTime > System.currentTimeMillis()/1000) {
                        // giftboxUnlockTime is compared with the current time in seconds. Before
                        // that time the box is renamed "locked" and given the time for the detail
                        // dialog, and the return skips the claim below.
                        giftbox.setName("locked");
                        giftbox.setLockTime(owner.giftboxUnlockTime);
                        GiftboxDetailDialogFragment giftboxDetailsDialogFragment = new GiftboxDetailDialogFragment();
                        giftboxDetailsDialogFragment.setItem(owner.selectedVenue.getGiftbox());
                        giftboxDetailsDialogFragment.show(MainActivity.fragmentManager, "giftbox_locked_dialog");
                        owner.mode = MapMode.MAP;
                        return;
                    }
                    // Starts the next wait with MapHelper.timestampAfterHours(1L), which the check
                    // above reads as seconds.
                    owner.giftboxUnlockTime = MapHelper.timestampAfterHours(1L);
                    LatLng boxPosition = owner.selectedVenue.getPosition();
                    // parseId also stores the id in the box, so the open marker added next can
                    // take its colour from getIdDigit. The closed box is removed from
                    // owner.giftboxes and refreshMarkers runs before the open marker is added and
                    // clustering is rerun.
                    owner.giftboxes.remove(giftbox.parseId());
                    owner.refreshMarkers();
                    owner.clusterManager.addItem(new MapMarkerItem(boxPosition,
                            "giftbox_open",
                            "",
                            "",
                            R.drawable.ic_map_prize_open_overlay,
                            null,
                            giftbox));
                    owner.clusterManager.cluster();
                    // The claim is sent with the user's current location and accuracy, and the
                    // main loader is shown.
                    MainActivity.giftBoxManager.claimGiftbox(giftbox,
                            "",
                            owner.userLocation,
                            owner.accuracy);
                    MainActivity.showMainLoader(true, "Opening Prize Box...");

                    owner.mode = MapMode.MAP;
                    break;

            }
        }


    }
}
