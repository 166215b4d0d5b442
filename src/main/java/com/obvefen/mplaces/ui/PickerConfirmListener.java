/*
 * Hands the picker's value as a decimal string to the hosting activity, then dismisses the dialog.
 * The activity must implement YearPickerListener, or the cast throws.
 */
package com.obvefen.mplaces.ui;

import android.view.View;
import android.widget.NumberPicker;

class PickerConfirmListener implements View.OnClickListener {
    final YearPickerDialogFragment fragment;
    final NumberPicker picker;

    PickerConfirmListener(YearPickerDialogFragment fragment, NumberPicker picker) {
        this.fragment = fragment;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        ((YearPickerListener) fragment.getActivity()).onValuePicked(Integer.toString(picker.getValue()));
        fragment.dismiss();
    }
}
