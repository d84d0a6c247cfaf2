package com.zalrino.sunnytask;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;
import stubserver.State;

/** Starts the replacement server once for all tests and points Config at it. */
public final class TestServer {
    private static ReplacementServer server;

    private TestServer() {
    }

    /**
     * Call before the first use of Config: Config reads the address once. Each call puts the
     * server's state back to its seed, so that no test sees what another one left.
     */
    public static synchronized ReplacementServer start() {
        if (server == null) {
            try {
                server = ReplacementServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("sunnytask.server", server.url());
        }
        State seed = new State();
        synchronized (server.state) {
            server.state.data.entrySet().clear();
            for (Map.Entry<String, JsonElement> e : seed.data.entrySet()) {
                server.state.data.add(e.getKey(), e.getValue());
            }
            server.state.files.clear();
            server.state.files.putAll(seed.files);
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }
}
