/*
 * A click listener that ignores every click.
 */
package com.obvefen.mplaces.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Do nothing.
    }
}
