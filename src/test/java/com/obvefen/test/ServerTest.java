package com.obvefen.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvefen.api.ObveFen;
import com.obvefen.core.SessionContext;
import com.obvefen.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the stand-in server at the host the app's settings name, for the length of one test. The
 * SDK's tests run without the app, which would start a session of its own.
 */
@Config(application = Application.class)
public abstract class ServerTest {
    protected StubServer server;
    /** What the recorders heard: the method's name, then its arguments. */
    protected final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private final List<Object> recorders = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Init comes first, as the host is read from the settings. A host with no explicit port
        // gives -1 here.
        SessionContext.getInstance().init(RuntimeEnvironment.getApplication());
        server = StubServer.start(URI.create(SessionContext.getInstance().getHost()).getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Requests still on their way finish against this test's server, not the next one's.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Stopped only after the drain above.
        StubServer.stop();
    }

    /** Starts the SDK's session and waits until its user is known. */
    protected void startSession() throws Exception {
        // Set before the start, so no callback of this session is missed.
        ObveFen.getInstance().setListener(recorder(ObveFen.Listener.class));
        ObveFen.getInstance().startSession(RuntimeEnvironment.getApplication());
        await(() -> ObveFen.getInstance().getSessionState() == ObveFen.State.STARTED_ONLINE);
        // Updates of earlier sessions may still be on their way: this one's comes after these.
        calls.clear();
        // Asks for an update, so an onUserUpdated follows that next() can wait for.
        ObveFen.getInstance().updateAchievementsList();
        next("onUserUpdated");
    }

    /** The one user the app's requests have made on the server. */
    protected StubServer.User serverUser() {
        // Throws NoSuchElementException when no user exists. With several, it is the first one the
        // map's iterator gives.
        return server.users.values().iterator().next();
    }

    /**
     * Lets the main looper and the request thread run until the condition holds; the device's
     * clock moves on 10 ms at each look, so delayed tasks come due.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // The condition is looked at after each 10 ms step, so one that holds at once still runs
        // one step. The test fails after 10 s of real time. The real sleep lets the request thread
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out");
    }

    /** A listener of the given type that records each callback in {@link #calls}. */
    @SuppressWarnings("unchecked")
    protected <T> T recorder(Class<T> type) {
        T recorder = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> {
                    // Object's methods are answered here, so the proxy compares by identity and
                    // prints as the interface's name.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : type.getSimpleName();
                    }
                    // args is null for a method with no arguments.
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    // Listener methods must return void: null for a primitive return type makes
                    // the proxy throw NullPointerException.
                    return null;
                });
        recorders.add(recorder);
        return recorder;
    }

    /** Waits for the next callback of that name, takes it from {@link #calls} and returns it. */
    protected Object[] next(String name) throws Exception {
        Object[][] found = new Object[1][];
        await(() -> {
            // Iterates over a snapshot, so the removal is allowed. Only the earliest match is
            // taken; later calls of the same name wait for the next call to next().
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    calls.remove(call);
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether the view or one inside it shows the text. */
    protected static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches text that contains the given text, ignoring case.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View each : found) {
            // Hidden views and matches by content description don't count.
            if (each.isShown() && each instanceof TextView) {
                return true;
            }
        }
        return false;
    }

    protected static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match, shown or not. Throws IndexOutOfBoundsException when nothing
        // matches.
        found.get(0).performClick();
    }
}
