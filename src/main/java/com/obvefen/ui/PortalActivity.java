/*
 * Hosts one ActivityFragment inside a FrameLayout built in code, showing the address passed in the
 * EXTRA_URL intent extra. The back key goes to the fragment first, and the activity handles it
 * itself only when the page has no earlier entry to return to.
 */
package com.obvefen.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvefen.api.BaseActivity;
import com.obvefen.ui.fragment.ActivityFragment;

/**
 * The portal as a screen of its own; the back key goes back a page before it closes.
 */
public class PortalActivity extends BaseActivity {
    public static final String EXTRA_URL = "com.obvefen.portal.url";
    private static final int CONTAINER_ID = 0x0b0fe001;
    private ActivityFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        fragment = ActivityFragment.newInstance(getIntent().getStringExtra(EXTRA_URL));
        // commitNow adds the fragment before onCreate returns, so the fragment field and its view
        // exist by the time onBackPressed can run.
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
