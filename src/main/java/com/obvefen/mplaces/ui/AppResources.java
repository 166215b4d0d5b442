/*
 * Gives the Resources of the context that MapHelper.init stored, so init must run first.
 */
package com.obvefen.mplaces.ui;

import android.content.res.Resources;

public class AppResources {

    public static Resources getResources() {
        return MapHelper.getContext().getResources();
    }
}
