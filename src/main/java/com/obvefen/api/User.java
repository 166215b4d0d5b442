package com.obvefen.api;

import com.obvefen.api.identity.data.MMCUser;
import com.obvefen.core.SessionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The session's user, as the server last sent it. The balance is the session's, which every job
 * that changes it keeps up to date.
 */
public class User {
    /**
     * Each field is volatile on its own. update writes them one after another, not as one step.
     */
    private volatile MMCUser profile;
    private volatile boolean registered;
    private volatile String photoUrl;
    private volatile List<AchievementData> achievements = Collections.emptyList();

    void update(MMCUser profile, boolean registered, String photoUrl) {
        this.profile = profile;
        this.registered = registered;
        this.photoUrl = photoUrl;
    }

    void setAchievements(List<AchievementData> achievements) {
        // The copy keeps later changes to the caller's list from showing. Apps get a list they
        // cannot change.
        this.achievements = Collections.unmodifiableList(new ArrayList<>(achievements));
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Read from the session, so mPLACES replies and claims update the balance without touching
     * this object.
     */
    public int getPointBalance() {
        return SessionContext.getInstance().getAvailablePoints();
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getUnclaimedAchievementCount() {
        int count = 0;
        for (AchievementData achievement : achievements) {
            // For example, counts of 2, 0 and 1 give 3. With no achievements the total is 0.
            count += achievement.getUnclaimedCount();
        }
        return count;
    }

    public List<AchievementData> getAchievementsList() {
        return achievements;
    }

    /**
     * Forgets the user, as on a logout.
     */
    public void clear() {
        update(null, false, null);
        achievements = Collections.emptyList();
        // The balance is reset too. The session state is left as it is.
        SessionContext.getInstance().setAvailablePoints(0);
    }
}
