package com.nornetia;

import static org.junit.Assert.fail;

import com.nornetia.util.NetworkUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stub server for a test and points the app at it; waits for what the app does in the
 * background
 */
public class AppTestHelper {

    private AppTestHelper() {
    }

    public static StubServer startServer() {
        StubServer server = StubServer.start();
        System.setProperty(NetworkUtils.SERVER_URL_PROPERTY, server.getUrl());
        return server;
    }

    /**
     * Runs the main thread's pending work until the condition holds, or fails after 10 seconds
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
