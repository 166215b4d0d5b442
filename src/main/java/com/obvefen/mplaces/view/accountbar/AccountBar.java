/*
 * Keeps one shared controller for the account bar that shows the user's points and profile photo.
 * bind must run first: it looks up the views in the given activity, sends taps to the dashboard
 * listener and marks the bar visible. After that, show and hide toggle the bar with animations,
 * and getPoints reads the shown number back. reset clears the shared instance so the next
 * getInstance builds a new one.
 */
package com.obvefen.mplaces.view.accountbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.MapHelper;

public class AccountBar {
	
	private Context context;
	
	private View accountBarView;
	private TextView pointsView;
	private boolean visible;
	
	private static AccountBar instance;
	
	private AccountBar(Context context) {
		this.context = context;
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static AccountBar getInstance(Context context) {
		if (instance == null) {
			instance = new AccountBar(context);
		}
		return instance;
	}
	
	public void bind(Activity activity, ObveFen obveFenSharedInstance, int points) {
		accountBarView = activity.findViewById(R.id.account_bar);
		accountBarView.setOnClickListener(new AccountBarClickListener(this,obveFenSharedInstance));
		ImageView profileImage = (ImageView) activity.findViewById(R.id.account_bar_profile_icon);
		pointsView = (TextView)activity.findViewById(R.id.account_bar_points);
		
		// Shows the higher of the passed points and the stored balance, e.g. points 120 with a
		// balance of 90 displays 120.
		int userPoints = Math.max(points, obveFenSharedInstance.getUser().getPointBalance());
		pointsView.setText(MapHelper.formatNumber(userPoints));
		
		String photoUrl = ObveFen.getInstance().getUser().getPhotoUrl();
		if(photoUrl != null && !photoUrl.isEmpty()) {
			Picasso.with(context).load(photoUrl).into(profileImage);
		}
		
		visible = true;
	}

	public void show() {
		if (!visible && accountBarView != null) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_down);
			accountBarView.startAnimation(animation);
			visible = true;
		}
	}
	
	public void hide() {
		if (visible && accountBarView != null) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_up);
			accountBarView.startAnimation(animation);
			visible = false;
		}
	}

	/**
	 * Only valid after bind has set pointsView.
	 */
	public int getPoints() {
		return MapHelper.parseNumber(pointsView.getText().toString());
	}
	
	public void reset() {
		instance = null;
		context = null;
	}
}
