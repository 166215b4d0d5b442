package com.obvefen.api.message.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvefen.api.ObveFen;
import com.obvefen.api.message.feed.data.FeedMessage;

/**
 * Base class for feed message views. Subclasses override present, dismiss and finishDismissal and
 * call super.
 */
public class MessageView extends RelativeLayout {

	protected final static String TAG = "ObveFen.MessageView";
	protected FeedMessage feedMessage;
	protected MessageViewListener feedMessageListener;
	/**
	 * Empty until a subclass sets it. tap() passes whatever it holds to the portal.
	 */
	protected String url = "";

	public MessageView(Context context) {
		super(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFeedMessageListener(MessageViewListener listener) {
		feedMessageListener = listener;
	}

	public void setFeedMessageData(FeedMessage feedMessage) {
		this.feedMessage = feedMessage;
	}

	public void present() {
		// Fires whether or not a subclass has already added the view to a parent.
		if (feedMessageListener != null) {
			feedMessageListener.onPresented(this);
		}
	}

	public void dismiss(boolean animated) {
		if (feedMessageListener != null) {
			feedMessageListener.onDismissed(this);
		}
	}

	protected void tap() {
		if (feedMessageListener != null) {
			feedMessageListener.onTapped(this);
		}

        // The listener hears onTapped first. Then the portal opens, and the view is dismissed
        // without animation.
        ObveFen.getInstance().presentActivity(ObveFen.ActivityType.PORTAL, url);
		dismiss(false);
	}

	/**
	 * No-op hook. Subclasses run removal here once dismissal finishes.
	 */
	protected void finishDismissal() {
	}

	public interface MessageViewListener {
		/**
		 * Fired after presenting feed message.
		 * 
		 * @param feedMessageView
		 *            - {@link MessageView} instance that is presented on the screen
		 */
		void onPresented(final MessageView feedMessageView);

		/**
		 * Fired after tap on the presented feed message.
		 * 
		 * @param feedMessageView
		 *            - {@link MessageView} instance that is tapped on the screen
		 */
		void onTapped(final MessageView feedMessageView);

		/**
		 * Fired after dismiss of the feed message.
		 * 
		 * @param feedMessageView
		 *            - {@link MessageView} instance that is dismissed from the
		 *            screen
		 */
		void onDismissed(final MessageView feedMessageView);
	}
}
