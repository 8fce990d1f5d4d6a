package com.qualatec.signup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.qualatec.AppHost;
import com.qualatec.R;
import com.qualatec.activities.RegisterActivity;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of this package do as a person (screens, waits) and as the server's other clients (HTTP). */
final class SignUpFlow {
    static final String SERVER = "http://127.0.0.1:8642";

    private SignUpFlow() {
    }

    /** Runs the main looper until the app starts an activity (background work included); null after a minute. */
    static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, a minute at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the screen an intent names (a copy, so the started intent can still match a result). */
    static Activity open(Intent intent) throws ClassNotFoundException {
        return AppHost.launch(new Intent(intent));
    }

    static Activity signUpScreen() throws ClassNotFoundException {
        return open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fillSignUp(Activity register, String email, String password) {
        type(register, R.id.register_email, email);
        type(register, R.id.register_password, password);
        tap(register, R.id.register_button);
    }

    static int showingDialogs() {
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing++;
            }
        }
        return showing;
    }

    /** An HTTP call to the server stand-in: {status, body, Location}. */
    static String[] call(String method, String url, String body, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.startsWith("http") ? url : SERVER + url)
                .openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        byte[] bytes = (code < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes();
        return new String[] { String.valueOf(code), new String(bytes, StandardCharsets.UTF_8),
                connection.getHeaderField("Location") };
    }

    /** Registers an account on the server as another device would. */
    static void accountOnServer(String email, String password) throws Exception {
        call("POST", "/users", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** Whether the server accepts the e-mail and password (the log-in call). */
    static boolean serverAccepts(String email, String password) throws Exception {
        return call("GET", "/users/get-token", null, "X-Spring-Username", email, "X-Spring-Password", password)[0]
                .equals("200");
    }
}
