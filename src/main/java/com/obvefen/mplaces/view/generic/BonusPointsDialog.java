/*
 * Shows a non-cancellable dialog that counts awarded points into the hosting activity's account
 * points counter one at a time, then runs a follow-up step chosen by the type argument.
 * onCreateDialog reads the arguments, builds the views and creates a DelayedTask that has this
 * dialog as its action. onResume schedules that task and onStop cancels it. execute is a state
 * machine keyed on phase: a 1000 ms first tick, one tick per point at stepDelay, and an 1100 ms
 * last tick that claims an achievement, opens a giftbox dialog or a portal, and then dismisses.
 */
package com.obvefen.mplaces.view.generic;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvefen.api.AchievementData;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.controller.VenueFetcher;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.ui.AppResources;
import com.obvefen.mplaces.ui.DelayedTask;
import com.obvefen.mplaces.ui.DelayedTaskFactory;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.ui.TaskAction;
import com.obvefen.mplaces.view.maps.GiftboxDialogFragment;

public class BonusPointsDialog extends BaseDialogFragment implements View.OnClickListener, TaskAction {

    private String type;
    private String url;
    private ImageView iconView;
    private TextView titleView;
    private TextView pointsView;
    private TextView accountPointsView;
    private Giftbox callback;
    private RelativeLayout mainLayout;
    private View rootView;
    /**
     * Taken from the "points" argument; awarded counts up to it and remainingPoints counts down
     * from it.
     */
    private int requestedPoints;
    private int awarded;
    private int remainingPoints;
    private DelayedTask ticker;
    /**
     * Serves both as the state of execute and as the ticker delay in ms: 1000 first, then
     * stepDelay, then 1100.
     */
    private int phase;
    /**
     * Starts from the number shown in the account bar and grows by one for each point awarded.
     */
    private int totalPoints;
    private AchievementData achievement;

    /**
     * Set by this dialog's first tick.
     */
    private int stepDelay;

    /**
     * Only type, url and points go into the arguments, so a recreated fragment keeps these but
     * loses what setAchievement and setCallback stored.
     */
    public static BonusPointsDialog newInstance(String type, String url, int points) {
        BonusPointsDialog fragment = new BonusPointsDialog();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("url", url);
        args.putInt("points", points);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed for the "achievement" type's title and claim. Without it, as in a recreated dialog,
     * the points still count and nothing is claimed.
     */
    public void setAchievement(AchievementData achievement) {
        this.achievement = achievement;
    }

    public void setCallback(Giftbox callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        type = getArguments().getString("type");
        url = getArguments().getString("url");
        requestedPoints = getArguments().getInt("points");

        // Base dialog setup
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        rootView = inflater.inflate(R.layout.dialog_coins, null);
        // The window background is made transparent so that only the inflated layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(rootView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        // Retrieve views
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_coins_main_layout);
        // Achievement dialogs get the coin-coloured rounded background; every other type keeps the
        // layout default.
        if (type.equals("achievement")) {
            Drawable background = getResources().getDrawable(R.drawable.dialog_main_round_bg_coin_color);
            mainLayout.setBackground(background);
        }
        titleView = (TextView) rootView.findViewById(R.id.dialog_coins_name);
        pointsView = (TextView) rootView.findViewById(R.id.dialog_coins_points);
        // Looked up in the hosting activity, not in the dialog, so the host must contain
        // R.id.account_bar_points or the next line fails.
        accountPointsView = (TextView) getActivity().findViewById(R.id.account_bar_points); // Home activity
        iconView = (ImageView) rootView.findViewById(R.id.dialog_coins_imageView);

        // A phase of 1000 makes the first tick wait one second and marks the first state of
        // execute.
        phase = 1000;

        totalPoints = MapHelper.parseNumber(accountPointsView.getText().toString());

        ticker = DelayedTaskFactory.createTask(this, phase);
        // These calls override the earlier setCanceledOnTouchOutside(true), so neither back nor an
        // outside tap closes the dialog; only execute dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        updateViews();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because phase is a field, a dialog that was stopped and then resumed continues from the
        // phase it had reached.
        ticker.schedule();
    }

    /**
     * All three known types reset remainingPoints to the requested amount and show it as "+n". The
     * check_in, giftbox and in_portal types use the white coin icon, black text and no title.
     */
    public void updateViews() {
        if (type.equals("achievement")) {
            iconView.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.ic_dialog_coinstack_on_color));
            titleView.setText(achievement != null ? achievement.getName() : "");
            remainingPoints = requestedPoints;
            pointsView.setText("+" + requestedPoints);

        } else if (type.equals("check_in") || type.equals("giftbox")) {
            iconView.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.ic_dialog_coinstack_on_white));
            titleView.setVisibility(View.GONE);
            remainingPoints = requestedPoints;
            pointsView.setTextColor(Color.BLACK);
            pointsView.setText("+" + requestedPoints);

        } else if (type.equals("in_portal")) {
            iconView.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.ic_dialog_coinstack_on_white));
            titleView.setVisibility(View.GONE);
            remainingPoints = requestedPoints;
            pointsView.setTextColor(Color.BLACK);
            pointsView.setText("+" + requestedPoints);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing to do here
    }

    @Override
    public void execute() {

        // While MainActivity is stopped, this tick makes no changes, so no points are added in the
        // background.
        if (!MPApplication.getInstance().isSessionActive())
            return;

        if (phase == 1000) {
            // First tick: compute the delay between two point increments

            if (requestedPoints == 0) {
                // A zero-point reward closes at the first tick, which also avoids dividing by zero
                // below.
                dismiss();
                ticker.cancel();
                return;
            }

            // Spread the count over about 600 ms.
            stepDelay = 600 / requestedPoints;

            // Example: 50 points gives 600 / 50 = 12, so each later tick is 12 ms apart and the
            // count takes about 600 ms.
            phase = stepDelay;
            ticker.setDelay(phase);

        } else if (phase == stepDelay) {
            // Ticker animation : decrement number of points by one and add one to the total

            if (type.equals("in_portal")) {
                // No count-up for portal rewards, close box
                dismiss();
                ticker.cancel();
                return;
            }

            // For giftbox rewards this runs on each counting tick and hides the main loader with
            // empty text.
            if (type.equals("giftbox")) {
                MainActivity.showMainLoader(false, "");
            }

            // With 3 points the counter shows +2, +1, +0 over three ticks; the fourth tick finds
            // awarded == 3 and moves on to the 1100 phase.
            if (awarded < requestedPoints) {
                awarded++;
                remainingPoints--;
                totalPoints++;
                pointsView.setText("+" + remainingPoints);
                accountPointsView.setText(MapHelper.formatNumber(totalPoints));
            } else {
                // Keep it opened for a second or so...
                phase = 1100;
                ticker.setDelay(phase);
            }

        } else if (phase == 1100) {
            // The in_portal type never gets here because it dismisses at its first counting tick.
            switch (type) {
                case "achievement": {
                    // If no achievement was supplied, nothing is claimed, but the dialog still
                    // closes below.
                    if (achievement == null) {
                        break;
                    }
                    // This local url hides the field only inside this block, so the giftbox case
                    // below still opens the url argument.
                    String url = ObveFen.getInstance().getExtension().claimAchievement(achievement.getAchievementId());
                    ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, url);
                    break;
                }
                case "check_in":
                    // After a check-in, the giftbox dialog is shown on MainActivity's fragment
                    // manager, built from the venue fetcher's spawned count.
                    GiftboxDialogFragment.newInstance(VenueFetcher.getInstance().getSpawnedCount())
                            .show(MainActivity.fragmentManager, "giftbox_dialog_fragment");
                    break;
                case "giftbox":
                    ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, url);
                    break;
            }
            // Dismissing and then cancelling ends the ticker, so execute does not run again.
            dismiss();
            ticker.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This null check matters if the fragment stops before onCreateDialog has created the
        // ticker.
        if (ticker != null) {
            ticker.cancel();
        }
    }
}
