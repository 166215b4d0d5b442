/*
 * Shows a transparent dialog at the top of the screen that holds the gift box image, and starts
 * animating that image toward a marker view in the hosting activity while the dialog is being
 * created. The scale and translate animations run together for one second. When they end, the
 * dialog, as their listener, hides the image and posts a DismissRunnable, which dismisses the
 * dialog only while a session is active. onResume sizes the window through DialogLayout using the
 * mode field.
 */
package com.obvefen.mplaces.view.animation;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.BitmapCache;
import com.obvefen.mplaces.ui.DialogLayout;
import com.obvefen.mplaces.ui.DialogType;

/**
 * Dialog that moves and shrinks the reverted gift box towards its end position on the map,
 * then dismisses itself.
 */
public class RevertGiftboxDialog extends DialogFragment implements View.OnClickListener, Animation.AnimationListener {

    private ImageView giftboxImage;
    
    DialogType mode = DialogType.FULL_SCREEN;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_revert_giftbox_animation, null);

        //Make the dialog's background transparent
        Drawable background = getResources().getDrawable(R.drawable.btn_main_bg);
        if(background != null) {
            background.setAlpha(0);
        }
        dialog.getWindow().setBackgroundDrawable(background);
        dialog.getWindow().setContentView(layout);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        dialog.setCanceledOnTouchOutside(true);

        // The image must be looked up before animateToTarget, which starts the animation on it.
        giftboxImage = (ImageView) layout.findViewById(R.id.dialog_revert_giftbox_animation_src);
        
        animateToTarget();
        
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogLayout.setDialogSize(getActivity(), getDialog(), mode);
    }
    
    @Override
    public void onClick(View v) {

    }
    
    private void animateToTarget() {
        // The target is looked up in the activity's layout, not the dialog's, so the marker must
        // exist on the screen behind the dialog.
        View giftboxTarget = getActivity().findViewById(R.id.map_reverted_giftbox_end_position);

        // With animatedSize 25 and a target at x=300, y=500, the box moves 325 right and 475 down.
        int animatedSize = 25;

        int deltaX = BitmapCache.getViewX(giftboxTarget) + animatedSize;
        int deltaY = BitmapCache.getViewY(giftboxTarget) - animatedSize;

        // Shrinks the image to 30% in both axes around its top-left corner, so a 100 px box ends
        // at 30 px while its corner follows the translation.
        Animation scale = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scale.setDuration(1000);

        Animation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, deltaX, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, deltaY);
        translate.setDuration(1000);

        // Passing true makes both animations share the set's interpolator, so they move in step.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(translate);

        animationSet.setAnimationListener(this);

        giftboxImage.startAnimation(animationSet);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        giftboxImage.setVisibility(View.GONE);

        // Posting defers the dismiss until after this animation callback has returned, instead of
        // dismissing from inside it.
        new Handler().post(new DismissRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
