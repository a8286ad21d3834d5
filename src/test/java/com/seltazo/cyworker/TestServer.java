package com.seltazo.cyworker;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the back end's stand-in on a free port, api.base pointing every request at it,
 * and a wait on the main looper until an answer has arrived.
 */
public final class TestServer {

    private TestServer() {
    }

    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer().start(0);
            System.setProperty("api.base", server.getBase());
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void stop(ApiServer server) {
        System.clearProperty("api.base");
        server.stop();
    }

    /** Runs the main looper until done answers true; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("no answer from the server in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
