/*
 * Shared helpers for the Robolectric tests: running queued main-looper work, polling until
 * background work has produced a result, and starting the local HTTP server with the app's
 * preferences pointed at it.
 */
package com.callevex.videopla;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.VideoServer;
import unnamed.ConnectionManager;
import unnamed.ThemeHelper;

/** What the tests share: running the main looper, waiting for background work, the server. */
final class TestSupport {

    static void idle() {
        // Runs only tasks already due; the looper's clock does not move, so delayed tasks need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, 5 s at most, and fails if it never does. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // 250 rounds of 20 ms give the 5 s limit; the condition is read once more after the loop,
        // so one that turned true on the last round still passes.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the server stand-in on a free port and points the app's server setting at it. */
    static HttpServer startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        HttpServer server = VideoServer.start(0);
        new ThemeHelper(RuntimeEnvironment.getApplication()).preferences.edit().putString(ConnectionManager.KEY_SERVER_ORIGIN,
                "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // Built only after the origin is committed, so its constructor sees the new port; the
        // instance itself is not kept.
        new ConnectionManager(RuntimeEnvironment.getApplication());
        return server;
    }
}
