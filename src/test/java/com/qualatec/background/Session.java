package com.qualatec.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.qualatec.QualatecApplication;
import com.qualatec.async.SyncListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helper of the background jobs: a signed-up user, syncs, waits, and the server's HTTP API. */
final class Session {
    static final String PASSWORD = "secret1";

    /** Signs up as the sign-up screen does (AccountCreateTask), then runs the login sync. */
    static QualatecApplication signUp(String email) throws Exception {
        QualatecApplication app = (QualatecApplication) RuntimeEnvironment.getApplication();
        app.login(email, PASSWORD);
        app.reset();
        assertEquals(null, sync(app));
        return app;
    }

    /** Runs a sync to its end; returns its error, null on success. */
    static Exception sync(QualatecApplication app) {
        final Object[] result = new Object[1];
        app.startSync(new SyncListener() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailure(Exception e) { result[0] = e; }
        });
        await(() -> result[0] != null);
        return result[0] instanceof Exception ? (Exception) result[0] : null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Another device's session: the token the server hands out for the user's password. */
    static String token(String email) throws Exception {
        HttpURLConnection c = open("GET", "/users/get-token", null);
        c.setRequestProperty("X-Spring-Username", email);
        c.setRequestProperty("X-Spring-Password", PASSWORD);
        return new JSONObject(read(c)).getString("token").replaceAll("^/UUID\\(|\\)/$", "");
    }

    static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = open(method, path, token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return read(c);
    }

    private static HttpURLConnection open(String method, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8642" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Spring-Token", token);
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private Session() {
    }
}
