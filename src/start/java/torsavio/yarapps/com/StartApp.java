/*
 * Drives the app under Robolectric from its launcher activity through at most six screens. Each
 * screen is built with setup, given three seconds of main-looper time, then passed to show, which
 * lays it out at 480 by 800, writes it as a PNG and prints the text that collectText gathers. The
 * next screen comes from nextScreen, which reads the application's queue of started activities.
 * When that queue is empty, actAsUser answers a permission or security-question screen and asks
 * nextScreen again. The run stops after the sixth screen, or at the first screen that starts
 * nothing and has nothing to answer.
 */
package torsavio.yarapps.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start (mvn -Pstart test): launches the manifest's launcher activity as a launcher does, then follows each
 * screen it opens in turn, saving each as a PNG under target/screens and printing its visible text. Where a screen waits
 * for the user, the run gives what a person would: the runtime permissions, then a question and an answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The stand-ins the app reaches: the theme and wallpaper servers, and the device's media store with one photo.
        torsavio.yarapps.com.stubs.StandInServer.start();
        torsavio.yarapps.com.stubs.MediaStoreStandIn.register();
        // The photo is a real file on external storage, so the media store entry added below
        // points at bytes that exist.
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        // FileOutputStream cannot create missing folders, so DCIM/Camera is made first.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64 by 64 bitmap saved as JPEG at quality 90 gives the file valid image data;
            // the try block closes the stream before the file is registered.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        torsavio.yarapps.com.stubs.MediaStoreStandIn.add(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, resume and making it visible, just as a
        // launcher start would.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(launcher), launcher).setup();
        // The cap of six screens keeps two screens that start each other from looping forever.
        for (int step = 1; screen != null && step <= 6; step++) {
            Activity activity = screen.get();
            // Runs every main-looper task due within three seconds, so timed work posted during
            // setup fires before the snapshot.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            show(step, activity);
            // Started activities are checked first, so a screen that moved on by itself is not
            // treated as waiting for the user.
            Intent next = nextScreen(app);
            if (next == null) {
                next = actAsUser(activity);
            }
            // A null next ends the loop at the next check of its condition.
            screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup();
        }
    }

    /** What a person does on a screen that waits: allows the permissions, or picks a question and answers it. */
    private Intent actAsUser(Activity activity) {
        android.app.Application app = activity.getApplication();
        if (activity instanceof torsavio.yarapps.com.permissionclass.PermissionActivity) {
            // These grants change only the shadow application's permission state; the screen sees
            // them the next time it checks.
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.PROCESS_OUTGOING_CALLS);
            // A fresh PermissionActivity built from a copy of the same intent runs its creation
            // again, now with the permissions held; whatever it starts goes into the queue that is
            // read at the end.
            Intent again = new Intent(activity.getIntent());
            Robolectric.buildActivity(torsavio.yarapps.com.permissionclass.PermissionActivity.class, again).setup();
        } else if (activity instanceof torsavio.yarapps.com.security.SecurityQuestion) {
            android.widget.Spinner spinner = activity.findViewById(R.id.spinner1);
            // Position 1 is the list's second entry; the idle that follows runs any work the
            // selection posts before the answer is typed.
            spinner.setSelection(1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((TextView) activity.findViewById(R.id.edt_answer)).setText("Blue");
            activity.findViewById(R.id.btn_submit).performClick();
        } else {
            // Any other screen has nothing to answer, so the run ends here.
            return null;
        }
        // Runs work posted by the click or by the rebuilt activity, so its start request is queued
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return nextScreen(app);
    }

    /** The next activity of this app that was started; the system's permission request is passed over. */
    private static Intent nextScreen(android.app.Application app) {
        Intent next;
        do {
            // Each call removes one intent from the queue, so a skipped intent is gone for good;
            // an empty queue gives null.
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * The intent must name an explicit component. The cast is unchecked, so a class that is not an
     * activity fails only later, inside buildActivity.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(int step, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY measure specs force the decor view to this size whatever its content asks for.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout must come before draw; without it every view has zero size and the bitmap stays
        // blank.
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With native graphics mode, drawing onto this canvas writes real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The step number keeps names unique even when a class repeats: SecurityQuestion at step 2
        // gives 2-SecurityQuestion.png.
        File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectText(root, texts);
        System.out.println("Screen " + step + ": " + activity.getClass().getSimpleName() + " -> " + png.getPath());
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    /**
     * Walks the tree depth first, each parent before its children in child-index order. A view
     * that is not VISIBLE is skipped along with its whole subtree. Any TextView, which includes
     * buttons and edit fields, adds its text, or its hint when the text is empty. It adds nothing
     * when both are empty or the hint is null.
     */
    private static void collectText(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }
}
