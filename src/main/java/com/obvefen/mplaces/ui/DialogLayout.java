/*
 * Sizes a dialog's window as fractions of the display size, chosen by DialogType, starting from
 * 80% of the width and 20% of the height.
 */
package com.obvefen.mplaces.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Window;

public class DialogLayout {

    /**
     * Adaptive dialog size.
     * Scale defined is relative to the display.
     *
     * @param activity
     * @param dialog
     * @param type
     */
    public static void setDialogSize(Activity activity, Dialog dialog, DialogType type) {
        // Fetch default configuration.
        Window window = dialog.getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        double widthScale = .8;
        double heightScale = .2;

        Point size = new Point();
        display.getSize(size);
        switch (type) {
            case VENUE:
                heightScale = .2;
                break;

            case CHECK_IN_VENUE:
                heightScale = .3;
                break;

            case VENUE_LIST:
                heightScale = .8;
                break;

            case ACHIEVEMENT_LIST:
                heightScale = .7;
                break;

            case COINS:
                widthScale = .6;
                // Makes the height equal the width in pixels. On a 1080x1920 display the width is
                // 648 and heightScale is 648/1920 = 0.3375, so the window is 648 px tall.
                heightScale = (double) (size.x * .6) / (double) (size.y);
                break;

            case COIN_ANIMATION:
                heightScale = .25;
                widthScale = .2;
                break;

            case FULL_SCREEN:
                widthScale = 1;
                heightScale = 1;
                break;

            // NUMBER_PICKER lands here and gets 80% of both sides.
            default:
                heightScale = .8;
        }
        // The cast truncates, so 0.8 of 1080 gives 864.
        window.setLayout((int) (size.x * widthScale), (int) (size.y * heightScale));
    }
}
