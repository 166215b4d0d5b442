/*
 * A full-width, top-aligned banner that drops into a container, shows a text for three seconds and
 * then animates out. show sets the text and calls display, which adds the banner to the container,
 * plays the scale-down animation and schedules a delayed task. When the task fires, execute starts
 * the scale-up animation with a DropdownAnimationListener attached and cancels the timer.
 */
package com.obvefen.mplaces.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.DelayedTask;
import com.obvefen.mplaces.ui.DelayedTaskFactory;
import com.obvefen.mplaces.ui.TaskAction;

public class DropdownAnimation extends RelativeLayout implements TaskAction {

	TextView textView;
	ViewGroup container;
	
	private DelayedTask timer;

	public DropdownAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors give the banner the same height from resources, so it has the same
		// size whether it is inflated or built in code.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.onboarding_error_height));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(layoutParams);
	}
	
	public DropdownAnimation(Context context) {
		super(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.onboarding_error_height));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.setLayoutParams(layoutParams);
	}

	/**
	 * Initializes every value required to show this animation and starts the internal timer
	 */
	public void show(ViewGroup container, String text) {
		this.container = container;
		this.textView = (TextView) findViewById(R.id.dropdown_animation_text);
		textView.setText(text);
		display();
	}

	/**
	 * Display the layout corresponding to this animation and sets the timer
	 */
	public void display() {
		// The banner must not already sit in a container here, since a view can have only one
		// parent and addView would throw.
		container.addView(this, this.getLayoutParams());
		startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.scale_down));
		timer = DelayedTaskFactory.createTask(this, 3 * 1000);
		timer.schedule();
	}
	
	@Override
	public void execute() {
		animateScaleUp(true);
		timer.cancel();
	}
	
	/**
	 * Does nothing unless remove is true.
	 */
	public void animateScaleUp(boolean remove){
    	if(remove){
    		Animation animationScaleUp = AnimationUtils.loadAnimation(this.getContext(), R.anim.scale_up);
    		startAnimation(animationScaleUp);
    		animationScaleUp.setAnimationListener(new DropdownAnimationListener(this));
    	}
	}
}
