/*
 * Decides where a launch goes once the SDK session knows its user. If the session is already
 * online, it routes at once. Otherwise it starts the session, unless a start is already under way,
 * and waits for the user-updated or session-failed callback.
 */
package com.obvefen.mplaces.view.generic;

import android.content.Intent;
import android.os.Bundle;

import com.obvefen.api.AchievementData;
import com.obvefen.api.ObveFen;
import com.obvefen.api.User;
import com.obvefen.mplaces.R;

/**
 * The launcher: once the session knows its user, a registered user goes on to the main screen
 * with the launch extras (a push notification's data rides there), anyone else to onboarding.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // STARTED_ONLINE routes immediately. STARTING waits for a callback. Any other state starts
        // a session, whose outcome arrives through the callbacks below.
        if (obveFen.getSessionState() == ObveFen.State.STARTED_ONLINE) {
            route(obveFen.getUser());
        } else if (obveFen.getSessionState() != ObveFen.State.STARTING) {
            obveFen.startSession(this);
        }
    }

    private void route(User user) {
        // Routing can be reached from onCreate and from later callbacks. This check stops a second
        // route once the first has called finish().
        if (isFinishing()) {
            return;
        }
        Intent next = new Intent(this, user.isRegistered() ? MainActivity.class : OnBoardingActivity.class);
        // Launch extras are forwarded only to a registered user's main screen. Onboarding gets a
        // bare intent.
        if (user.isRegistered() && getIntent().getExtras() != null) {
            next.putExtras(getIntent().getExtras());
        }
        startActivity(next);
        finish();
    }

    @Override
    public void onUserUpdated(ObveFen session, User user) {
        route(user);
    }

    @Override
    public void onSessionStateChanged(ObveFen session, ObveFen.State state) {
    }

    @Override
    public void onSessionFailed(ObveFen session, int error) {
        // Even after a failure, routing uses whatever user the session holds at that point.
        route(session.getUser());
    }

    @Override
    public void onUnclaimedAchievement(ObveFen session, AchievementData achievement) {
    }

    @Override
    public void onMPlacesUpdated(ObveFen session) {
    }

    @Override
    public void onPortalUpdated(ObveFen session) {
    }
}
