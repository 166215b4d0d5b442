/*
 * Shows one shared full-screen progress dialog that the user cannot cancel, with a message and an
 * icon that spins without end. getInstance creates the dialog once. showWithMessage stores the
 * text and calls show, which swaps in the custom layout and then applies the message. reset drops
 * the instance, so the next getInstance builds a new one.
 */
package com.obvefen.mplaces.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvefen.mplaces.R;

/*
 * Class that extends normal Dialogs with a simple message and an animated progress image.
 */
public class LoadingDialog extends ProgressDialog implements DialogInterface.OnDismissListener {

    private static LoadingDialog instance;
    private String message;

    private LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Later calls return the first instance, even when given another context.
     */
    public static LoadingDialog getInstance(Context context) {
        if (instance == null) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public void showWithMessage(String message) {
        // Stored because the message view exists only after show sets the layout.
        this.message = message;
        instance.setOnDismissListener(this);
        instance.setCancelable(false);
        instance.show();
    }

    public void setMessage(String message) {
        // Looks the view up in the layout that show installs, so show must have run first.
        TextView messageView = (TextView) findViewById(R.id.portal_loading_text);
        messageView.setText(message);
    }

    @Override
    public void show() {
        // The base show builds the dialog's own content first, and setting the layout afterwards
        // replaces it.
        super.show();
        setContentView(R.layout.dialog_progress_loader);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.transparent_drawable));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;

        ImageView progressImageView = (ImageView) findViewById(R.id.portal_loading_icon);
        setMessage(message);
        // Turns the icon once about its center every 700 ms, at constant speed, repeated forever.
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(700);
        progressImageView.startAnimation(rotate);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    public static void reset() {
        instance = null;
    }
}
