/*
 * Runs the app in a Robolectric sandbox from a plain main method. main runs JUnit on the single
 * start test, which starts the QualatecServer, builds an intent from system properties and passes
 * it to launch. launch resolves each intent to an activity class, builds that activity and loops
 * on settle, which steps the main looper until the app starts another activity or goes quiet. The
 * static screens list, reset for each Application, is shared by launch and away. Once launch
 * returns, the top screen's texts are printed and its window is drawn to a PNG.
 */
package com.qualatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.qualatec.server.QualatecServer;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host of the start command (README, "Start"): runs the app in Robolectric as a device runs it.
 * It starts the server stand-in, launches the manifest's LAUNCHER activity through the Application
 * class (or the activity that app.activity names, or the one that resolves app.action, with the
 * extras of app.extras "k=v;k2=v2" and the data of app.data), runs the main looper and follows every
 * activity the app starts until it rests; then it prints the activity on top and the texts of its
 * visible views, and writes a PNG of its window to app.png (default target/screen.png).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {
    public static void main(String[] args) {
        // The exit status is 0 only when the start test passed; each failure's stack trace goes to
        // stderr first.
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The port comes from app.port, 8642 when unset; the finally block stops the server even
        // if launching or drawing fails.
        QualatecServer server = QualatecServer.start(Integer.getInteger("app.port", 8642));
        try {
            Activity top = launch(startIntent());
            System.out.println("activity: " + top.getClass().getName());
            for (String text : visibleTexts(top)) {
                System.out.println("  " + text);
            }
            String png = System.getProperty("app.png", "target/screen.png");
            writePng(top, png);
            System.out.println("picture: " + png);
        } finally {
            server.stop();
        }
    }

    static Intent startIntent() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String activity = System.getProperty("app.activity");
        String action = System.getProperty("app.action");
        Intent intent;
        // app.activity wins over app.action, which wins over the package's launch intent; data and
        // extras apply to whichever intent is built.
        if (activity != null) {
            intent = new Intent(app, Class.forName(activity));
        } else if (action != null) {
            intent = new Intent(action);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        String data = System.getProperty("app.data");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        String extras = System.getProperty("app.extras");
        if (extras != null) {
            for (String pair : extras.split(";")) {
                int eq = pair.indexOf('=');
                // The key is what precedes the first '=' and the value is the rest, so 'a=b=c'
                // puts the String 'b=c' under 'a'; every pair needs an '='.
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** The screens that the host has shown for the running application, the top last. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Robolectric gives each test a new Application, so launch clears screens when this differs
     * from the current one.
     */
    private static Application screensOf;

    /**
     * Starts the intent's activity, then each activity the app starts in turn; returns the last. As
     * on a device, the screen it covers is paused before the next is created, and stopped (and
     * destroyed, if it finished) once the next one shows.
     */
    public static Activity launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (screensOf != app) {
            screens.clear();
            screensOf = app;
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started before this launch and not followed by the caller
        }
        Activity top = null;
        while (intent != null) {
            // A content uri with no type gets the type its provider reports, so intent filters
            // that name a MIME type can match it.
            if (intent.getType() == null && intent.getData() != null) {
                String type = app.getContentResolver().getType(intent.getData());
                if (type != null) {
                    intent.setDataAndType(intent.getData(), type);
                }
            }
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            Class<? extends Activity> type;
            try {
                // The class comes from the resolved manifest entry, not from the intent's
                // component.
                type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ActivityController<? extends Activity> covered = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            // A covered screen that is no longer resumed is neither paused nor stopped again.
            boolean coveredResumed = covered != null && covered.get().isResumed();
            if (coveredResumed) {
                covered.pause();
            }
            // setup runs the new screen's lifecycle up to resumed and visible.
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
            if (coveredResumed) {
                covered.stop();
            }
            // A covered screen that called finish, like a splash forwarding elsewhere, is
            // destroyed and removed, so screens keeps only live ones.
            if (covered != null && covered.get().isFinishing() && !covered.get().isDestroyed()) {
                covered.destroy();
                screens.remove(covered);
            }
            screens.add(next);
            top = next.get();
            intent = settle();
        }
        return top;
    }

    /** The person leaves the app for a while: the screen on top is paused and stopped, then shown again. */
    public static void away(Duration idle) {
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        // The looper clock advances by idle while the screen is stopped, so timers due in that
        // span fire before it resumes.
        top.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(idle);
        top.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, with the clock, until the app starts an activity or rests: app.steps
     * rounds without a start, and no thread of the app's own at work (for a minute at most).
     */
    static Intent settle() {
        Application app = RuntimeEnvironment.getApplication();
        // The minute bounds only the extra wait for app threads; the app.steps rounds always run
        // unless an activity starts first.
        long end = System.currentTimeMillis() + 60000;
        // Each round moves looper time by 100 ms, so the default 100 rounds cover 10 s of app time
        // and at least 2 s of real time.
        for (int i = 0; i < Integer.getInteger("app.steps", 100) || (appAtWork() && System.currentTimeMillis() < end); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** Whether a thread besides the main one runs the app's code (the server stand-in's aside). */
    public static boolean appAtWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The main looper thread is skipped because the test runs on it, and its own frames,
            // AppHost's included, are in com.qualatec.
            if (thread.getKey() != Looper.getMainLooper().getThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    // Server frames are excluded so the server's threads never count as the app at
                    // work.
                    if (frame.getClassName().startsWith("com.qualatec.") && !frame.getClassName().startsWith("com.qualatec.server.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Texts come in depth-first order, parent before children; empty texts and views not shown are
     * left out.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown looks at every ancestor too, so a hidden parent prunes its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static void writePng(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sizes are clamped to 1 because createBitmap rejects 0, which an unmeasured window would
        // give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
