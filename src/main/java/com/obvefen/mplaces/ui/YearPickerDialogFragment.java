/*
 * Builds a dialog with a grey year NumberPicker and a confirm button. The picker spans the 120
 * years up to the current one and starts 15 years back. PickerConfirmListener passes the chosen
 * year to the host activity, and touching outside cancels the dialog.
 */
package com.obvefen.mplaces.ui;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.obvefen.mplaces.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * A number picker used for selecting the user's year of birth.
 */
public class YearPickerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_number_picker, null);
        dialog.getWindow().setContentView(view);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window wraps its content and is centered, unlike LoadingDialog's full-screen window.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        NumberPicker picker = (NumberPicker) view.findViewById(R.id.number_picker);
        Calendar calendar = Calendar.getInstance();
        int maxYear = calendar.get(Calendar.YEAR);
        int minYear = maxYear - 120;
        picker.setMaxValue(maxYear);
        picker.setMinValue(minYear);

        // A new picker holds 0, which setMinValue raises to minYear, so the default becomes
        // maxYear - 15. Only a value from minYear + 1 to maxYear - 14 is left as it is.
        if (picker.getValue() > maxYear - 14 || picker.getValue() == picker.getMinValue()) {
            picker.setValue(maxYear - 15);
        }
        setNumberPickerTextColor(picker, getResources().getColor(R.color.base_grey));
        Button confirmButton = (Button) view.findViewById(R.id.number_picker_confirm_button);
        confirmButton.setOnClickListener(new PickerConfirmListener(this, picker));

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        // Recolours the wheel paint, reached by reflection on a private NumberPicker field, and
        // the EditText that shows the selected number.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            // Only the first EditText whose reflection succeeds is coloured; a failure logs and
            // moves on to the next child.
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // Redraws so the wheel picks up the new paint colour.
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                    MapHelper.log("setNumberPickerTextColor: " + e);
                }
            }
        }
        // Returns false when no child could be recoloured.
        return false;
    }
}
