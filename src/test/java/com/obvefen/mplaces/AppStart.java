/*
 * Boots the app inside Robolectric and captures what it ends up showing. It grants location
 * permissions, fixes the device location, starts StubServer on the port of the session's host,
 * starts the session and launches SplashActivity. It then follows each activity start in turn,
 * filling in onboarding and signup when an email is given, and prints the texts of the last screen
 * and saves it as a PNG. settle runs after every step so that queued main-thread work and network
 * replies land before the next screen is inspected.
 */
package com.obvefen.mplaces;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvefen.api.ObveFen;
import com.obvefen.core.SessionContext;
import com.obvefen.mplaces.view.generic.OnBoardingActivity;
import com.obvefen.mplaces.view.generic.SplashActivity;
import com.obvefen.mplaces.view.login.SignupActivity;
import com.obvefen.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

/**
 * The start: runs the stand-in server and the app from its launcher, with the device's location
 * from -Dlocation=lat,lng, then prints the screen and writes target/screen.png. With
 * -Demail=... the person signs up on the way and reaches the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the session starts, so location requests made during startup find the
        // permissions in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The property must hold two comma-separated numbers, latitude first; a value without a
        // comma fails when at[1] is read.
        String[] at = System.getProperty("location", "42.3523,-71.0692").split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(at[0]));
        location.setLongitude(Double.parseDouble(at[1]));
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);

        // The server listens on the port taken from the session host, so the app's requests reach
        // it without any change to the host.
        StubServer.start(URI.create(SessionContext.getInstance().getHost()).getPort());
        ObveFen.getInstance().startSession(app);
        settle(3000);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(3000);
        // Each screen that the shown one starts comes up in its place. With -Demail the person
        // signs up on the way (password -Dpassword).
        String email = System.getProperty("email");
        // The loop ends when nothing more was started, or when the started intent names no
        // component, such as an implicit one, which cannot be built as an activity.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && next.getComponent() != null;
             next = shadowOf(app).getNextStartedActivity()) {
            // The intent is passed on so the new activity receives its extras.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Without an email the screens are only followed, never filled in.
            if (email != null && activity instanceof OnBoardingActivity) {
                activity.findViewById(R.id.onboarding_signup_button).performClick();
            } else if (email != null && activity instanceof SignupActivity) {
                ((EditText) activity.findViewById(R.id.signup_email)).setText(email);
                ((EditText) activity.findViewById(R.id.signup_password)).setText(System.getProperty("password", "secret1"));
                ((CheckBox) activity.findViewById(R.id.signup_terms_checkbox)).setChecked(true);
                activity.findViewById(R.id.signup_button).performClick();
            }
            settle(3000);
        }
        Activity shown = activity;
        System.out.println("Activity: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
        View root = shown.getWindow().getDecorView();
        // Math.max keeps each side at least 1 pixel, because createBitmap rejects a zero width or
        // height, which a view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + png.getAbsolutePath());
        StubServer.stop();
    }

    /**
     * Drains the paused main looper over and over for the given wall-clock time. The 20 ms sleeps
     * let background threads post their results, which the next idle call then runs.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Walks the view tree depth first and prints each nonempty text; a view that isn't VISIBLE is
     * skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
