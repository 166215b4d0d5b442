/*
 * Adapts a list of achievements to rows built from the achievement_row layout. The list is the
 * same ArrayList that the owning AchievementDialogFragment fills and refills. It is also passed to
 * ArrayAdapter, so the item count and getView read the same data. Rows with unclaimed completions
 * get a highlighted points background, a count badge and an AchievementClaimListener; all other
 * rows are shown plain and are not clickable.
 */
package com.obvefen.mplaces.view.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvefen.api.AchievementData;
import com.obvefen.mplaces.R;

import java.util.ArrayList;

/*
 * Simple list adapter for achievements.
 */

public class AchievementListAdapter extends ArrayAdapter {

    final AchievementDialogFragment fragment;
    private final Context context;
    private final ArrayList<AchievementData> achievements;

    @Override
    public Object getItem(int position) {
        return getAchievement(position);
    }

    public AchievementListAdapter(AchievementDialogFragment dialog, Context context, ArrayList<AchievementData> achievements) {
        super(context, R.layout.achievement_row, achievements);
        this.fragment = dialog;
        this.context = context;
        this.achievements = achievements;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, so a row's views and click listener are set only here.
        View row = inflater.inflate(R.layout.achievement_row, parent, false);

        TextView name = (TextView) row.findViewById(R.id.achievement_name);
        TextView message = (TextView) row.findViewById(R.id.achievement_message);
        TextView points = (TextView) row.findViewById(R.id.achievement_points_text);
        TextView limitTimes = (TextView) row.findViewById(R.id.achievement_limit);
        ImageView pointBackground = (ImageView) row.findViewById(R.id.achievement_list_points_layout_bg);
        TextView countText = (TextView) row.findViewById(R.id.achievement_single_count_textview);

        // Get data from the list
        AchievementData achievement = achievements.get(position);

        name.setText(achievement.getName());
        message.setText(achievement.getInstructions());
        // The empty-string prefix makes setText receive text rather than a number.
        points.setText("" + achievement.getPointValue());
        limitTimes.setText("Limit: " + achievement.getLimitTimes());

        int unclaimedCount = achievement.getUnclaimedCount();
        // Example: an unclaimed count of 2 shows the badge "2" and makes the row claimable. A
        // count of 0 or less hides the badge and leaves the row unclickable.
        if (unclaimedCount > 0) {
            pointBackground.setBackground(fragment.getResources().getDrawable(R.drawable.available_achievement_row_points_bg));
            countText.setText("" + unclaimedCount);
            countText.setVisibility(View.VISIBLE);
            row.setClickable(true);
            // The listener captures this row's position and achievement so that the claim can use
            // them on click.
            row.setOnClickListener(new AchievementClaimListener(this, position, achievement));
        } else {
            pointBackground.setBackground(fragment.getResources().getDrawable(R.drawable.achievement_row_points_bg));
            countText.setText("");
            countText.setVisibility(View.GONE);
            row.setClickable(false);
        }

        return row;
    }

    public AchievementData getAchievement(int position) {
        return achievements.get(position);
    }

}
