/*
 * Shows a centred, translucent dialog with an error message and one button that dismisses it. The
 * message travels in the fragment arguments, and ErrorDismissListener closes the dialog when the
 * button is clicked.
 */
package com.obvefen.mplaces.view.generic;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvefen.mplaces.R;

public class ErrorDialogFragment extends BaseDialogFragment {

    /**
     * Keeping the message in the arguments lets a recreated fragment show the same text.
     */
    public static ErrorDialogFragment newInstance(String message) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String errorMessage = getArguments().getString("message");

        // Base dialog setup
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_error, null);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(rootView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // Unlike BonusPointsDialog, this dialog can also be closed by a tap outside it or by the
        // back key.
        dialog.setCanceledOnTouchOutside(true);

        // Dismiss button
        Button dismissButton = (Button) rootView.findViewById(R.id.dialog_error_button);
        // The listener keeps a reference to this fragment and calls its dismiss.
        dismissButton.setOnClickListener(new ErrorDismissListener(this));

        // Set text
        TextView textView = (TextView) rootView.findViewById(R.id.dialog_error_content_textview);
        // A null or empty message leaves the text the layout defines.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            textView.setText(errorMessage);
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
