package com.obvefen.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.ui.LoadingDialog;
import com.obvefen.mplaces.view.generic.MPApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app itself against the stand-in server, on a device that has granted the location
 * permission and stands near the server's venues.
 */
@Config(application = MPApplication.class)
public abstract class AppTest extends ServerTest {
    /**
     * Every screen open() brings up, in order. closeActivities destroys them after the test, so a
     * screen closed earlier must be removed from this list first.
     */
    protected final List<ActivityController<?>> opened = new ArrayList<>();
    protected static final double LAT = 42.3523;
    protected static final double LNG = -71.0692;

    @Before
    public void setUpDevice() throws Exception {
        // Screens of earlier tests stay alive in this JVM: they hear nothing of this one.
        ObveFen.getInstance().setListener(null);
        LoadingDialog.reset();
        // Granted before any screen opens, so the app does not ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        moveTo(LAT, LNG);
        // JUnit runs ServerTest's @Before first, so the server is up before this session starts.
        startSession();
    }

    /** The device gets to the place; fixes come no faster than the app asked for. */
    protected static void moveTo(double lat, double lng) {
        // 6 s of device time pass first, so a fix that follows an earlier one is not held back by
        // the interval the app asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        // Both clocks are stamped, so the fix counts as a new one.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Brings the activity up; it is closed after the test, as the app would close it. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate and resume, and makes the screen visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Waits for the app to start the activity, and brings it up. */
    protected <T extends Activity> T started(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // The intent is taken off the queue, so each started screen is seen only once. The test
        // fails if another activity was started before this one.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals(type.getName(), next[0].getComponent().getClassName());
        return open(type, next[0]);
    }

    protected static ViewGroup root(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }
}
