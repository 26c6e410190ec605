package com.lormedex.feizao;

import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import feizao.server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the API server stand-in on a free loopback port, and waiting for background answers. */
public final class TestSupport {

    /** Starts the server once per run and points the app at it (before AppUrls is first read). */
    public static void startServer() throws IOException {
        // The property also serves as the "already started" flag, so every later call in the same
        // JVM reuses the first server.
        if (System.getProperty("feizao.api.base") == null) {
            // Port 0 lets the OS pick a free port.
            System.setProperty("feizao.api.base", "http://127.0.0.1:" + ApiServer.start(0).getPort());
        }
    }

    /** Makes the server unreachable for requests to that path, as without a network; the result undoes it. */
    public static Runnable cutOff(String path) throws IOException {
        // The socket is bound and then closed to get a loopback port with nothing listening, so
        // connections through this proxy are refused.
        ServerSocket socket = new ServerSocket(0);
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", socket.getLocalPort()));
        socket.close();
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only an exact path match goes to the dead proxy; every other request connects
                // directly.
                return List.of(uri.getPath().equals(path) ? dead : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Run this in a finally block, or the dead route stays in place for later tests.
        return () -> ProxySelector.setDefault(normal);
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle first so that callbacks posted to the main thread have run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
