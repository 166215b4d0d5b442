/*
 * Runs the one SDK session. startSession creates a SessionController, and its callbacks update the
 * shared SessionContext, the User and the extension, then queue listener calls onto the main
 * looper through deliver. Every successful start fetches achievements, and each fetched list is
 * compared with the previous one so that only rises in unclaimed counts raise
 * onUnclaimedAchievement. Managers are created lazily, once each, against the SessionContext
 * singleton. The listener is held weakly, so an app must keep its own reference for callbacks to
 * keep arriving.
 */
package com.obvefen.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obvefen.api.campaign.CampaignsManager;
import com.obvefen.api.ext.ObveFenExtension;
import com.obvefen.api.loyaltycard.LoyaltyCardsManager;
import com.obvefen.api.message.MessagesManager;
import com.obvefen.api.place.PlacesManager;
import com.obvefen.api.receipt.ReceiptsManager;
import com.obvefen.api.reward.RewardsManager;
import com.obvefen.api.transaction.TransactionsManager;
import com.obvefen.core.CoreUtils;
import com.obvefen.core.SessionContext;
import com.obvefen.core.identity.data.CoreMMCUser;
import com.obvefen.core.message.GCMHelper;
import com.obvefen.core.session.SessionController;
import com.obvefen.ui.PortalActivity;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry point: the session with its user, the portal, and the managers of its jobs.
 * Listener callbacks arrive on the main thread.
 */
public class ObveFen implements SessionController.FromSessionController {

    /**
     * The state is stored in SessionContext, not here. STARTING is set by startSession,
     * STARTED_ONLINE by a start reply, and STARTED_OFFLINE by a failure that arrives while still
     * STARTING.
     */
    public enum State {
        NOT_STARTED,
        STARTING,
        STARTED_ONLINE,
        STARTED_OFFLINE
    }

    /**
     * The portal's screens.
     */
    public enum ActivityType {
        PORTAL,
        DASHBOARD,
        EARN,
        REWARDS
    }

    /**
     * Hears of the session, its user and the mPLACES and portal results.
     */
    public interface Listener {
        void onSessionStateChanged(ObveFen session, State state);

        /**
         * The error is the ordinal of ObveFenError.Type: 0 NetworkError, 1 ServerError, 2
         * ValidationError, 3 Unknown. Reordering that enum changes the numbers apps receive.
         */
        void onSessionFailed(ObveFen session, int error);

        void onUserUpdated(ObveFen session, User user);

        /**
         * Sent once per achievement whose unclaimed count rose since the previous fetch, and never
         * for the first fetch after the SDK is created.
         */
        void onUnclaimedAchievement(ObveFen session, AchievementData achievement);

        void onMPlacesUpdated(ObveFen session);

        void onPortalUpdated(ObveFen session);
    }

    private static ObveFen instance;

    /**
     * Bound to the main looper, so everything deliver posts runs on the main thread in posting
     * order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final User user = new User();
    private final ObveFenExtension extension = new ObveFenExtension(this);
    /**
     * A weak reference lets the SDK hold the listener without keeping it alive. It starts empty,
     * so get() returns null until setListener is called.
     */
    private WeakReference<Listener> listener = new WeakReference<>(null);
    private SessionController sessionController;
    /**
     * Stays null until the first achievements reply. That null marks the first fetch, for which no
     * unclaimed notifications are sent.
     */
    private List<AchievementData> knownAchievements;
    private PlacesManager placesManager;
    private LoyaltyCardsManager loyaltyCardsManager;
    private TransactionsManager transactionsManager;
    private RewardsManager rewardsManager;
    private MessagesManager messagesManager;
    private CampaignsManager campaignsManager;
    private ReceiptsManager receiptsManager;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ObveFen getInstance() {
        if (instance == null) {
            instance = new ObveFen();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener, and null stops callbacks. Calls already queued by deliver
     * read the reference when they run, so they reach whichever listener is set at that moment.
     */
    public void setListener(Listener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Starts the session with the server that the app's settings name.
     */
    public synchronized void startSession(Context context) {
        // The context is initialised on every call, while the controller is created once and
        // reused by later restarts.
        SessionContext.getInstance().init(context);
        if (sessionController == null) {
            sessionController = new SessionController(this);
        }
        // The state is set before start() so that a failure arriving during the start finds
        // STARTING and is reported.
        setState(State.STARTING);
        sessionController.start();
    }

    public State getSessionState() {
        return SessionContext.getInstance().getState();
    }

    public User getUser() {
        return user;
    }

    public ObveFenExtension getExtension() {
        return extension;
    }

    private interface Call {
        void on(Listener listener);
    }

    /**
     * Posts the call to the main thread and looks the listener up only when it runs. If the
     * listener is gone by then, the call is dropped.
     */
    private void deliver(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Listener current = listener.get();
                if (current != null) {
                    call.on(current);
                }
            }
        });
    }

    private void setState(final State state) {
        SessionContext.getInstance().setState(state);
        deliver(new Call() {
            @Override
            public void on(Listener listener) {
                listener.onSessionStateChanged(ObveFen.this, state);
            }
        });
    }

    public void notifyPortalUpdated() {
        deliver(new Call() {
            @Override
            public void on(Listener listener) {
                listener.onPortalUpdated(ObveFen.this);
            }
        });
    }

    /**
     * Announces the extension's current mPLACES reply; call it on the main thread.
     */
    public void notifyMPlacesUpdated() {
        // Unlike deliver, this calls the listener at once on the caller's thread. ObveFenExtension
        // calls it from a runnable already on the main thread.
        Listener current = listener.get();
        if (current != null) {
            current.onMPlacesUpdated(this);
        }
    }

    @Override
    public void onSessionStarted(Map<String, Object> reply) {
        // The extension's settings are replaced only when the reply carries an "app" object;
        // otherwise the earlier ones stay.
        if (reply.get("app") != null) {
            extension.setAppSettings(new JSONObject((Map) reply.get("app")));
        }
        // The reply must carry a "user" map, or remove() throws NullPointerException. The keys
        // "registered" and "photo_url" are removed from that map before CoreMMCUser.make, so the
        // profile built from it lacks them.
        Map<String, Object> profile = (Map<String, Object>) reply.get("user");
        boolean registered = CoreUtils.asBoolean(profile.remove("registered"), false);
        String photoUrl = (String) profile.remove("photo_url");
        // The id and balance go to SessionContext, which is where User.getPointBalance reads the
        // balance.
        SessionContext.getInstance().setUserID(CoreUtils.asString(profile.get("id")));
        SessionContext.getInstance().setAvailablePoints(CoreUtils.asInt(profile.get("available_points"), 0));
        user.update(CoreMMCUser.make(profile), registered, photoUrl);
        // This guard keeps a restart of an already online session from announcing the same state
        // again.
        if (getSessionState() != State.STARTED_ONLINE) {
            setState(State.STARTED_ONLINE);
        }
        // Once online with a push sender set, the device registers for push.
        if (!GCMHelper.getSenderId().isEmpty()) {
            GCMHelper.registerInBackground();
        }
        // Each successful start is followed by an achievements fetch, whose reply arrives in
        // onAchievementsFetched.
        updateAchievementsList();
    }

    @Override
    public void onAchievementsFetched(Map<String, Object> reply) {
        takeBalance(reply);
        List<AchievementData> achievements = new ArrayList<>();
        // The reply must carry an "achievements" list of maps, or this loop throws
        // NullPointerException.
        for (Map map : (List<Map>) reply.get("achievements")) {
            achievements.add(new AchievementData(map));
        }
        user.setAchievements(achievements);
        // The previous list is kept for the comparison below, and the field is swapped before any
        // notification is queued.
        List<AchievementData> before = knownAchievements;
        knownAchievements = achievements;
        // This is posted before any onUnclaimedAchievement, and the handler keeps order, so the
        // listener sees the updated user first.
        deliver(new Call() {
            @Override
            public void on(Listener listener) {
                listener.onUserUpdated(ObveFen.this, user);
            }
        });
        for (final AchievementData achievement : achievements) {
            // Example: if achievement "a" had 1 unclaimed before and 3 now, then 3 > 1 and it is
            // announced. An id missing before counts as 0, so a new achievement with 1 unclaimed
            // is announced. A drop from 2 to 0 after a claim is not.
            if (before != null && achievement.getUnclaimedCount() > unclaimed(before, achievement)) {
                deliver(new Call() {
                    @Override
                    public void on(Listener listener) {
                        listener.onUnclaimedAchievement(ObveFen.this, achievement);
                    }
                });
            }
        }
    }

    /**
     * Searches the old list linearly for the same id and returns the first match's count, or 0
     * when the id is absent.
     */
    private static int unclaimed(List<AchievementData> list, AchievementData achievement) {
        for (AchievementData old : list) {
            if (old.getAchievementId().equals(achievement.getAchievementId())) {
                return old.getUnclaimedCount();
            }
        }
        return 0;
    }

    @Override
    public void onAchievementClaimed(Map<String, Object> reply) {
        takeBalance(reply);
        updateAchievementsList();
    }

    /** The balance of the user that the reply carries. */
    private static void takeBalance(Map<String, Object> reply) {
        // The reply must carry a "user" map, or the get on it throws NullPointerException.
        Map<String, Object> profile = (Map<String, Object>) reply.get("user");
        SessionContext.getInstance().setAvailablePoints(CoreUtils.asInt(profile.get("available_points"), 0));
    }

    @Override
    public void onFailure(final ObveFenError error) {
        // Only a failure during STARTING changes the state and reaches the listener. Failures at
        // any other time are not reported here.
        if (getSessionState() == State.STARTING) {
            setState(State.STARTED_OFFLINE);
            deliver(new Call() {
                @Override
                public void on(Listener listener) {
                    listener.onSessionFailed(ObveFen.this, error.getType().ordinal());
                }
            });
        }
    }

    /**
     * Fetches the user's achievements again; the user update follows.
     */
    public void updateAchievementsList() {
        // Does nothing before startSession, since there is no controller yet.
        if (sessionController != null) {
            sessionController.fetchAchievements();
        }
    }

    public void claimAchievement(String achievementId) {
        // Must be called after startSession, because sessionController is null until then.
        sessionController.claimAchievement(achievementId);
    }

    /**
     * The portal page of a screen, from the app's server paths.
     */
    public String portalUrl(ActivityType type) {
        // EARN maps to earn_feed, REWARDS to rewards_feed, DASHBOARD to settings and PORTAL to
        // portal. optString returns "" for an absent key, so before the app settings arrive the
        // url is empty.
        String key = type == ActivityType.EARN ? "earn_feed" : type == ActivityType.REWARDS
                ? "rewards_feed" : type == ActivityType.DASHBOARD ? "settings" : "portal";
        return extension.getInternalAppPaths().optString(key);
    }

    public void presentActivity(ActivityType type) {
        presentActivity(type, null, null);
    }

    public void presentActivity(ActivityType type, String url) {
        presentActivity(type, url, null);
    }

    /**
     * Opens the portal at the given page, or at the screen's own page when the url is null.
     */
    public void presentActivity(ActivityType type, String url, Integer requestCode) {
        // The activity in front is preferred so the portal opens in its task. Without one, the
        // application context needs FLAG_ACTIVITY_NEW_TASK, since Android requires it to start an
        // activity from a non-activity context.
        Activity current = SessionContext.getInstance().getCurrentActivity();
        Context context = current != null ? current : SessionContext.getInstance().getContext();
        Intent intent = new Intent(context, PortalActivity.class)
                .putExtra(PortalActivity.EXTRA_URL, url != null ? url : portalUrl(type));
        if (current == null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (requestCode != null) {
            current.startActivityForResult(intent, requestCode);
        } else {
            current.startActivity(intent);
        }
    }

    /**
     * Records one action of the user on the server.
     */
    public void logAction(String action) {
        logAction(action, 1, null);
    }

    public void logAction(String action, int count, JSONObject payload) {
        SessionContext.getInstance().actions().logAction(action, count, payload);
    }

    /**
     * Each getter is synchronized, so every manager is created once and then shared by all
     * callers.
     */
    public synchronized PlacesManager getPlacesManager() {
        if (placesManager == null) {
            placesManager = new PlacesManager(SessionContext.getInstance());
        }
        return placesManager;
    }

    public synchronized LoyaltyCardsManager getLoyaltyCardsManager() {
        if (loyaltyCardsManager == null) {
            loyaltyCardsManager = new LoyaltyCardsManager(SessionContext.getInstance());
        }
        return loyaltyCardsManager;
    }

    public synchronized TransactionsManager getTransactionsManager() {
        if (transactionsManager == null) {
            transactionsManager = new TransactionsManager(SessionContext.getInstance());
        }
        return transactionsManager;
    }

    public synchronized RewardsManager getRewardsManager() {
        if (rewardsManager == null) {
            rewardsManager = new RewardsManager(SessionContext.getInstance());
        }
        return rewardsManager;
    }

    public synchronized MessagesManager getMessageManager() {
        if (messagesManager == null) {
            messagesManager = new MessagesManager(SessionContext.getInstance());
        }
        return messagesManager;
    }

    public synchronized CampaignsManager getCampaignsManager() {
        if (campaignsManager == null) {
            campaignsManager = new CampaignsManager(SessionContext.getInstance());
        }
        return campaignsManager;
    }

    public synchronized ReceiptsManager getReceiptsManager() {
        if (receiptsManager == null) {
            receiptsManager = new ReceiptsManager(SessionContext.getInstance());
        }
        return receiptsManager;
    }
}
