/*
 * Static helpers for Robolectric tests, all working on the QualatecApplication from
 * RuntimeEnvironment. The waiting helpers (await, sync, nextStarted) step the main looper 100 ms
 * at a time with short real sleeps, so background threads can finish between steps. The view
 * helpers walk the view tree depth first to list, find and tap text views, and open goes through
 * AppHost.launch. The HTTP helpers talk to the server at SERVER, so tests that use them need it
 * running, for example through ServerRule on the same port. The data helpers write to the local
 * store in transactions that are flushed before they return.
 */
package com.qualatec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The steps that the tests of every area share: what a person does (sign up, open, tap, type, wait)
 * and what the server's other clients do (HTTP calls as another user or device).
 */
public final class Steps {
    /**
     * Port 8642 matches ServerRule; request puts any path that doesn't start with http under this
     * base.
     */
    public static final String SERVER = "http://127.0.0.1:8642";
    /**
     * Every account the helpers make shares this password, so token and serverAccepts work for
     * users from signUp and otherUser.
     */
    public static final String PASSWORD = "secret1";

    private Steps() {
    }

    public static QualatecApplication app() {
        return (QualatecApplication) RuntimeEnvironment.getApplication();
    }

    /** Signs up as the sign-up screen does (AccountCreateTask), then runs the login sync. */
    public static QualatecApplication signUp(String email) {
        app().login(email, PASSWORD);
        // login, reset and the sync run in that order; a failed sync fails the test through sync's
        // assertNull.
        app().reset();
        sync();
        return app();
    }

    /** Once the app's background work (a sync, say) is over, logs out and waits until its local data is reset. */
    public static void logout() {
        // Waits until no app thread runs, so logout doesn't start while a sync is still working.
        await(() -> !AppHost.appAtWork());
        AtomicBoolean done = new AtomicBoolean();
        // done is set by the callback; await keeps running the looper until then, so a callback
        // posted to the main thread can fire.
        app().logout(() -> done.set(true));
        await(done::get);
    }

    /** Runs a sync to its end and checks that it succeeded. */
    public static void sync() {
        assertNull(syncError());
    }

    /** Runs a sync to its end; returns its error, null on success. */
    public static Exception syncError() {
        // One slot that the anonymous listener can write: 'ok' on success, the exception on
        // failure, so null means not finished.
        final Object[] result = new Object[1];
        app().startSync(new SyncListener() {
            public void onSuccess() {
                result[0] = "ok";
            }

            public void onFailure(Exception e) {
                result[0] = e;
            }
        });
        await(() -> result[0] != null);
        return result[0] instanceof Exception ? (Exception) result[0] : null;
    }

    /** Runs the main looper, with 100 ms of its clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper and lets background threads work until the condition holds; fails after a minute. */
    public static void await(BooleanSupplier condition) {
        // A condition that is already true returns without stepping the looper; the minute is real
        // time, not looper time.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                // The real 20 ms sleep lets background threads run between steps; an interrupt
                // fails the test.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the app starts. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the intent is kept by
        // assigning it inside the condition.
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen an intent names, through the host (a copy, so the started intent can still match a result). */
    public static Activity open(Intent intent) {
        // launch may give the intent a data type, so the copy leaves the caller's intent as it was
        // started.
        return AppHost.launch(new Intent(intent));
    }

    /** Opens an item as a notification or link does: ACTION_VIEW on its content uri. */
    public static Activity openItem(String uuid) {
        // The uuid is appended as the last path segment of Block.CONTENT_URI; launch asks the
        // provider for the uri's type before resolving.
        return open(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(Block.CONTENT_URI, uuid)));
    }

    /** An item of the given type with a name and, when given, one more property, as the add screens store it. */
    public static Block item(ContentType type, String name, String property, Object value) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block item = t.createItem(type);
        t.setProperty(item, "name", name);
        // A null property stores only the name; the item is returned after flushChanges.
        if (property != null) {
            t.setProperty(item, property, value);
        }
        t.flushChanges();
        return item;
    }

    /** A notebook as the notebook creator saves it, with notes of the given names. */
    public static Block notebook(String name, String... notes) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block notebook = t.createItem(ContentType.SYNC);
        t.setProperty(notebook, "name", name);
        // The notebook's uuid goes into the user block's workbooks property in the same
        // transaction as its creation.
        t.moveToFront(app().getUserBlock(), "workbooks", notebook.uuid);
        t.flushChanges();
        // Each note gets its own transaction after the notebook is flushed.
        for (String note : notes) {
            note(note, notebook);
        }
        return notebook;
    }

    /** A note, in the notebook when one is given. */
    public static Block note(String name, Block notebook) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block note = t.createItem(ContentType.NOTE);
        t.setProperty(note, "name", name);
        if (notebook != null) {
            t.attachWorkbook(notebook, note);
        }
        t.flushChanges();
        return note;
    }

    public static Block stored(Block item) {
        // Looks the item up again in the local store by getId.
        return DataProvider.getDbHelper().findByUuid(item.getId());
    }

    /** The sync commands queued and not yet sent, as JSON text. */
    public static String queued() {
        return DataProvider.getDbHelper().loadCommands(1, 100).pending.toString();
    }

    /** The block as the server holds it now, fetched as the app fetches its own blocks. */
    public static Block onServer(String uuid) {
        try {
            // Any failure becomes an AssertionError and fails the test.
            return app().getDataManager().getOwnedBlockByUuid2(uuid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views in the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Unlike AppHost.visibleTexts, this checks only each view's own visibility, so views
        // outside a window are listed too; a view that is not visible drops its subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** Whether a shown text view with this text has a part on the screen, with a width and a height. */
    public static boolean drawn(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            // An off-screen match returns false for its branch only; the parent's loop goes on to
            // the siblings, so a later drawn match still counts.
            return view.getGlobalVisibleRect(new Rect());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (drawn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown text view with this text, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // The first match in depth-first order wins, so with duplicate texts the earlier view in
        // the tree is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view as a finger does: its own click listener or its parent's, else the one of its row in a list. */
    public static void tap(View view) {
        // Walks up through View parents to the first ancestor with a click listener, or to a
        // direct child of an AdapterView, whose item click fires instead; if neither is found,
        // nothing is tapped.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The position is looked up from the row view, and the id is the adapter's id at
                // that position.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        // One looper step follows every tap, even when nothing was tapped, so work the click
        // posted runs.
        idle();
    }

    /** Taps what shows the text. */
    public static void tap(View root, String text) {
        TextView view = find(root, text);
        // The failure message lists the texts under the root to show what was there instead.
        assertNotNull("no " + text + " in " + texts(root), view);
        tap(view);
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Sets the text directly, without key events and without stepping the looper afterwards.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** An HTTP call to the server as another client makes it: {status, body, Location}. */
    public static String[] request(String method, String path, String body, String... headers) {
        try {
            // A path starting with http is used as given, for example a Location from an earlier
            // answer.
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : SERVER + path).openConnection();
            // Redirects are not followed, so a 3xx status and its Location reach the caller.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(method);
            // headers alternate name and value, so their count must be even.
            for (int i = 0; i < headers.length; i += 2) {
                c.setRequestProperty(headers[i], headers[i + 1]);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            // A status of 400 and up reads the error stream; when that is null the body is empty,
            // so a 404 with no body gives 404, an empty body and the Location header.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String[] {String.valueOf(code), in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8),
                        c.getHeaderField("Location")};
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A call with the token of a session (none when null); returns the body. */
    public static String call(String method, String path, String token, String body) {
        return token == null ? request(method, path, body)[1] : request(method, path, body, "X-Spring-Token", token)[1];
    }

    /** A call as the signed-in user of the app. */
    public static String callAsMe(String method, String path, String body) {
        // The token is read from the app's token string preference.
        return call(method, path, app().getStringPreference("token"), body);
    }

    /** Registers a user straight at the server; returns the user JSON (token, uuid, username). */
    public static JSONObject otherUser(String email) throws Exception {
        // The JSON is built by concatenation, so the email must hold no quotes or backslashes.
        return new JSONObject(call("POST", "/users", null, "{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}"));
    }

    /** Another device's session: the token the server hands out for the user's password. */
    public static String token(String email) throws Exception {
        String[] answer = request("GET", "/users/get-token", null, "X-Spring-Username", email, "X-Spring-Password", PASSWORD);
        // unwrap strips a /UUID( prefix and a )/ suffix when present, leaving the value sent as
        // X-Spring-Token.
        return unwrap(new JSONObject(answer[1]).getString("token"));
    }

    /** Whether the server accepts the e-mail and password (the log-in call). */
    public static boolean serverAccepts(String email, String password) {
        return request("GET", "/users/get-token", null, "X-Spring-Username", email, "X-Spring-Password", password)[0].equals("200");
    }

    /** Sends sync commands to the server as the user of the token. */
    private static void commands(String token, String... commands) {
        // All commands go in one JSON array body; the answer is not checked.
        call("POST", "/users/me/commands", token, "[" + String.join(",", commands) + "]");
    }

    /** One sync command: cmd on the block, with the given key/value pairs. */
    private static String command(String cmd, String id, Object... kv) throws Exception {
        // The block is named in the /UUID(id)/ form; kv alternates keys, which must be Strings,
        // and values.
        JSONObject c = new JSONObject().put("cmd", cmd).put("this", "/UUID(" + id + ")/");
        for (int i = 0; i < kv.length; i += 2) {
            c.put((String) kv[i], kv[i + 1]);
        }
        return c.toString();
    }

    /** Another user with a public notebook holding one note, made through the server's sync API; returns the user JSON. */
    public static JSONObject userWithPublicItem(String email, String item) throws Exception {
        JSONObject user = otherUser(email);
        String nb = UUID.randomUUID().toString(), it = UUID.randomUUID().toString();
        // Each block is created before the commands that name it. The notebook is named Camping
        // and made public through /meta/published, and the note is linked by adding the notebook
        // to the note's workbooks property.
        commands(unwrap(user.getString("token")), command("create", nb, "type", "/UUID(" + ContentType.SYNC.uuid + ")/"),
                command("set", nb, "property", "name", "value", "Camping"), command("set", nb, "property", "/meta/published", "value", true),
                command("create", it, "type", "/UUID(" + ContentType.NOTE.uuid + ")/"), command("set", it, "property", "name", "value", item),
                command("add", it, "property", "workbooks", "value", "/UUID(" + nb + ")/"));
        return user;
    }

    public static String unwrap(String id) {
        // Each anchor is stripped on its own, so '/UUID(abc)/' gives 'abc' and a bare 'abc' stays
        // as it is.
        return id.replaceAll("^/UUID\\(|\\)/$", "");
    }
}
