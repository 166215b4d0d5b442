/*
 * Bottom-anchored dialog for one giftbox, set through setItem before it is shown. refreshContent
 * chooses what to show from the giftbox name. "locked" shows a locked icon and the minutes until
 * its lock time, while "offers" and "contest entries" show the prize name, the description and an
 * image loaded with Picasso. The sweep button is wired to GiftboxSweepClickListener, which
 * dismisses the dialog and, for those two names, opens the API portal.
 */
package com.obvefen.mplaces.view.maps;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.model.venue.Giftbox;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.ui.MapIconFactory;
import com.obvefen.mplaces.view.generic.BaseDialogFragment;

/*
 * GiftboxDetailDialogFragment:
 * Giftbox screen showing either a locked giftbox or its prize item.
 */

public class GiftboxDetailDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Package-visible so GiftboxSweepClickListener can read the giftbox name and image URL.
     */
    Giftbox item;
    private RelativeLayout lockedLayout, sweepLayout;
    private ImageView lockedImageView, sweepImageView;
    private TextView lockedTitleView, lockedMessageView;
    private TextView sweepTitleView, sweepMessageView;
    private Button sweepButton;

    public void setItem(Giftbox item) {
        this.item = item;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Construct dialog
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        // Inflate layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_giftbox, null);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_drawable));
        dialog.getWindow().setContentView(view);

        // Set params on window
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;

        // Lifts the dialog above the bottom edge by MapHelper's margin, as the check-in dialog
        // does.
        wlp.y = MapHelper.getDialogBottomMargin();
        dialog.setCanceledOnTouchOutside(true);

        // Bind views
        lockedLayout = (RelativeLayout) view.findViewById(R.id.dialog_giftbox_locked_layout);
        lockedImageView = (ImageView) view.findViewById(R.id.dialog_giftbox_locked_imageview);
        lockedTitleView = (TextView) view.findViewById(R.id.dialog_giftbox_locked_textview_title);
        lockedMessageView = (TextView) view.findViewById(R.id.dialog_giftbox_locked_textview_message);
        sweepLayout = (RelativeLayout) view.findViewById(R.id.dialog_giftbox_sweep_item_layout);
        sweepImageView = (ImageView) view.findViewById(R.id.dialog_giftbox_sweep_item_imageview);
        sweepTitleView = (TextView) view.findViewById(R.id.dialog_giftbox_sweep_item_textview_title);
        sweepMessageView = (TextView) view.findViewById(R.id.dialog_giftbox_sweep_item_textview_message);
        sweepButton = (Button) view.findViewById(R.id.dialog_giftbox_sweep_item_button);
        // The sweep button uses its own listener, not this fragment's onClick.
        sweepButton.setOnClickListener(new GiftboxSweepClickListener(this));

        // Runs after all views are bound, because refreshContent writes into them.
        refreshContent();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshContent() {
        // With no item set, the views stay as inflated.
        if (item != null) {
            String giftboxName = item.getName();
            // Locked
            if (giftboxName.equals("locked")) {
                lockedLayout.setVisibility(View.VISIBLE);
                sweepLayout.setVisibility(View.GONE);
                lockedImageView.setImageBitmap(MapIconFactory.getInstance().createGiftboxIcon("dialog_locked", item.getIdDigit()));
                // Use formatted time string. "x Minutes"
                if (MapHelper.minutesUntil(item.getLockTime()) > 0) {
                    lockedMessageView.setText(MapHelper.minutesUntil(item.getLockTime()) + 1L + " " + getResources().getString(R.string.giftbox_locking_message_multi_minutes));
                } else {
                    lockedMessageView.setText(getResources().getString(R.string.giftbox_locking_message_one_minute));
                }

            }
            // Item
            if (giftboxName.equals("offers") || giftboxName.equals("contest entries")) {
                lockedLayout.setVisibility(View.GONE);
                sweepTitleView.setText(item.getPrizeName());
                sweepMessageView.setText(item.getDescription());
                // Picasso loads the image asynchronously from the value of getTitle into the sweep
                // image view.
                Picasso.with(getActivity()).load(item.getTitle()).into(sweepImageView);
                sweepLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        sweepButton.setClickable(false);
    }
}
