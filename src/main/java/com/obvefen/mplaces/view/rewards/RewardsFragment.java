/*
 * Embeds the ObveFen rewards screen in the R.id.rewards container and, when the SDK extension
 * holds a pending offer id, opens that offer directly. Each instance caches its view and detaches
 * it from its old parent before inflating again. Once the view exists, the embedded fragment is
 * created and, with an active session, placed in the container. The pending offer id is then
 * cleared, and goBack forwards back presses to the embedded fragment.
 */
package com.obvefen.mplaces.view.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvefen.api.ObveFen;
import com.obvefen.api.ext.ObveFenFragment;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.MapHelper;
import com.obvefen.mplaces.view.generic.MPApplication;
import com.obvefen.ui.fragment.ActivityFragment;

/**
 * Hosts the ObveFen rewards screen, opening a specific offer when one is pending.
 */
public class RewardsFragment extends Fragment {
	
	/**
	 * Inflated view of this instance; detached from its previous parent before inflating again.
	 */
	private View cachedView;
	ActivityFragment rewardsFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (cachedView != null) {
			ViewGroup parent = (ViewGroup) cachedView.getParent();
			if (parent != null) {
				parent.removeView(cachedView);
			}
		}
		
		try {
			cachedView = inflater.inflate(R.layout.fragment_rewards, container, false);
		} catch (InflateException e) {
			MapHelper.log("Error: cannot inflate Rewards fragment");
		}
		return cachedView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        ObveFen session = ObveFen.getInstance();
        String offerUrl = null;
        // The offer URL is built by appending the app key and offer id to a fixed host path; with
        // no pending id it stays null and is passed as such.
        if(!session.getExtension().getOfferId().isEmpty())
        {
            offerUrl = "https://ads.offers-host.example/apps/" + session.getExtension().getAppKey()
                    +  "/offers/" + session.getExtension().getOfferId();
        }
        rewardsFragment = ObveFenFragment.newInstance(ObveFen.ActivityType.REWARDS, offerUrl);

		if (MPApplication.getInstance().isSessionActive()) {
			FragmentManager fragments = getActivity().getSupportFragmentManager();
			fragments.beginTransaction().replace(R.id.rewards, rewardsFragment).commit();
		}
		view.requestFocus();
        // Clearing the id even when no session is active means a pending offer is used by only one
        // view creation.
        session.getExtension().setOfferId("");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Does nothing before onViewCreated has created the embedded fragment.
	 */
	public void goBack(){
		if (rewardsFragment != null) {
			rewardsFragment.onBackPressed();
		}
	}

}
