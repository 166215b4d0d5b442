/*
 * Celebration dialog for newly unlocked rewards. newInstance stores the reward count in the
 * fragment arguments, and onCreateDialog reads it back. It uses the count to build the title,
 * replace the body text when the count is not 1, and reveal up to five giftbox images with
 * randomly chosen icons. A delayed task scheduled at creation runs execute, which closes the
 * dialog when a session is active; onStop cancels that task. When this fragment serves as an
 * animation listener, the end of an animation posts a GiftboxHideTask that hides the images and
 * dismisses the dialog.
 */
package com.obvefen.mplaces.view.maps;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.DelayedTask;
import com.obvefen.mplaces.ui.DelayedTaskFactory;
import com.obvefen.mplaces.ui.MapIconFactory;
import com.obvefen.mplaces.ui.TaskAction;
import com.obvefen.mplaces.view.generic.BaseDialogFragment;
import com.obvefen.mplaces.view.generic.MPApplication;

import java.util.Random;

/*
 * Dialog announcing unlocked rewards, showing up to five giftbox images.
 */

public class GiftboxDialogFragment extends BaseDialogFragment implements View.OnClickListener, Animation.AnimationListener, TaskAction {

    /**
     * Read from the "num" argument in onCreateDialog. Values above 5 show the same five images as
     * 5 does.
     */
    int giftboxCount;
    /**
     * Package-visible so GiftboxHideTask can hide them.
     */
    ImageView giftboxOne, giftboxTwo, giftboxThree, giftboxFour, giftboxFive;
    private DelayedTask timer;
    double progress = 0;

    public static GiftboxDialogFragment newInstance(int count) {
        GiftboxDialogFragment f = new GiftboxDialogFragment();

        // Supply the count as an argument.
        Bundle args = new Bundle();
        // Arguments survive fragment re-creation, unlike constructor parameters, so the count is
        // read back from here.
        args.putInt("num", count);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        giftboxCount = getArguments().getInt("num");

        // Construct dialog
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // Inflate layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_generate_giftboxes, null);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(view);

        // Set params on window
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        TextView title = (TextView)view.findViewById(R.id.dialog_giftboxes_title);
        TextView content = (TextView)view.findViewById(R.id.dialog_giftboxes_content);
        title.setText("Unlocked " + giftboxCount + " Rewards!");
        // For a count of 1, the body text stays as inflated.
        if (giftboxCount !=1) {
            content.setText(R.string.giftbox_dialog_content_multiple);
        }

        // Scheduled as soon as the dialog is built, with a delay of 1400; execute is the action it
        // runs.
        timer = DelayedTaskFactory.createTask(this, 1400);
        timer.schedule();

        giftboxOne = (ImageView)view.findViewById(R.id.animation_giftbox_one);
        giftboxTwo = (ImageView)view.findViewById(R.id.animation_giftbox_two);
        giftboxThree = (ImageView)view.findViewById(R.id.animation_giftbox_three);
        giftboxFour = (ImageView)view.findViewById(R.id.animation_giftbox_four);
        giftboxFive = (ImageView)view.findViewById(R.id.animation_giftbox_five);

        // nextInt(10) gives a value from 0 to 9, so each image gets an independently chosen icon
        // index.
        giftboxOne.setImageBitmap(MapIconFactory.getInstance().createGiftboxIcon("dialog", (new Random().nextInt(10))));
        giftboxTwo.setImageBitmap(MapIconFactory.getInstance().createGiftboxIcon("dialog", (new Random().nextInt(10))));
        giftboxThree.setImageBitmap(MapIconFactory.getInstance().createGiftboxIcon("dialog", (new Random().nextInt(10))));
        giftboxFour.setImageBitmap(MapIconFactory.getInstance().createGiftboxIcon("dialog", (new Random().nextInt(10))));
        giftboxFive.setImageBitmap(MapIconFactory.getInstance().createGiftboxIcon("dialog", (new Random().nextInt(10))));

        // The thresholds are cumulative: a count of 3 reveals the second and third images, and a
        // count of 5 or more reveals the second through fifth. The first image's visibility is
        // left to the layout.
        if (giftboxCount > 4) {
            giftboxFive.setVisibility(View.VISIBLE);
        }
        if (giftboxCount > 3) {
            giftboxFour.setVisibility(View.VISIBLE);
        }
        if (giftboxCount > 2) {
            giftboxThree.setVisibility(View.VISIBLE);
        }
        if (giftboxCount > 1) {
            giftboxTwo.setVisibility(View.VISIBLE);
        }

        dialog.setOnDismissListener(new GiftboxDismissListener(this));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void execute() {
        MPApplication application = MPApplication.getInstance();
        // With no active session, the dialog stays open and the timer is left as it is.
        if (application.isSessionActive()) {
            timer.cancel();
            if (application.isSessionActive() && getDialog()!= null) {
                dismiss();
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting to a handler on the current thread's looper runs the hide after this callback
        // returns.
        new Handler().post(new GiftboxHideTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Null only if onCreateDialog never ran. Cancelling keeps execute from running after the
        // fragment stops.
        if (timer != null) {
            timer.cancel();
        }
    }
}
