package com.obvefen.mplaces.view.earn;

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

/**
 * Hosts the ObveFen earn screen inside this fragment when a session is active.
 */
public class EarnFragment extends Fragment {
	
	/**
	 * Inflated view of this instance; detached from its previous parent before inflating again.
	 */
	private View cachedView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view may still sit in an earlier container; removing it first keeps a view
		// from having two parents.
		if (cachedView != null) {
			ViewGroup parent = (ViewGroup) cachedView.getParent();
			if (parent != null) {
				parent.removeView(cachedView);
			}
		}
		
		// If inflation fails, the error is only logged and the previous cachedView, possibly null,
		// is returned.
		try {
			cachedView = inflater.inflate(R.layout.fragment_earn, container, false);
		} catch (InflateException e) {
			MapHelper.log("Error: cannot inflate Earn fragment");
		}
		return cachedView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (MPApplication.getInstance().isSessionActive() ){
			FragmentManager fragments = getActivity().getSupportFragmentManager();
			Fragment fragment = ObveFenFragment.newInstance(ObveFen.ActivityType.EARN);
			// Replaces whatever is in R.id.earn with the ObveFen fragment; with no active session
			// the container is left as inflated.
			fragments.beginTransaction().replace(R.id.earn, fragment).commit();
		}
		view.requestFocus();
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
}
