/*
 * Builds a card-style banner for one feed message and slides it into a parent view group, removing
 * it again after a timeout, on tap or on request. setFeedMessageData fills the card and wires the
 * click handler; present adds the view with edge-aligned layout rules, animates it in and starts a
 * seven-second timer; dismiss cancels that timer, optionally animates out and then detaches the
 * view through finishDismissal. The parent must be set with setFeedMessageViewGroup before
 * present, and the view must be created with an Activity context because the timer task casts it
 * to one.
 */
package com.obvefen.api.message.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obvefen.api.message.feed.data.FeedMessage;
import com.obvefen.core.CoreUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MessageFeedView extends MessageView {
	private static final String TAG = "MessageFeedView";

	protected ViewGroup feedMessageViewGroup;
	/**
	 * Chooses both the edge the layout rules pin the view to and the direction of the slide
	 * animations; it starts as FROM_BOTTOM.
	 */
	private feedMessagePresentationStyle presentationStyle = feedMessagePresentationStyle.FROM_BOTTOM;
	public ImageView iconImageView;
	public TextView headerTextView;
	public TextView subHeaderTextView;
	public TextView descriptionTextView;
	public ImageView messageImageView;
	public LinearLayout layoutBg;
	/**
	 * Holds the pending auto-dismiss, or null when none is scheduled; each present creates a new
	 * Timer.
	 */
	private Timer dismissTimer;

	/**
	 * Milliseconds from present until the timer dismisses the view with animation.
	 */
	private static final int DEFAULT_DISMISS_TIME = 7000;

	private Context _context;

	public MessageFeedView(Context context) {
		super(context);
		setLayout(context);
		_context = context;
	}

	public MessageFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayout(context);
		_context = context;
	}

	@Override
	public void setFeedMessageData(final FeedMessage message) {
		super.setFeedMessageData(message);

		headerTextView.setText(message.getHeader());
		subHeaderTextView.setText(message.getSubHeader());

		// An empty or null description is hidden with GONE, so it takes no space in the card.
		if (!TextUtils.isEmpty(message.getDescription())) {
			descriptionTextView.setText(message.getDescription());
			descriptionTextView.setVisibility(View.VISIBLE);
		} else {
			descriptionTextView.setVisibility(View.GONE);
		}

		Picasso.with(_context).load(message.getIconURL())
				.into(iconImageView);

		// A null URL and the literal text "null" both count as no image, and the image view
		// collapses.
		if (message.getImageURL() == null
				|| message.getImageURL().equals("null")) {
			messageImageView.setVisibility(View.GONE);
		} else {

			Picasso.with(_context).load(message.getImageURL())
					.into(messageImageView);
			messageImageView.setVisibility(View.VISIBLE);
		}

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same null rule as the image, so with no action URL a click does nothing. url is
				// set before tap() because tap reads it to open the portal, and tap dismisses the
				// view at once, before the message records the tap.
				if (message.getActionURL() != null
						&& !message.getActionURL().equals("null")) {
					url = message.getActionURL();
					tap();

					message.notifyTapped();
				}
			}
		});
	}

    /**
     * Builds RelativeLayout rules that pin the view to the top or bottom edge of the parent to
     * match the slide direction; FROM_LEFT falls under the bottom case.
     */
    private void setLayoutParams(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (presentationStyle == feedMessagePresentationStyle.FROM_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);
    }

	/**
	 * Builds the view tree once per instance: a grey full-size background holding a white card
	 * with 12dp padding and 10dp top and bottom margins, so grey shows as a band around the card.
	 * The card stacks a row of a 40dp icon and a header/subheader column, then the description,
	 * then the main image.
	 */
	private void setLayout(Context context) {
		layoutBg = new LinearLayout(context);
		ViewGroup.LayoutParams layoutParamsBg = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutBg.setLayoutParams(layoutParamsBg);
		layoutBg.setBackgroundColor(Color.parseColor("#d3d6db"));
		layoutBg.setOrientation(LinearLayout.VERTICAL);

		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		int padding = CoreUtils.dpToPx(12, context);
		contentLayout.setPadding(padding, padding, padding, padding);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		layoutParams.bottomMargin = CoreUtils.dpToPx(10, context);
		layoutParams.topMargin = CoreUtils.dpToPx(10, context);
		contentLayout.setLayoutParams(layoutParams);

		LinearLayout rowLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(rowLayoutParams);

		iconImageView = new ImageView(context);
		ViewGroup.LayoutParams iconLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLayoutParams.width = CoreUtils.dpToPx(40, context);
		iconLayoutParams.height = CoreUtils.dpToPx(40, context);
		iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconImageView.setLayoutParams(iconLayoutParams);

		LinearLayout textViewLayout = new LinearLayout(context);
		LinearLayout.LayoutParams textviewLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewLayout.setOrientation(LinearLayout.VERTICAL);
		// Left padding keeps the text 10dp away from the icon.
		textViewLayout.setPadding(CoreUtils.dpToPx(10, context), 0, 0, 0);
		textViewLayout.setLayoutParams(textviewLayoutParams);

		headerTextView = new TextView(context);
		ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerTextView.setTextSize(14);
		headerTextView.setTypeface(Typeface.DEFAULT_BOLD);
		headerTextView.setTextColor(Color.parseColor("#000000"));
		headerTextView.setLayoutParams(textLayoutParams);

		subHeaderTextView = new TextView(context);
		subHeaderTextView.setTextSize(12);
		subHeaderTextView.setTextColor(Color.parseColor("#8c909b"));
		// textLayoutParams is shared by header, subheader and description, so changing it changes
		// all three.
		subHeaderTextView.setLayoutParams(textLayoutParams);

		textViewLayout.addView(headerTextView);
		textViewLayout.addView(subHeaderTextView);

		rowLayout.addView(iconImageView);
		rowLayout.addView(textViewLayout);

		descriptionTextView = new TextView(context);
		descriptionTextView.setTextSize(14);
		descriptionTextView.setTextColor(Color.parseColor("#000000"));
		// Right and bottom padding of 13dp and 5dp separate the text from the card edge and from
		// the image below.
		descriptionTextView.setPadding(0, 0,
				CoreUtils.dpToPx(13, context),
				CoreUtils.dpToPx(5, context));
		descriptionTextView.setLayoutParams(textLayoutParams);

		messageImageView = new ImageView(context);
		ViewGroup.MarginLayoutParams imageLayoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.topMargin = CoreUtils.dpToPx(12, context);
		messageImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// With wrap-content height, adjusting bounds lets the full-width image keep its aspect
		// ratio.
		messageImageView.setAdjustViewBounds(true);
		messageImageView.setLayoutParams(imageLayoutParams);

		contentLayout.addView(rowLayout);
		contentLayout.addView(descriptionTextView);
		contentLayout.addView(messageImageView);

		layoutBg.addView(contentLayout);
		addView(layoutBg);
	}

	public void setFeedMessageViewGroup(ViewGroup feedMessageViewGroup) {
		this.feedMessageViewGroup = feedMessageViewGroup;
	}

	@Override
	public void present() {
		// The listener hears of it before the view is added.
		super.present();
        // Must run before addView, which takes the params set here.
        setLayoutParams();
		feedMessageViewGroup.addView(this, getLayoutParams());
		startAnimation(createPresentAnimation());
		// The timer starts together with the animation, so the 7000 ms count includes the 400 ms
		// offset and the 400 ms slide.
		scheduleDismissTimer();
	}

	@Override
	public void dismiss(boolean animate) {
		super.dismiss(animate);
		// Cancelling here stops a later timer dismissal after a tap or manual dismiss; super has
		// already told the listener.
		cancelDismissTimer();
		if (animate) {
			Animation animation = createDismissAnimation();
			startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal is posted to run after the animation callback returns instead of
					// changing the view hierarchy inside it.
					post(new Runnable() {
						@Override
						public void run() {
							finishDismissal();
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		} else {
			finishDismissal();
		}
	}

	@Override
	protected void finishDismissal() {
		super.finishDismissal();
		// Detaches the view from the parent given by setFeedMessageViewGroup, so that parent must
		// still be set here.
		feedMessageViewGroup.removeView(this);
	}

	private void scheduleDismissTimer() {
		// Timer runs its task on a background thread, which is why DismissTask hands the dismissal
		// to the UI thread.
		dismissTimer = new Timer();
		dismissTimer.schedule(new DismissTask(), DEFAULT_DISMISS_TIME);
	}

	private void cancelDismissTimer() {
		if (dismissTimer != null) {
			dismissTimer.cancel();
			dismissTimer = null;
		}
	}

	/**
	 * Offsets are fractions of the view's own size: FROM_BOTTOM moves the Y offset from 1 (one
	 * full height below) to 0, FROM_TOP from -1 to 0, and FROM_LEFT moves X from -1 to 0. Each
	 * slide waits 400 ms, then lasts 400 ms.
	 */
	private Animation createPresentAnimation() {
		TranslateAnimation translateAnimation;
		if (presentationStyle == feedMessagePresentationStyle.FROM_LEFT) {
			translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0);
		} else if (presentationStyle == feedMessagePresentationStyle.FROM_TOP) {
			translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0);
		} else {
			translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
		}
		translateAnimation.setDuration(400);
		translateAnimation.setStartOffset(400);
		return translateAnimation;
	}

	/**
	 * Mirror of the present animation: the offset goes from 0 back out to the same edge, with the
	 * same 400 ms delay and duration.
	 */
	private Animation createDismissAnimation() {
		Animation animation;
		if (presentationStyle == feedMessagePresentationStyle.FROM_LEFT) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0);
		} else if (presentationStyle == feedMessagePresentationStyle.FROM_TOP) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1);
		} else {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 1);
		}
		animation.setDuration(400);
		animation.setStartOffset(400);
		return animation;
	}

	/**
	 * Dismisses the view on the UI thread when the timer fires.
	 */
	class DismissTask extends TimerTask {
		@Override
		public void run() {
			// runOnUiThread moves dismiss(true) from the timer thread onto the UI thread, where
			// views may be changed.
			Activity activity = (Activity) getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismiss(true);
				}
			});
		}
	}

	/**
	 * Edge the banner is anchored to and slides in from.
	 */
	public enum feedMessagePresentationStyle {
		/**
		 * Presentation style is slide from bottom.
		 */
		FROM_BOTTOM,

		/**
		 * Presentation style is slide from top.
		 */
		FROM_TOP,

		/**
		 * Presentation style is slide from left.
		 */
		FROM_LEFT
	}

}
