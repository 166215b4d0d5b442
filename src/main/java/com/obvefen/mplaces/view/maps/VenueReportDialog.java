/*
 * Dialog for reporting a venue problem. setVenueInfo must be called before it is shown, because
 * building the dialog and sending both read the venue and the user's location. The chosen issue
 * type, the distance to the venue and any corrected details are packed into a VenueSearchParams.
 * That object is handed to the main activity's report manager.
 */
package com.obvefen.mplaces.view.maps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.maps.model.LatLng;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.ReportIssueType;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.model.venue.VenueSearchParams;
import com.obvefen.mplaces.view.generic.BaseDialogFragment;
import com.obvefen.mplaces.view.generic.MainActivity;

/**
 * Reports a problem with a venue: the kind of issue and, optionally, its corrected details.
 */
public class VenueReportDialog extends BaseDialogFragment {
    /**
     * Limit, in metres, within which the user counts as being at the venue.
     */
    private static final int ON_LOCATION_METERS = 100;

    private LatLng userLocation;
    private int accuracy;
    private Venue venue;
    RadioGroup issueTypes;
    EditText name;
    EditText address1;
    EditText address2;
    EditText city;

    /**
     * Must run before the dialog is created. onCreateDialog reads the venue's name, and send()
     * reads all three values.
     */
    public void setVenueInfo(LatLng userLocation, int accuracy, Venue venue) {
        this.userLocation = userLocation;
        this.accuracy = accuracy;
        this.venue = venue;
    }

    private EditText field(LinearLayout layout, int hint) {
        EditText field = new EditText(getActivity());
        field.setHint(hint);
        layout.addView(field);
        return field;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        issueTypes = new RadioGroup(getActivity());
        String[] labels = getResources().getStringArray(R.array.report_issue_types);
        for (int i = 0; i < labels.length; i++) {
            RadioButton option = new RadioButton(getActivity());
            // Ids start at 1, not 0, so that label i gets id i + 1. send() undoes this by
            // subtracting 1.
            option.setId(i + 1);
            option.setText(labels[i]);
            issueTypes.addView(option);
        }
        // Pre-selects the first option, so send() always finds a checked button.
        issueTypes.check(1);
        layout.addView(issueTypes);
        name = field(layout, R.string.report_venue_name);
        address1 = field(layout, R.string.report_venue_address1);
        address2 = field(layout, R.string.report_venue_address2);
        city = field(layout, R.string.report_venue_city);
        return new AlertDialog.Builder(getActivity())
                .setTitle(venue.getName())
                .setView(layout)
                .setPositiveButton(R.string.report_venue_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    void send() {
        // The radio id minus 1 indexes ReportIssueType in declaration order. For example, the
        // third label has id 3 and maps to values()[2].
        ReportIssueType type = ReportIssueType.values()[issueTypes.getCheckedRadioButtonId() - 1];
        float[] distance = new float[1];
        // Fills distance[0] with the distance in metres between the user and the venue.
        Location.distanceBetween(userLocation.latitude, userLocation.longitude,
                venue.getPosition().latitude, venue.getPosition().longitude, distance);
        VenueSearchParams params = new VenueSearchParams();
        params.setPosition(userLocation);
        // The location's accuracy is passed on as the search radius.
        params.setRadius(accuracy);
        params.setQuery(venue.getId());
        params.setIssueType(type);
        // Marks the report as made on site. For example, a distance of 80 m is within 100 and
        // gives true, while 150 m gives false.
        params.setFiltered(distance[0] <= ON_LOCATION_METERS);
        // Only a details-incorrect report carries the typed name and address fields. Other types
        // leave them unset even if text was typed.
        if (type == ReportIssueType.ReportIssueTypeDetailsIncorrect) {
            params.setCategoryFilter(name.getText().toString());
            params.setTagFilters(new String[]{address1.getText().toString(),
                    address2.getText().toString(), city.getText().toString()});
        }
        // The report goes out by setting these params on the main activity's shared report
        // manager.
        MainActivity.reportManager.setSearchParams(params);
    }
}
