/*
 * Robolectric tests of the locking flow. Each test first seeds state through helpers. install puts
 * a package into the shadow package manager and a row into Database, and lockInDb marks rows
 * locked. setLock stores the password and lock type, and foreground adds usage stats with a rising
 * last-used time. The tests then drive activities, services, dialogs and broadcasts, and check the
 * database, the preferences, started activities and services, toasts and overlay windows. Time
 * moves only through idle, which advances the main looper; a few tests also sleep in real time
 * while background work ends. startWatcher starts TimerService, and stopWatcher pauses AppsLock
 * after every test.
 */
package torsavio.yarapps.com;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

import torsavio.yarapps.com.Intruderselfy.HackUserActivity;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.bg_service.AppsLock;
import torsavio.yarapps.com.bg_service.PatternLockServiceActivity;
import torsavio.yarapps.com.bg_service.PatternLockWMService;
import torsavio.yarapps.com.bg_service.PinLockServiceActivity;
import torsavio.yarapps.com.bg_service.TimerService;
import torsavio.yarapps.com.lockactivity.PatternLockActivity;
import torsavio.yarapps.com.lockactivity.PinLockActivity;
import torsavio.yarapps.com.permissionclass.CheckLockPermission;
import torsavio.yarapps.com.security.ForgotPAssword;
import torsavio.yarapps.com.slidingmenudrawer.SlidingDrawer;
import torsavio.yarapps.com.takwolf.android.lock9.Lock9View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockingTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** An installed app recorded as ApplistService records it (type 0 user app, 1 system app). */
    void install(String pkg, String label, int type) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Installing into the shadow package manager makes the package known to the system,
        // alongside its database row.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The database is opened and closed around each write, so no helper leaves a connection
        // open for the code under test.
        Database db = new Database(app);
        db.Open();
        db.InsertData(label, pkg, new byte[]{0}, type, "1", 0);
        db.close();
    }

    void lockInDb(String... pkgs) {
        Database db = new Database(app);
        db.Open();
        for (String pkg : pkgs) {
            // UpdateRecord with 1 marks the package locked; a package that was never installed
            // here has no row to change.
            db.UpdateRecord(pkg, 1);
        }
        db.close();
    }

    /** TimerService as CheckLockPermission and the settings start it. */
    static void startWatcher() {
        // startCommand(0, 1) passes no flags and start id 1, with the START action in the
        // performaction extra.
        Robolectric.buildService(TimerService.class, new Intent().putExtra("performaction", "START")).create().startCommand(0, 1);
    }

    static void idle(long ms) {
        // idleFor runs every main-looper task due within ms and moves the clock forward, so
        // handler delays elapse without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int lockedCount(Application app) {
        Database db = new Database(app);
        db.Open();
        // Counts rows whose lock flag is set, so it moves with lockInDb and with taps on grid
        // rows.
        int n = db.GetTotalLockApp();
        db.close();
        return n;
    }

    /** The grid row that shows label. */
    static View row(SlidingDrawer drawer, String label) {
        // Only the children the RecyclerView has attached are searched, so a row scrolled out of
        // view is not found.
        RecyclerView grid = (RecyclerView) drawer.findViewById(R.id.recyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.txt_appname);
            if (name != null && label.contentEquals(name.getText())) {
                return grid.getChildAt(i);
            }
        }
        // Failing here names the missing label instead of giving a null pointer later.
        throw new AssertionError("no row " + label);
    }

    /** Draws the pattern through the given nodes (1 to 9) by touching their centres. */
    static void draw(Lock9View view, int... nodes) {
        // The view must be laid out first; with zero width and height every node maps onto the
        // padding corner.
        int left = view.getPaddingLeft(), top = view.getPaddingTop();
        float w = view.getWidth() - left - view.getPaddingRight(), h = view.getHeight() - top - view.getPaddingBottom();
        // The node grid is the largest centred square in the content area, split into three cells
        // each way.
        float side = Math.min(w, h), cell = side / 3;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            // Node n sits in column (n-1)%3 and row (n-1)/3, at the cell's centre. With a 300 by
            // 300 content area and no padding, node 5 lands at (150, 150) and node 9 at (250,
            // 250).
            float x = left + (w - side) / 2 + cell * ((nodes[i] - 1) % 3 + 0.5f);
            float y = top + (h - side) / 2 + cell * ((nodes[i] - 1) / 3 + 0.5f);
            // The first node starts the touch and later nodes are reached by moves; all events
            // share one timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == nodes.length - 1) {
                // Lifting at the last node ends the gesture; a one-node pattern gives a press and
                // a lift at the same point.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @After
    public void stopWatcher() {
        // Runs after each test, failed ones included, so a watcher started by one test cannot act
        // in the next.
        AppsLock.getInstance().pause(); // the watcher is a process-wide singleton
    }

    static String started(Application app) {
        // Removes one intent from the queue, so two calls see two different starts; null means
        // nothing else was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The action of the latest start of TimerService. */
    static String timerAction(Application app) {
        String action = null;
        // Drains the whole queue of started services and keeps the last TimerService action; after
        // the call the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(TimerService.class.getName())) {
                action = i.getStringExtra("performaction");
            }
        }
        return action;
    }

    void setLock(String password, int locktype) {
        // The tests pair locktype 0 with a PIN and locktype 1 with a pattern, which is saved as
        // the digits of its nodes, such as 357.
        LoginPreferenceManager.SaveStringData(app, "password", password);
        LoginPreferenceManager.SaveIntData(app, "locktype", locktype);
    }

    /**
     * Static and only ever growing, so each call to foreground gets a later last-used time than
     * every earlier one.
     */
    static long clock = 1000;

    /** Usage stats that make pkg the most recently used app. */
    void foreground(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The first call records 2000 and the next 3000, so the latest call always names the most
        // recently used app.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(clock += 1000).build());
    }

    static void pin(Activity screen, String pin) {
        ((EditText) screen.findViewById(R.id.edt_pin)).setText(pin);
        screen.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void tapLocksAppAndProtectCountsIt() {
        install("com.example.mail", "Mail", 0);
        install("com.example.clock", "Clock", 1);
        SlidingDrawer drawer = Robolectric.buildActivity(SlidingDrawer.class).setup().get();
        // Lets the grid load its rows before they are searched.
        idle(200);

        row(drawer, "Mail").performClick();
        idle(200);
        assertEquals(1, lockedCount(app));
        assertEquals(View.VISIBLE, row(drawer, "Mail").findViewById(R.id.bg_relative).getVisibility());
        Button protect = (Button) drawer.findViewById(R.id.btn_protectcounter);
        // The counter shows the number of locked apps, one after tapping Mail.
        assertEquals("PROTECT (1)", protect.getText().toString());
        protect.performClick();
        assertEquals(CheckLockPermission.class.getName(), started(app));

        // Nine more toggles: the tenth asks the ad stand-in, and the grid goes on.
        for (int i = 0; i < 9; i++) {
            row(drawer, "Clock").performClick();
            idle(100);
        }
        assertEquals(2, lockedCount(app));
        assertEquals("PROTECT (2)", protect.getText().toString());
        assertFalse(drawer.isFinishing());
    }

    @Test
    public void unlockAllThenLeavingWhileTheSpinnerStays() throws Exception {
        install("com.example.mail", "Mail", 0);
        lockInDb("com.example.mail");
        ActivityController<SlidingDrawer> controller = Robolectric.buildActivity(SlidingDrawer.class).setup();
        idle(200);
        controller.get().findViewById(R.id.framelayout_unlock).performClick();
        // Waits up to 500 rounds, sleeping 10 ms of real time and 10 ms of looper time each, until
        // Mail's row no longer shows its locked background.
        for (int i = 0; i < 500 && row(controller.get(), "Mail").findViewById(R.id.bg_relative).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(10);
        }
        // The spinner stays two seconds after the unlock; the user leaves before that.
        controller.pause().stop().destroy();
        // Runs the spinner's delayed work after the activity is destroyed; the test passes only if
        // nothing fails and the locks are cleared.
        idle(2000);
        assertEquals(0, lockedCount(app));
    }

    @Test
    public void pinAndPatternSetTwiceMismatchRefused() {
        CheckLockPermission screen = Robolectric.buildActivity(CheckLockPermission.class).setup().get();
        // The setup layout shows because usage access is allowed; the last tests of this class
        // show it hidden when access is denied.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_setlock).getVisibility());
        EditText entry = (EditText) screen.findViewById(R.id.edt_pin);
        entry.setText("1234");
        screen.findViewById(R.id.btn_pinok).performClick();
        entry.setText("1234");
        screen.findViewById(R.id.btn_pinok).performClick();
        assertEquals("1234", LoginPreferenceManager.GetStringData(app, "password"));
        // Locktype 0 marks the PIN just confirmed.
        assertEquals(0, LoginPreferenceManager.GetIntData(app, "locktype"));
        assertTrue(LoginPreferenceManager.GetbooleanData(app, "activelocker"));
        assertEquals("START", timerAction(app));
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(CheckLockPermission.class).setup().get();
        screen.findViewById(R.id.btn_pattern).performClick();
        idle(100);
        Lock9View lock9 = (Lock9View) screen.findViewById(R.id.lock_9_view);
        // The first drawing is 1-2-3 and the second, 1-5-9, does not match it, so nothing is
        // saved. The third drawing starts over as a first entry, and the fourth confirms it.
        draw(lock9, 1, 2, 3);
        draw(lock9, 1, 5, 9);
        draw(lock9, 1, 5, 9);
        assertEquals("1234", LoginPreferenceManager.GetStringData(app, "password"));
        assertFalse(screen.isFinishing());
        draw(lock9, 1, 5, 9);
        assertEquals("159", LoginPreferenceManager.GetStringData(app, "password"));
        assertEquals(1, LoginPreferenceManager.GetIntData(app, "locktype"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightPinOrPatternOpensTheApp() {
        setLock("1234", 0);
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), next.getComponent().getClassName());
        PinLockActivity pinScreen = Robolectric.buildActivity(PinLockActivity.class, next).setup().get();
        // A wrong PIN only shows a toast; no activity starts.
        pin(pinScreen, "4321");
        assertEquals("Enter Correct Pin", ShadowToast.getTextOfLatestToast());
        assertNull(started(app));
        pin(pinScreen, "1234");
        assertEquals(SlidingDrawer.class.getName(), started(app));

        // Pattern 357 is the diagonal from the top-right node to the bottom-left node.
        setLock("357", 1);
        Robolectric.buildActivity(SplashScreen.class).setup();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(PatternLockActivity.class.getName(), next.getComponent().getClassName());
        PatternLockActivity patternScreen = Robolectric.buildActivity(PatternLockActivity.class, next).setup().get();
        idle(100);
        Lock9View lock9 = (Lock9View) patternScreen.findViewById(R.id.lock_9_view);
        // The other diagonal, 1-5-9, is wrong and opens nothing.
        draw(lock9, 1, 5, 9);
        assertNull(started(app));
        draw(lock9, 3, 5, 7);
        assertEquals(SlidingDrawer.class.getName(), started(app));
        assertTrue(patternScreen.isFinishing());
    }

    @Test
    public void rightAnswerOpensLockSetup() {
        LoginPreferenceManager.SaveStringData(app, "securityquestion", "Your first pet?");
        LoginPreferenceManager.SaveStringData(app, "securityanswer", "Rex");
        ForgotPAssword screen = Robolectric.buildActivity(ForgotPAssword.class).setup().get();
        assertEquals("Your first pet?", ((EditText) screen.findViewById(R.id.edt_question)).getText().toString());
        EditText answer = (EditText) screen.findViewById(R.id.edt_answer);
        answer.setText("Max");
        screen.findViewById(R.id.btn_submit).performClick();
        assertNull(started(app));
        assertEquals("Enter correct answer", ShadowToast.getTextOfLatestToast());
        // A wrong answer also makes the device vibrate.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        answer.setText("Rex");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(CheckLockPermission.class.getName(), started(app));
    }

    @Test
    public void lockedAppInForegroundAsksForThePin() {
        install("com.example.mail", "Mail", 0);
        install("com.example.notes", "Notes", 0);
        setLock("1234", 0);
        lockInDb("com.example.mail");
        startWatcher();

        foreground("com.example.mail");
        // Gives the watcher time to poll the usage stats and see Mail in front.
        idle(600);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(PinLockServiceActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.mail", lock.getStringExtra("packagename"));
        PinLockServiceActivity screen = Robolectric.buildActivity(PinLockServiceActivity.class, lock).setup().get();
        assertEquals("Mail", ((TextView) screen.findViewById(R.id.txt_appname)).getText().toString());
        pin(screen, "1234");
        assertTrue(screen.isFinishing());
        // After the right PIN, Mail is still in front, but no new lock screen follows within this
        // window.
        idle(600);
        assertNull(started(app));

        // Notes is locked in the grid while the service runs.
        foreground("torsavio.yarapps.com");
        SlidingDrawer drawer = Robolectric.buildActivity(SlidingDrawer.class).setup().get();
        idle(200);
        row(drawer, "Notes").performClick();
        foreground("com.example.notes");
        // A longer wait, so the watcher picks up a lock made while it was already running.
        idle(1100);
        lock = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.notes", lock.getStringExtra("packagename"));
        pin(Robolectric.buildActivity(PinLockServiceActivity.class, lock).setup().get(), "1234");
        idle(600);
        assertNull(started(app));

        // Turning the screen off and on makes the watcher ask again for Notes, which had been
        // unlocked.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(600);
        assertEquals(PinLockServiceActivity.class.getName(), started(app));
    }

    @Test
    public void wrongPatternLeavesAnIntruderPicture() {
        install("com.example.mail", "Mail", 0);
        setLock("357", 1);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera exists and both permissions are granted, so a wrong pattern can
        // take a picture.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent lock = new Intent(app, PatternLockServiceActivity.class).putExtra("action", "lock").putExtra("packagename", "com.example.mail");
        PatternLockServiceActivity screen = Robolectric.buildActivity(PatternLockServiceActivity.class, lock).setup().get();
        idle(100);
        draw((Lock9View) screen.findViewById(R.id.lock_9_view), 1, 2, 3);
        // Gives the capture time to write its file.
        idle(400);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TorsaVio/hackImages");
        assertEquals(1, folder.list().length);

        HackUserActivity hacks = Robolectric.buildActivity(HackUserActivity.class).setup().get();
        idle(100);
        ListView list = (ListView) hacks.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Each entry shows the label of the app whose lock was failed, here Mail.
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.app)).getText().toString());
        hacks.findViewById(R.id.delete1).performClick();
        // Deleting removes the picture folder itself, empties the list and shows the textview.
        assertFalse(folder.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, hacks.findViewById(R.id.textview).getVisibility());
    }

    @Test
    public void overlayShownForLockAndRemovedByRightPattern() {
        setLock("357", 1);
        Robolectric.buildService(PatternLockWMService.class, new Intent().putExtra("action", "lock")
                .putExtra("packagename", "com.example.mail")).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Starting with the lock action adds exactly one overlay window.
        assertEquals(1, windows.getViews().size());
        idle(100);
        Lock9View lock9 = (Lock9View) windows.getViews().get(0).findViewById(R.id.lock_9_view);
        // A wrong pattern keeps the overlay, and the right one, 357, removes it.
        draw(lock9, 1, 2, 3);
        assertEquals(1, windows.getViews().size());
        draw(lock9, 3, 5, 7);
        assertEquals(0, windows.getViews().size());

        // This intent has no packagename extra and still shows the overlay.
        ServiceController<PatternLockWMService> overlay = Robolectric.buildService(PatternLockWMService.class,
                new Intent().putExtra("action", "lock")).create().startCommand(0, 1);
        overlay.startCommand(0, 2); // a second lock replaces the overlay
        assertEquals(1, windows.getViews().size());
        // The unlock action removes the overlay, and the service stops itself.
        overlay.withIntent(new Intent().putExtra("action", "unlock")).startCommand(0, 2);
        assertEquals(0, windows.getViews().size());
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
    }

    @Test
    public void eachSettingChangesWhatItNames() {
        SlidingDrawer drawer = Robolectric.buildActivity(SlidingDrawer.class).setup().get();
        // Settings opens as a dialog from the menu, so its controls are found through the latest
        // dialog.
        shadowOf(drawer).clickMenuItem(R.id.action_settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        CheckBox locker = (CheckBox) settings.findViewById(R.id.chk_activelocker);
        locker.performClick();
        assertEquals("START", timerAction(app));
        assertTrue(LoginPreferenceManager.GetbooleanData(app, "activelocker"));
        locker.performClick();
        assertEquals("PAUSE", timerAction(app));
        // Turning the locker off also stops TimerService, after sending it PAUSE.
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(LoginPreferenceManager.GetbooleanData(app, "activelocker"));

        ComponentName launcher = new ComponentName(app, SplashScreen.class);
        settings.findViewById(R.id.chk_appiconhide).performClick();
        // Hiding the icon disables the SplashScreen component, and the second click enables it
        // again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
        settings.findViewById(R.id.chk_appiconhide).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(launcher));

        CheckBox alert = (CheckBox) settings.findViewById(R.id.chk_appinstallalert);
        // The install alert starts checked; one click stores false.
        assertTrue(alert.isChecked());
        alert.performClick();
        assertFalse(LoginPreferenceManager.GetbooleanAppNotify(app, "appinstallalert"));

        settings.findViewById(R.id.rlt_changepassword).performClick();
        assertEquals(CheckLockPermission.class.getName(), started(app));
        settings.findViewById(R.id.rlt_hackuser).performClick();
        assertEquals(HackUserActivity.class.getName(), started(app));
    }

    @Test
    public void unlockAllClearsEveryLock() throws Exception {
        install("com.example.mail", "Mail", 0);
        install("com.example.clock", "Clock", 1);
        lockInDb("com.example.mail", "com.example.clock");
        setLock("1234", 0);
        startWatcher();
        // The app's own package is put in front so the watcher does not lock the grid while the
        // test is using it.
        foreground("torsavio.yarapps.com");
        SlidingDrawer drawer = Robolectric.buildActivity(SlidingDrawer.class).setup().get();
        idle(200);
        assertEquals(View.VISIBLE, row(drawer, "Mail").findViewById(R.id.bg_relative).getVisibility());
        drawer.findViewById(R.id.framelayout_unlock).performClick();
        // The unlock runs on a background thread, and the grid reloads once it is done.
        for (int i = 0; i < 500 && row(drawer, "Mail").findViewById(R.id.bg_relative).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(100);
        }
        idle(100);
        assertEquals(0, lockedCount(app));
        assertEquals(View.INVISIBLE, row(drawer, "Mail").findViewById(R.id.bg_relative).getVisibility());
        assertEquals(View.INVISIBLE, row(drawer, "Clock").findViewById(R.id.bg_relative).getVisibility());
        // With every lock cleared, Mail in front starts no lock screen.
        foreground("com.example.mail");
        idle(600);
        assertNull(started(app));
    }

    @Test
    public void unsetLocktypeMeansNoLockScreen() {
        install("com.example.mail", "Mail", 0);
        // A password with no locktype saved counts as no lock at all.
        LoginPreferenceManager.SaveStringData(app, "password", "1234");
        lockInDb("com.example.mail");
        startWatcher();
        foreground("com.example.mail");
        idle(600);
        assertNull(started(app));
        // With no locktype set, the splash screen goes straight to the grid.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(SlidingDrawer.class.getName(), started(app));
    }

    @Test
    public void protectCounterOnlyWhileLockedAppsAndNoPassword() {
        install("com.example.mail", "Mail", 0);
        ActivityController<SlidingDrawer> controller = Robolectric.buildActivity(SlidingDrawer.class).setup();
        SlidingDrawer drawer = controller.get();
        idle(200);
        row(drawer, "Mail").performClick();
        idle(500);
        // The counter exists while an app is locked and no password is set, and it leaves the
        // layout once the last lock is cleared.
        assertNotNull(drawer.findViewById(R.id.btn_protectcounter));
        row(drawer, "Mail").performClick();
        idle(500);
        assertNull(drawer.findViewById(R.id.btn_protectcounter));

        row(drawer, "Mail").performClick();
        idle(500);
        // Once a password is set, resuming the grid drops the counter, and further taps do not
        // bring it back.
        setLock("1234", 0);
        controller.pause().resume();
        idle(500);
        assertNull(drawer.findViewById(R.id.btn_protectcounter));
        row(drawer, "Mail").performClick();
        idle(500);
        assertNull(drawer.findViewById(R.id.btn_protectcounter));
    }

    @Test
    public void usageAccessComesBeforeTheLockSetup() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denying usage access hides the lock setup until access is allowed.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<CheckLockPermission> controller = Robolectric.buildActivity(CheckLockPermission.class).setup();
        CheckLockPermission screen = controller.get();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_setlock).getVisibility());
        screen.findViewById(R.id.btn_usageaccess).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The check runs again on resume, so pausing and resuming shows the setup.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_setlock).getVisibility());
    }

    @Test
    public void serviceLockScreenRules() {
        // Without an action the screen closes at once.
        assertTrue(Robolectric.buildActivity(PatternLockServiceActivity.class).setup().get().isFinishing());
        // A wrong pattern without camera and storage permission takes no picture.
        setLock("357", 1);
        // A default CameraInfo with no permissions granted, so no picture can be taken.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent lock = new Intent(app, PatternLockServiceActivity.class).putExtra("action", "lock").putExtra("packagename", "com.example.mail");
        PatternLockServiceActivity screen = Robolectric.buildActivity(PatternLockServiceActivity.class, lock).setup().get();
        idle(100);
        draw((Lock9View) screen.findViewById(R.id.lock_9_view), 1, 2, 3);
        idle(400);
        assertEquals("Enter correct pattern", ShadowToast.getTextOfLatestToast());
        Database db = new Database(app);
        db.Open();
        // No intruder row is stored when there is no picture.
        assertEquals(0, db.getHacks().size());
        db.close();
        // Back leaves for the home screen, not for the locked app.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The activity started is one with the home category, not the locked app.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void upgradeFromVersionOneAddsTheIntruderTable() {
        // Builds a version 1 database that holds only the base table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("torsavio.db"), null);
        old.execSQL(Database.CREATE_TABLE);
        old.setVersion(1);
        old.close();
        Database db = new Database(app);
        db.Open();
        // Opening through Database upgrades the file, so the intruder table exists and accepts a
        // row.
        db.insertHackRow("/a.jpg", "now", "com.example.mail");
        assertEquals(1, db.getHacks().size());
        db.close();
    }
}
