/*
 * Shows the user's achievements in a centered, translucent dialog. onCreateDialog copies the
 * user's achievement list into a private ArrayList, hands that same list to an
 * AchievementListAdapter, and wires up the list view and close button. onResume refills the list
 * from the user and notifies the adapter, so the rows reflect the latest data each time the dialog
 * resumes. The adapter keeps a reference back to this fragment so that row clicks can dismiss it.
 */
package com.obvefen.mplaces.view.maps;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvefen.api.AchievementData;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;

import java.util.ArrayList;

/*
 * Dialog listing the user's achievements with a close button.
 */

public class AchievementDialogFragment extends DialogFragment {

    /**
     * Package-visible so AchievementClaimListener can read point values through fragment.adapter;
     * it is null until onCreateDialog runs.
     */
    AchievementListAdapter adapter;
    /**
     * The list shared with the adapter. refreshAchievements changes it in place rather than
     * replacing it, so the adapter keeps reading the same object.
     */
    private ArrayList<AchievementData> achievements;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Get achievement list
        achievements = new ArrayList<>(ObveFen.getInstance().getUser().getAchievementsList());

        // Construct adapter
        adapter = new AchievementListAdapter(this, getActivity(), achievements);


        // Construct dialog
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // Inflate layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_achievement_list, null);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(view);


        // Set params on window
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;

        // Dark coin background
        RelativeLayout full = (RelativeLayout) view.findViewById(R.id.achievement_list_main_dialog_layout);
        full.setBackground(getResources().getDrawable(R.drawable.dialog_main_round_bg_coin_color));

        // Configure listview
        ListView listView = (ListView) view.findViewById(R.id.achievement_listview);
        listView.setAdapter(adapter);

        // Close
        Button button = (Button) view.findViewById(R.id.achievement_list_close_btn);
        button.setOnClickListener(new AchievementCloseListener(this));

        // A touch outside the dialog closes it, as does the close button.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAchievements();
    }

    public void refreshAchievements() {
        // Both fields stay null until onCreateDialog has run, and this guard skips the refresh in
        // that case.
        if (achievements != null && adapter != null) {
            achievements.clear();
            achievements.addAll(ObveFen.getInstance().getUser().getAchievementsList());
            adapter.notifyDataSetChanged();
        }
    }

}
