/*
 * Turns each venue into a row of the map fragment's sliding venue list. Each row is tinted with
 * the venue's brand color from MapIconFactory and shows the venue's name, address, distance,
 * points and icon. Rows for venues whose check-in state is not CHECKABLE are disabled.
 * VenueMapFragment builds one adapter over MapController's venue list and later replaces its
 * contents with clear/addAll.
 */
package com.obvefen.mplaces.view.maps;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.model.venue.VenueCheckinState;
import com.obvefen.mplaces.ui.MapIconFactory;

import java.util.ArrayList;

public class VenueListAdapter extends ArrayAdapter<Venue> {
    private Context context;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so clear/addAll through the
     * adapter show up here too; onPanelCollapsed reads it directly.
     */
    ArrayList<Venue> venues;
    final VenueMapFragment mapFragment;

    public VenueListAdapter(VenueMapFragment fragment, Context context, ArrayList<Venue> venues) {
        super(context, R.layout.venue_row, venues);
        this.mapFragment = fragment;
        this.context = context;
        this.venues = venues;
    }

    /**
     * Inflates a fresh row on every call and never reuses convertView, so no earlier row's tint or
     * enabled state carries over. All widgets are looked up by ID in the new row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.venue_row, parent, false);
        final RelativeLayout layout = (RelativeLayout) rowView
                .findViewById(R.id.venue_row_color_bg);
        final ImageView iconView = (ImageView) rowView.findViewById(R.id.venue_icon);
        final ImageView pointsImage = (ImageView) rowView
                .findViewById(R.id.venue_list_points_layout_bg);
        final TextView nameView = (TextView) rowView.findViewById(R.id.venue_list_name_textview);
        final TextView addrView = (TextView) rowView
                .findViewById(R.id.venue_list_address_textview);
        final TextView distView = (TextView) rowView
                .findViewById(R.id.venue_list_distance_textview);
        final TextView pointsView = (TextView) rowView.findViewById(R.id.venue_points);
        final Venue venue = venues.get(position);
        // One brand color serves two purposes: it is the row background, and it is multiplied into
        // the points badge below.
        final int color = MapIconFactory.getInstance().getBrandColor(venue);

        layout.setBackground(new ColorDrawable(color));
        nameView.setText(venue.getName());
        addrView.setText(venue.getFullAddress());
        distView.setText(venue.getDistance());
        pointsView.setText(venue.getPoints() + "");
        iconView.setImageBitmap(MapIconFactory.getInstance().createVenueIcon(getContext(), venue));
        // MULTIPLY blends the brand color into the badge's existing background drawable rather
        // than replacing it.
        pointsImage.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // Every state other than CHECKABLE disables the row, including ALREADYCHECKEDIN_CHECKABLE.
        if (!venue.getCheckinState().equals(VenueCheckinState.CHECKABLE))
            rowView.setEnabled(false);
        return rowView;
    }
}
