/*
 * Bottom-anchored check-in dialog for one venue. setVenue must be called before the dialog is
 * created, because onCreateDialog reads the venue's points and brand color without a null check.
 * refreshViews chooses between the available and unavailable layouts using the daily check-in
 * count and the venue's check-in state. A click on the check-in button hands the venue to
 * VenueFetcher, and onCheckinResult reports the outcome. After a success, a delayed task runs
 * execute, which shows the bonus points dialog and closes this one; onStop cancels that task.
 */
package com.obvefen.mplaces.view.maps;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.MapController;
import com.obvefen.mplaces.controller.VenueFetcher;
import com.obvefen.mplaces.model.venue.Venue;
import com.obvefen.mplaces.model.venue.VenueCheckinState;
import com.obvefen.mplaces.ui.DelayedTask;
import com.obvefen.mplaces.ui.DelayedTaskFactory;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.ui.MapIconFactory;
import com.obvefen.mplaces.ui.TaskAction;
import com.obvefen.mplaces.view.generic.BaseDialogFragment;
import com.obvefen.mplaces.view.generic.BonusPointsDialog;
import com.obvefen.mplaces.view.generic.ErrorDialogFragment;
import com.obvefen.mplaces.view.generic.MPApplication;
import com.obvefen.mplaces.view.generic.MainActivity;

/*
 * Check-in dialog for a venue: venue icon, name, address, distance,
 * points, check in button and the daily check-in status.
 */


public class CheckInDialogFragment extends BaseDialogFragment implements View.OnClickListener, TaskAction {

    /**
     * Venue shown by this dialog. It is set through setVenue, and its state is changed in
     * onCheckinResult.
     */
    Venue venue;
    private Button checkInButton;
    private TextView venueNameView, venueAddressView, distanceView, pointsView;
    private TextView statusView, unavailableView, lockingTimeView, disclaimerView;
    private ImageView venueIconView, pointsBackgroundView;
    /**
     * Created only after a successful check-in and null until then, which onStop checks before
     * cancelling.
     */
    private DelayedTask timer;
    private RelativeLayout availableLayout, unavailableLayout;

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Construct dialog
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // Inflate layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_checkin, null);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(view);

        // Set params on window
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With bottom gravity, y lifts the dialog that many pixels above the bottom edge.
        wlp.gravity = Gravity.BOTTOM;

        wlp.y = MapHelper.getDialogBottomMargin();
        dialog.setCanceledOnTouchOutside(true);

        // Bind views
        availableLayout = (RelativeLayout) view.findViewById(R.id.check_in_available_layout);
        unavailableLayout = (RelativeLayout) view.findViewById(R.id.check_in_unavailable_layout);

        checkInButton = (Button) view.findViewById(R.id.check_in_button);
        venueNameView = (TextView) view.findViewById(R.id.dialog_checkin_venue_name);
        venueAddressView = (TextView) view.findViewById(R.id.dialog_checkin_venue_address);
        distanceView = (TextView) view.findViewById(R.id.dialog_checkin_distance_textview);
        venueIconView = (ImageView) view.findViewById(R.id.dialog_checkin_venue_icon);
        pointsView = (TextView) view.findViewById(R.id.check_in_venue_points);
        pointsBackgroundView = (ImageView) view.findViewById(R.id.check_in_points_layout_bg);
        statusView = (TextView) view.findViewById(R.id.check_in_status_textview);
        unavailableView = (TextView) view.findViewById(R.id.check_in_unavailable_textview);
        lockingTimeView = (TextView) view.findViewById(R.id.check_in_locking_time_textview);
        disclaimerView = (TextView) view.findViewById(R.id.check_in_disclaimer_textview);

        // Setup
        pointsView.setText("" + venue.getPoints());
        int venueColor = MapIconFactory.getInstance().getBrandColor(venue);
        // MULTIPLY blends the venue's brand color into the existing colors of the points
        // background.
        pointsBackgroundView.getBackground().setColorFilter(venueColor, PorterDuff.Mode.MULTIPLY);

        dialog.setCanceledOnTouchOutside(true);

        // refreshViews sets the layouts and texts, and then showDailyCount writes the status line;
        // both need the views bound above.
        refreshViews();
        showDailyCount();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    public void refreshViews() {
        // Makes no changes when no venue has been set.
        if (venue != null) {

            venueNameView.setText(venue.getName());
            venueAddressView.setText(venue.getFullAddress());
            distanceView.setText(venue.getFormattedDistance());
            Bitmap bm = MapIconFactory.getInstance().createVenueIcon(getContext(), venue);
            venueIconView.setImageBitmap(bm);

            VenueCheckinState state = venue.getCheckinState();

            // Example: a disclaimer "Offered by {brand_name}" for a venue named X becomes "Offered
            // by X". An empty disclaimer leaves the view as inflated.
            if (!venue.getDisclaimer().isEmpty()) {
                disclaimerView.setVisibility(View.VISIBLE);
                disclaimerView.setText(venue.getDisclaimer().replace("{brand_name}", venue.getName()));
            }

            // Special case where if daily max has been reached, show description
            if (MapHelper.getDailyCheckinCount() == MapHelper.getDailyCheckinMax()) {
                unavailableLayout.setVisibility(View.VISIBLE);
                availableLayout.setVisibility(View.GONE);
                unavailableView.setText("Daily checkin max count hit!");
                lockingTimeView.setText("Please try again tomorrow.");
            } else {
                // Handled states are CHECKABLE, ALREADYCHECKEDIN_CHECKABLE, ALREADYCHECKEDIN_TOOFAR
                if (state.equals(VenueCheckinState.CHECKABLE)) {
                    availableLayout.setVisibility(View.VISIBLE);
                    unavailableLayout.setVisibility(View.GONE);
                    checkInButton.setBackground(MapIconFactory.getInstance().getButtonBackground(venue));
                    checkInButton.setOnClickListener(this);
                    checkInButton.setClickable(true);
                    checkInButton.setText(getString(R.string.check_in));
                } else if (state.equals(VenueCheckinState.ALREADYCHECKEDIN_CHECKABLE) || state.equals(VenueCheckinState.ALREADYCHECKEDIN_TOOFAR)) {
                    unavailableLayout.setVisibility(View.VISIBLE);
                    availableLayout.setVisibility(View.GONE);
                    // Venue blocked
                    if (MapHelper.formatTimeRemaining(venue.getCheckInLockTime()).isEmpty()) {
                        lockingTimeView.setText(getResources().getString(R.string.try_again_later));
                    } else {
                        lockingTimeView.setText("Try again in " + MapHelper.formatTimeRemaining(venue.getCheckInLockTime()));
                    }
                } else {
                    // Hide the layout if state is not supported
                    availableLayout.setVisibility(View.GONE);
                    unavailableLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Turning off clicks and outside touches keeps the dialog open and blocks a second
        // check-in while VenueFetcher works on this one.
        checkInButton.setClickable(false);
        checkInButton.setText(getString(R.string.check_in_checking));
        getDialog().setCanceledOnTouchOutside(false);
        // Pass to VenueFetcher to check in to the venue
        VenueFetcher.getInstance().start(venue);
    }

    /**
     * On success, the venue is marked as checked in and the venue list and map markers are
     * refreshed. A task scheduled with a delay of 400 then runs execute to show the reward. On
     * failure, the venue is marked as too far, this dialog closes and an error dialog shows
     * VenueFetcher's status text.
     */
    public void onCheckinResult(boolean checkinComplete) {
        if (checkinComplete) {
            checkInButton.setText(getString(R.string.check_in_complete));
            statusView.setText("Try again in " + MapHelper.formatTimeRemaining(venue.getCheckInLockTime()));
            // Mark venue as already checked in
            venue.setState("alreadycheckedin_checkable");
            VenueMapFragment.refreshVenueList();
            // Refresh venue icons
            MapController.getInstance().refreshMarkers();

            timer = DelayedTaskFactory.createTask(this, 400);
            timer.schedule();
        } else {
            venue.setState("blocked_toofar");
            // The dialog is dismissed before the error dialog is shown, so only the error remains
            // on screen.
            dismiss();
            ErrorDialogFragment.newInstance(VenueFetcher.getInstance().getStatusText())
                    .show(MainActivity.fragmentManager, "error_dialog_fragment");
        }
    }

    private void showDailyCount() {
        int count = MapHelper.getDailyCheckinCount();
        int max = MapHelper.getDailyCheckinMax();
        // Example: a count of 2 and a max of 5 give "2 of 5 Daily Checkins Complete".
        statusView.setText(count + " of " + max + " Daily Checkins Complete");
    }

    @Override
    public void execute() {
        if (MPApplication.getInstance().isSessionActive()) {
            BonusPointsDialog dialog = BonusPointsDialog.newInstance("check_in", "", venue.getPoints());
            dialog.show(MainActivity.fragmentManager, "coins_dialog_fragment");
            timer.cancel();
            // getDialog is null once the dialog is gone, so dismiss runs only while the dialog
            // still exists.
            if (getDialog() != null) {
                dismiss();
            }
        }
    }
}
