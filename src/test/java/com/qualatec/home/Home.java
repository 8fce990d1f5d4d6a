package com.qualatec.home;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.QualatecApplication;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helper of the home jobs: a signed-up user, notebooks and items, syncs, waits, the server's HTTP API. */
final class Home {
    static final String PASSWORD = "secret1";

    /** Signs up as the sign-up screen does (AccountCreateTask), then runs the login sync. */
    static QualatecApplication signUp(String email) throws Exception {
        QualatecApplication app = (QualatecApplication) RuntimeEnvironment.getApplication();
        app.login(email, PASSWORD);
        app.reset();
        sync();
        return app;
    }

    /** Runs a sync to its end and checks it succeeded. */
    static void sync() {
        final Object[] result = new Object[1];
        QualatecApplication.getInstanceLegacy().startSync(new SyncListener() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailure(Exception e) { result[0] = e; }
        });
        await(() -> result[0] != null);
        assertNull(result[0] instanceof Exception ? result[0] : null);
    }

    /** A notebook as the notebook creator saves it. */
    static Block notebook(String name) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block notebook = t.createItem(ContentType.SYNC);
        t.setProperty(notebook, "name", name);
        t.moveToFront(QualatecApplication.getInstanceLegacy().getUserBlock(), "workbooks", notebook.uuid);
        t.flushChanges();
        return notebook;
    }

    /** A note, in the notebook when one is given. */
    static Block note(String name, Block notebook) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block note = t.createItem(ContentType.NOTE);
        t.setProperty(note, "name", name);
        if (notebook != null) t.attachWorkbook(notebook, note);
        t.flushChanges();
        return note;
    }

    /** A photo item with its local preview file, as the photo screen saves it. */
    static Block photo(String name, Block notebook) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block photo = t.createItem(ContentType.PHOTO);
        t.setProperty(photo, "name", name);
        t.setProperty(photo, "droidLocalPreview", Uri.fromFile(file).toString());
        t.attachWorkbook(notebook, photo);
        t.flushChanges();
        return photo;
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

    /** A call to the server as another device or user does it; returns the JSON body. */
    static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8642" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Spring-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers another user straight at the server; returns the user JSON (token, uuid, username). */
    static JSONObject otherUser(String email) throws Exception {
        return new JSONObject(call("POST", "/users", null, "{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}"));
    }

    /** The shown text view with this text, or null. */
    static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the view as a finger does: its own click listener, else the one of its row in a list. */
    static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, String text) {
        TextView view = find(activity, text);
        if (view == null) fail("no " + text + " in " + AppHost.visibleTexts(activity));
        tap(view);
    }

    /** Another user with a public notebook holding one item, made through the server's sync API; returns the user JSON. */
    static JSONObject userWithPublicItem(String email, String item) throws Exception {
        JSONObject user = otherUser(email);
        String nb = UUID.randomUUID().toString(), it = UUID.randomUUID().toString();
        call("POST", "/users/me/commands", unwrap(user.getString("token")), "[" + command("create", nb, "type", "/UUID(0011c39b-3c8d-4be7-a5d9-30b51d0cc46c)/")
                + "," + command("set", nb, "property", "name", "value", "Camping") + "," + command("set", nb, "property", "/meta/published", "value", true)
                + "," + command("create", it, "type", "/UUID(" + ContentType.NOTE.uuid + ")/") + "," + command("set", it, "property", "name", "value", item)
                + "," + command("add", it, "property", "workbooks", "value", "/UUID(" + nb + ")/") + "]");
        return user;
    }

    private static String command(String cmd, String id, Object... kv) throws Exception {
        JSONObject c = new JSONObject().put("cmd", cmd).put("this", "/UUID(" + id + ")/");
        for (int i = 0; i < kv.length; i += 2) c.put((String) kv[i], kv[i + 1]);
        return c.toString();
    }

    static String unwrap(String id) {
        return id.replaceAll("^/UUID\\(|\\)/$", "");
    }

    private Home() {
    }
}
