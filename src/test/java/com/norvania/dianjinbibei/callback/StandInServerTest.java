/*
 * Base for tests that need the StoreServer. Before each test it starts a server on a free port and
 * routes the app's HTTP traffic to it through the JVM proxy properties, and after each test it
 * stops the server. It also provides a package description builder, a polling helper that keeps
 * the main looper running, and Answer, the listener whose ok() waits for a result and checks it.
 */
package com.norvania.dianjinbibei.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import stubserver.StoreServer;

/** Starts the stand-in server (stubs/java/stubserver) and points the app's proxy at it. */
public abstract class StandInServerTest {
    protected StoreServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which getPort then reads back for the proxy
        // setting.
        server = new StoreServer().start(0);
        // http.proxyHost and http.proxyPort are JVM-wide system properties, so plain HTTP
        // connections made through the standard URL stack go to the server whatever host the app
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** An installed, non-system package as the package manager describes it. */
    protected static PackageInfo packageInfo(String packageName, String versionName, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionName = versionName;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.publicSourceDir = "/data/app/" + packageName + ".apk";
        return pi;
    }

    /** Runs the main looper until the condition holds (at most 12 s). */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 600 tries with a 20 ms sleep give the 12 s limit, and each round idles the main looper
        // so that callbacks posted to it run.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue(what, condition.getAsBoolean());
    }

    /** A screen's listener: keeps what it is handed on the main thread. */
    static class Answer implements ResponseListener {
        /**
         * code stays null until onResult runs, which is how await tells "no answer yet" apart from
         * any answer, including 0 or -1.
         */
        Integer code;
        Object value;

        @Override
        public void onResult(int responseCode, Object response) {
            code = responseCode;
            value = response;
        }

        Answer await() throws InterruptedException {
            // Same 12 s poll, ending as soon as a code is set.
            for (int i = 0; i < 600 && code == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no answer reached the listener", code);
            return this;
        }

        <T> T ok(Class<T> type) throws InterruptedException {
            await();
            // Any code other than 0 fails here, so tests that expect an error call await() and
            // check code themselves.
            assertEquals(0, (int) code);
            // Class.cast throws when the value is of another type, so a wrong bean type fails the
            // test.
            return type.cast(value);
        }
    }
}
