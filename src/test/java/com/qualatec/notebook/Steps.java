package com.qualatec.notebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.activities.NotebookCreatorActivity;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the notebook tests: a signed-up user, sync, the notebook creator, opening a notebook. */
final class Steps {
    static QualatecApplication app() {
        return (QualatecApplication) RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (background work included), at most a minute. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !condition.getAsBoolean();) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Signs up as the sign-up screen does (AccountCreateTask), then runs the sync that follows login. */
    static void signUp(String email) throws Exception {
        app().login(email, "secret");
        app().reset();
        sync();
    }

    static void sync() throws Exception {
        final Exception[] result = new Exception[1];
        final boolean[] done = new boolean[1];
        app().startSync(new SyncListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailure(Exception error) {
                result[0] = error;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        if (result[0] != null) {
            throw result[0];
        }
    }

    /** The view of the step the creator shows on top. */
    static View step(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlay_activity_container).getView();
    }

    static void click(FragmentActivity activity, int id) {
        step(activity).findViewById(id).performClick();
        idle();
    }

    static NotebookCreatorActivity startCreator() {
        NotebookCreatorActivity creator = Robolectric.buildActivity(NotebookCreatorActivity.class,
                new Intent(app(), NotebookCreatorActivity.class)).setup().get();
        idle();
        return creator;
    }

    /** Walks the creator: title, second theme, default accent, then public or private. */
    static Block createNotebook(String title, boolean makePublic) {
        NotebookCreatorActivity creator = startCreator();
        ((EditText) step(creator).findViewById(R.id.notebook_creator_title)).setText(title);
        click(creator, R.id.navigation_button_bottom);
        GridView themes = step(creator).findViewById(R.id.notebook_creator_themes);
        themes.performItemClick(themes.getAdapter().getView(1, null, themes), 1, 1);
        idle();
        click(creator, R.id.navigation_button_bottom);
        click(creator, R.id.navigation_button_bottom);
        click(creator, makePublic ? R.id.notebook_creator_public_button : R.id.notebook_creator_private_button);
        click(creator, R.id.navigation_button_bottom);
        for (Object o : DataProvider.getDbHelper().listObjects(ContentType.SYNC, "name")) {
            if (title.equals(((Block) o).name)) {
                return (Block) o;
            }
        }
        return null;
    }

    /** Puts notes with the given names into the notebook, as the add screens save them. */
    static void addNotes(Block notebook, String... names) {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        for (String name : names) {
            Block item = t.createItem(ContentType.fromName("Note"));
            t.setProperty(item, "name", name);
            t.attachWorkbook(notebook, item);
        }
        t.flushChanges();
        idle();
    }

    static MyStuffActivity open(Block notebook) throws InterruptedException {
        Intent intent = new Intent(app(), MyStuffActivity.class);
        if (notebook != null) {
            intent.putExtra("notebookUuid", notebook.uuid);
        }
        MyStuffActivity activity = Robolectric.buildActivity(MyStuffActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The block as the server holds it now, fetched as the app fetches its own blocks. */
    static Block onServer(String uuid) throws Exception {
        return app().getDataManager().getOwnedBlockByUuid2(uuid);
    }

    /** The texts a view shows. */
    static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static Block onServerQuietly(String uuid) {
        try {
            return onServer(uuid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
