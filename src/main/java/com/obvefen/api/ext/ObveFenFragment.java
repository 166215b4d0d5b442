package com.obvefen.api.ext;

import com.obvefen.api.ObveFen;
import com.obvefen.ui.fragment.ActivityFragment;

/**
 * Makes portal fragments for an app's own screens.
 */
public class ObveFenFragment {

    public static ActivityFragment newInstance(ObveFen.ActivityType type) {
        return newInstance(type, null);
    }

    /**
     * The portal at the given page, or at the screen's own page when the url is null.
     */
    public static ActivityFragment newInstance(ObveFen.ActivityType type, String url) {
        // A null url falls back to the screen's page from the session's app paths, which is ""
        // before the start reply.
        return ActivityFragment.newInstance(url != null ? url : ObveFen.getInstance().portalUrl(type));
    }
}
