package com.qualatec.item;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.QualatecApplication;
import com.qualatec.async.SyncTask;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Setup and probes shared by the item tests: a signed-up user, an item, the item's screen. */
final class Items {
    private Items() {
    }

    static QualatecApplication app() {
        return (QualatecApplication) RuntimeEnvironment.getApplication();
    }

    /** Signs up as the sign-up screen does (AccountCreateTask), then runs the login sync. */
    static void signUp(String email) {
        app().login(email, "secret1");
        app().reset();
        sync();
    }

    static void sync() {
        new SyncTask(app(), null).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates an item of the given type with a name and one more property, as the add screens do. */
    static Block create(ContentType type, String name, String property, Object value) {
        Transaction transaction = DataProvider.getDbHelper().createAdapter();
        Block item = transaction.createItem(type);
        transaction.setProperty(item, "name", name);
        if (property != null) {
            transaction.setProperty(item, property, value);
        }
        transaction.flushChanges();
        return item;
    }

    static Block stored(Block item) {
        return DataProvider.getDbHelper().findByUuid(item.getId());
    }

    /** The sync commands queued and not yet sent, as JSON text. */
    static String queued() {
        return DataProvider.getDbHelper().loadCommands(1, 100).pending.toString();
    }

    /** Opens the item as a notification does: ACTION_VIEW on its content uri. */
    static Activity open(Block item) throws Exception {
        return open(item.getId());
    }

    static Activity open(String uuid) throws Exception {
        Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, uuid);
        return AppHost.launch(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, app().getContentResolver().getType(uri)));
    }

    /** Runs the main looper until the condition holds (background threads get up to 10 s). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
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
}
