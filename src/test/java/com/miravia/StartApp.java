/*
 * Drives one launch of the app's launcher screen under Robolectric and reports what appears, as a
 * manual run rather than an assertion-based test. start() routes the update check away from the
 * network, builds the launcher activity named in the manifest, advances the main looper and then
 * captures the screen. If a dialog is up it captures that too and, unless disabled, taps its
 * positive button and builds whichever screen was requested next. The two show overloads and print
 * walk the visible view tree, printing every non-empty text, and save the drawing as a PNG.
 */
package com.miravia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Objects;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (no *Test name, so the default run skips it): `mvn -B -ntp test -Dtest=StartApp` starts the app
 * as on a fresh install: the launcher screen with its privacy dialog, then (unless -Dagree=false) taps
 * "同意并继续" and shows the screen that follows. Screenshots: target/screen-dialog.png, target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The silent update check after the main screen opens goes to this machine (closed port), not the code's host.
        File config = new File(app.getFilesDir(), "mmkv/network_config_api");
        // The mmkv folder may not exist yet on a fresh run, and Files.write creates no parent
        // directories.
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "upgrade_config=http://127.0.0.1:9/\n".getBytes(StandardCharsets.UTF_8));
        // Fails at once with a readable message when the manifest declares no launcher entry,
        // instead of a later NullPointerException.
        Intent launch = Objects.requireNonNull(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
                "no MAIN/LAUNCHER activity in AndroidManifest.xml");
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // -Dseconds=N sets how long each screen is left to run; the default is 5.
        long seconds = Long.getLong("seconds", 5);
        System.out.println("== seconds=" + seconds + " " + app.getClass().getName() + " -> " + cls.getName());
        // setup() takes the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // The main looper is paused under Robolectric, so delayed posts such as the dialog run
        // only once the clock is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Captured before the dialog check; if a following screen is built later, its capture
        // overwrites this file.
        show(activity, "target/screen.png");
        // Null when no dialog was created; the latest one may also have been dismissed already,
        // hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            show(dialog.getWindow().getDecorView(), "target/screen-dialog.png");
            // Only an AlertDialog exposes a positive button; with -Dagree=false the run stops
            // here, with the dialog captured.
            if (Boolean.parseBoolean(System.getProperty("agree", "true")) && dialog instanceof AlertDialog) {
                System.out.println("== tap 同意并继续");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                // Pops the first intent queued by startActivity, or null. Robolectric records
                // starts but does not perform them, so the next screen is built by hand below.
                Intent next = shadowOf(app).getNextStartedActivity();
                System.out.println("== " + cls.getSimpleName() + " finishing=" + activity.isFinishing() + ", started "
                        + (next == null ? "nothing" : next.getComponent().getClassName()));
                if (next != null) {
                    Activity main = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
                    show(main, "target/screen.png");
                }
            }
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        System.out.println("== screen " + activity.getClass().getName());
        show(activity.getWindow().getDecorView(), png);
    }

    private static void show(View root, String png) throws Exception {
        print(root);
        // A view that was never laid out has zero size and createBitmap would throw on it, so only
        // its texts are printed.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void print(View v) {
        // getGlobalVisibleRect is false when no part of the view lies on screen; returning here
        // also skips the view's whole subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return; // hidden or scrolled off screen
        if (v instanceof TextView && ((TextView) v).length() > 0)
            System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        // Visits children in index order, depth first.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
