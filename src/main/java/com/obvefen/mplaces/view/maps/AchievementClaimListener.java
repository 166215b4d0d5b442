/*
 * Claims an achievement row. On click it asks the API singleton to refresh the achievement list
 * and builds a bonus points dialog for the tapped achievement. It then closes the achievement list
 * dialog and shows the bonus dialog through the main activity's fragment manager.
 */
package com.obvefen.mplaces.view.maps;

import android.view.View;

import com.obvefen.api.AchievementData;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.view.generic.BonusPointsDialog;
import com.obvefen.mplaces.view.generic.MainActivity;

/*
 *  Click listener for achievements list.
 */

class AchievementClaimListener implements View.OnClickListener {

    final AchievementListAdapter adapter;
    final int position;
    final AchievementData achievement;

    /**
     * The position is fixed when the row is built. The point value is looked up by that position
     * at click time, while the achievement object is the one captured at build time.
     */
    AchievementClaimListener(AchievementListAdapter adapter, int position, AchievementData achievement) {
        this.adapter = adapter;
        this.position = position;
        this.achievement = achievement;
    }

    @Override
    public void onClick(View v) {
        // Refresh achievements

        ObveFen.getInstance().updateAchievementsList();
        // Show bonus points dialog for the achievement
        BonusPointsDialog dialog = BonusPointsDialog.newInstance("achievement", "",
                adapter.fragment.adapter.getAchievement(position).getMpointValue());
        dialog.setAchievement(achievement);
        adapter.fragment.dismiss();
        dialog.show(MainActivity.fragmentManager, "coins_dialog_fragment");
    }
}
