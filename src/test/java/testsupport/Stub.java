/*
 * Keeps one MockWebServer for all tests in the JVM and waits for asynchronous answers by running
 * Robolectric's main looper. start must come before the app sends any request, because it is what
 * points AppConfig's base URLs at the server. await then lets the answers reach the UI.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualaro.model.AppConfig;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;
import stubs.StubServer;

/** Starts the stub server in-process on a free port and points the app's settings at it. */
public final class Stub {
    private static MockWebServer server;

    public static MockWebServer start() {
        try {
            // The server is created only once. Later calls reuse it but still reset both base
            // URLs, which undoes a test that pointed apiBaseUrl elsewhere.
            if (server == null) server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        AppConfig.apiBaseUrl = server.url("/").toString();
        AppConfig.deliveryApiBaseUrl = AppConfig.apiBaseUrl;
        return server;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads); fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper runs before each check, so callbacks posted from the server's threads
            // reach the views. The condition is always tested once more after the last idle before
            // the deadline fails the test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
