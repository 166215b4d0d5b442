package com.obvefen.mplaces.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.google.maps.android.ui.IconGenerator;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Venue;

/**
 * Class that prepares map marker icons.
 */
public class MapIconFactory {
    /**
     * Singleton; init must be called with an activity before any icon or color method, since they
     * all use resources.
     */
    private static MapIconFactory instance;
    private IconGenerator venueIconGenerator;
    private IconGenerator giftboxIconGenerator;

    private Resources resources;
    private View venueIconView;
    private View giftboxIconView;

    private MapIconFactory() {
    }

    public static MapIconFactory getInstance() {
        if (instance == null) {
            instance = new MapIconFactory();
        }
        return instance;
    }

    public void init(Activity activity) {
        resources = activity.getResources();
        venueIconGenerator = new IconGenerator(activity);
        giftboxIconGenerator = new IconGenerator(activity);

        // Inflated once and reused: each created icon overwrites the same views, so icons must be
        // rendered one at a time.
        venueIconView = activity.getLayoutInflater().inflate(R.layout.map_venue_icon, null);
        giftboxIconView = activity.getLayoutInflater().inflate(R.layout.map_giftbox_icon, null);
    }

    /**
     * @return "Current position" marker icon.
     */
    public Bitmap getCenterDot() {
        return BitmapFactory.decodeResource(resources, R.drawable.ic_map_center_dot);
    }

    /**
     * @return Small gray dot, used to mark something on map without putting much focus on it..
     */
    public Bitmap getCenterDotGrey() {
        return BitmapFactory.decodeResource(resources, R.drawable.ic_map_center_dot_grey);
    }

    /**
     * Returns a gift drawable used in various context - map markers, collectable,..
     *
     * @param kind      "giftbox", "giftbox_open", "dialog" or "dialog_locked"
     * @param giftboxId
     * @return Drawable for a gift.
     */
    public Drawable getGiftboxDrawable(String kind, int giftboxId) {
        // Only the last digit of id mod 5 picks the color, e.g. "giftbox" and 7 give "giftbox2". A
        // negative id gives a negative digit, matches no case and gets turquoise.
        String id = kind + String.valueOf(giftboxId % 5);
        Bitmap bitmap = BitmapCache.getBitmap(id);

        Drawable logoDrawable;
        // A cached bitmap under the same key takes priority over the built-in drawables.
        if(bitmap != null) {
            return new BitmapDrawable(resources, bitmap);
        }
        else {
            // Default for any prefix not listed below.
            logoDrawable = resources.getDrawable(R.drawable.map_gift_turquoise);
            switch (id) {
                // Map markers
                case "giftbox0":
                    logoDrawable = resources.getDrawable(R.drawable.map_gift_turquoise);
                    break;
                case "giftbox1":
                    logoDrawable = resources.getDrawable(R.drawable.map_gift_yellow);
                    break;
                case "giftbox2":
                    logoDrawable = resources.getDrawable(R.drawable.map_gift_green);
                    break;
                case "giftbox3":
                    logoDrawable = resources.getDrawable(R.drawable.map_gift_pink);
                    break;
                case "giftbox4":
                    logoDrawable = resources.getDrawable(R.drawable.map_gift_purple);
                    break;
                // Map markers - opened gift
                case "giftbox_open0":
                    logoDrawable = resources.getDrawable(R.drawable.map_opengift_turquoise);
                    break;
                case "giftbox_open1":
                    logoDrawable = resources.getDrawable(R.drawable.map_opengift_yellow);
                    break;
                case "giftbox_open2":
                    logoDrawable = resources.getDrawable(R.drawable.map_opengift_green);
                    break;
                case "giftbox_open3":
                    logoDrawable = resources.getDrawable(R.drawable.map_opengift_pink);
                    break;
                case "giftbox_open4":
                    logoDrawable = resources.getDrawable(R.drawable.map_opengift_purple);
                    break;

                // For gift dialog
                case "dialog0":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_gift_turquoise);
                    break;
                case "dialog1":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_gift_yellow);
                    break;
                case "dialog2":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_gift_green);
                    break;
                case "dialog3":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_gift_pink);
                    break;
                case "dialog4":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_gift_purple);
                    break;

                // For gift dialog - locked
                case "dialog_locked0":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_locked_gift_turquoise);
                    break;
                case "dialog_locked1":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_locked_gift_yellow);
                    break;
                case "dialog_locked2":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_locked_gift_green);
                    break;
                case "dialog_locked3":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_locked_gift_pink);
                    break;
                case "dialog_locked4":
                    logoDrawable = resources.getDrawable(R.drawable.dialog_locked_gift_purple);
                    break;
            }
        }
        return logoDrawable;
    }

    /**
     * Gets the marker icon dropper for a given venue.
     *
     * @param venue
     * @return Marker icon dropper for the venue.
     */
    public Drawable getDropperDrawable(Venue venue) {
        // Null icon type throws here.
        String iconType = venue.getIconType();
        int brandColor = getBrandColor(venue);
        // Drawables from getDrawable can share state, so tinting one may tint others loaded from
        // the same resource.
        BitmapDrawable logoDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.ic_map_dropper_bg);
        if (iconType.equals("brand")) {
            logoDrawable = tintDrawable((BitmapDrawable) resources.getDrawable(R.drawable.ic_map_dropper_sponsored_bg), brandColor);
        } else {
            logoDrawable = tintDrawable(logoDrawable, brandColor);
        }
        return logoDrawable;
    }

    /**
     * Generates a venue icon for a given venue.
     *
     * @param context Application context
     * @param venue     Venue for which we are getting the icon.
     * @return Icon for the venue as a bitmap.
     */
    public Bitmap createVenueIcon(Context context, Venue venue) {
        // Get the views for modification.
        ImageView iconView = (ImageView) venueIconView.findViewById(R.id.venue_icon);
        ImageView overlayIconView = (ImageView) venueIconView.findViewById(R.id.venue_overlay_icon);

        // Load icons.
        venueIconGenerator.setContentView(venueIconView);
        venueIconGenerator.setBackground(getDropperDrawable(venue));


        // Loads the icon image into iconView; if it completes after makeIcon, this icon lacks it.
        Picasso.with(context).load(venue.getIconUrl()).into(iconView);
        overlayIconView.setImageDrawable(getOverlayDrawable(venue));

        // Renders the shared view as it stands now into a new bitmap.
        return venueIconGenerator.makeIcon();
    }

    /**
     * Generates a giftbox icon.
     *
     * @param kind      as for getGiftboxDrawable
     * @param giftboxId
     * @return Icon for the giftbox as a bitmap.
     */
    public Bitmap createGiftboxIcon(String kind, int giftboxId) {
        giftboxIconGenerator.setContentView(giftboxIconView);
        giftboxIconGenerator.setBackground(getGiftboxDrawable(kind, giftboxId));

        return giftboxIconGenerator.makeIcon();
    }

    public BitmapDrawable getButtonBackground(Venue venue) {
        int brandColor = getBrandColor(venue);
        return tintDrawable((BitmapDrawable) resources.getDrawable(R.drawable.btn_main_bg), brandColor);
    }

    /**
     * Tints the drawable to a given color
     *
     * @param drawable
     * @param color
     * @return Drawable with the tint applied.
     */
    private BitmapDrawable tintDrawable(BitmapDrawable drawable, int color) {
        // MULTIPLY keeps the image's shading and scales it by the color. Mutated, so the drawables
        // that share the resource's state keep their own color.
        drawable = (BitmapDrawable) drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    /**
     * @param venue
     * @return Brand color for a given venue.
     */
    public int getBrandColor(Venue venue) {
        String brandColor = venue.getBrandColor();
        int drawableColor = resources.getColor(R.color.primary_color);

        // A null brand color throws here.
        if (!brandColor.isEmpty()) {
            // Grey venue - use the grey resource color
            if (brandColor.equals("grey")) {
                drawableColor = resources.getColor(R.color.base_grey);
            } else { // Otherwise the brand color is a hex value
                try {
                    // Expects hex digits without '#', e.g. "FF8800"; bad input keeps the primary
                    // color.
                    drawableColor = Color.parseColor("#" + brandColor);
                } catch (IllegalArgumentException e) {
                    MapHelper.log("Exception while parsing brand color! Returned default color.");
                }
            }
        } else {
            // No brand color - pick a color from the last digit of the category id
            String categoryId = venue.getPrimaryCategoryId();
            drawableColor = resources.getColor(R.color.primary_color);
            if (!categoryId.isEmpty()) {
                // Uses the last character only, e.g. "1357" gives index 7 and color 7 % 5 = 2. A
                // non-digit last character throws NumberFormatException, which is not caught.
                int colorIndex = Integer.parseInt(categoryId.substring(categoryId.length() - 1, categoryId.length()));
                // Assumes venue_bg_colors has at least five entries.
                drawableColor = resources.getIntArray(R.array.venue_bg_colors)[colorIndex % 5];
            }
        }
        return drawableColor;
    }

    private Drawable getOverlayDrawable(Venue venue) {
        Drawable logoDrawable = resources.getDrawable(R.drawable.ic_map_dropper_overlay);
        if (venue.getIconType().equals("brand")) {
            logoDrawable = resources.getDrawable(R.drawable.ic_map_dropper_sponsored_overlay);

        }
        return logoDrawable;
    }
}
