/*
 * One point for the map clusterer: it supplies the position used for clustering and a type string
 * that the renderer switches on, plus the Venue or Giftbox the marker stands for. Every field is
 * fixed at construction except icon.
 */
package com.obvefen.mplaces.model.venue;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.obvefen.mplaces.ui.AppResources;

public class MapMarkerItem implements ClusterItem {
        private final LatLng position;
        private final String type;
        private final String title;
        private final String subtitle;
        /**
         * Set only by the constructor that takes a drawable resource id; the other constructor
         * leaves it null.
         */
        public Drawable icon;
        private final Venue venue;
        private final Giftbox giftbox;

        public MapMarkerItem(
                LatLng position,
                String type,
                String title,
                String subtitle,
                Venue venue,
                Giftbox giftbox) {
            this.position = position;
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.venue = venue;
            this.giftbox = giftbox;
        }

        /**
         * Loads the drawable through AppResources at construction time, so the resources must be
         * reachable when the item is built.
         */
        public MapMarkerItem(
                LatLng position,
                String type,
                String title,
                String subtitle,
                int icon,
                Venue venue,
                Giftbox giftbox) {
            this.position = position;
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.icon = AppResources.getResources().getDrawable(icon);
            this.venue = venue;
            this.giftbox = giftbox;
        }

        public String getType() {
            return type;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }


        public Venue getVenue() {
            return venue;
        }
        public Giftbox getGiftbox() {
            return giftbox;
        }


}
