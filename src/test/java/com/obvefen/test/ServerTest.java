package com.obvefen.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvefen.core.SessionContext;
import com.obvefen.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.concurrent.Callable;

/**
 * Runs the stand-in server at the host the app's settings name, for the length of one test.
 */
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        SessionContext.getInstance().init(RuntimeEnvironment.getApplication());
        server = StubServer.start(URI.create(SessionContext.getInstance().getHost()).getPort());
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** The one user the app's requests have made on the server. */
    protected StubServer.User serverUser() {
        return server.users.values().iterator().next();
    }

    /** Lets the main looper and the request thread run until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out");
    }
}
