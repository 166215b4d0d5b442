/*
 * Implemented by activities that host YearPickerDialogFragment, to receive the chosen year.
 */
package com.obvefen.mplaces.ui;

public interface YearPickerListener {
    public abstract void onValuePicked(String value);
}
