/*
 * Robolectric tests that drive the profile features end to end: recording installed apps on first
 * start, saving, listing, editing, deleting and activating profiles, and activating a profile from
 * a launcher shortcut after a PIN. Helpers install packages into the shadow package manager and
 * run queued services on the test thread. State is read back through Database and
 * LoginPreferenceManager. Most tests call firstStart first, so the app table and the Guest profile
 * exist before any screen opens. Service results and UI updates arrive as posted tasks, so helpers
 * idle the main looper after each action before anything is asserted.
 */
package torsavio.yarapps.com;

import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.userprofile.InnerProfileActivity;
import torsavio.yarapps.com.applockmenubar.applock.userprofile.ProfileActivity;
import torsavio.yarapps.com.bg_service.TimerService;
import torsavio.yarapps.com.classes.Item;
import torsavio.yarapps.com.classes.UserProfile;
import torsavio.yarapps.com.lockactivity.PinLockActivity;
import torsavio.yarapps.com.services.ApplistService;
import torsavio.yarapps.com.services.LoardData;
import torsavio.yarapps.com.services.ShortCutUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * Every helper reaches the package manager, started services and sent broadcasts through this
     * application.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app in Robolectric's package manager, launchable when launcher is true. */
    void install(String pkg, String label, boolean system, boolean launcher) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The temporary file gives sourceDir and publicSourceDir a path to a file that exists;
        // deleteOnExit removes it when the JVM ends.
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        // Only Clock and Gallery get FLAG_SYSTEM in firstStart, which is why the first test
        // expects exactly two system apps.
        if (system) {
            info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        // Without a MAIN/LAUNCHER activity a package has no launch intent; the Lib package is
        // installed this way and is left out of the recorded app list.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // The activity is registered before the filter is added, because the filter is
            // attached to an activity the package manager already knows.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** The usual device: a user app, two system apps (Email and Gallery are PrivacyApp labels), a library. */
    void firstStart() throws Exception {
        install("com.example.mail", "Email", false, true);
        install("com.example.clock", "Clock", true, true);
        install("com.example.photos", "Gallery", true, true);
        install("com.example.lib", "Lib", false, false);
        // Application start queued ApplistService; running it records the launchable apps and
        // creates the Guest profile.
        run(ApplistService.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the next started service of this class as Android would, and returns its intent. */
    Intent run(Class<? extends Service> cls) {
        Intent i;
        do {
            i = shadowOf(app).getNextStartedService();
            assertNotNull(cls.getSimpleName() + " not started", i);
        } while (!i.getComponent().getClassName().equals(cls.getName()));
        // An IntentService is run through handleIntent on this thread; any other service gets
        // onStartCommand with flags 0 and start id 1.
        if (IntentService.class.isAssignableFrom(cls)) {
            Robolectric.buildIntentService((Class<IntentService>) cls, i).create().handleIntent();
        } else {
            Robolectric.buildService(cls, i).create().startCommand(0, 1);
        }
        // Idling afterwards delivers whatever the service posted to the main thread, such as
        // toasts and list refreshes.
        idle();
        return i;
    }

    boolean started(Class<?> cls) {
        // The queue is drained up to and including the first match, so a second call does not see
        // the same intent; an empty queue gives false.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The INSTALL_SHORTCUT broadcasts sent to the launcher. */
    List<Intent> shortcuts() {
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Filters every broadcast the app has sent so far by the launcher's install-shortcut
            // action.
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                sent.add(i);
            }
        }
        return sent;
    }

    Database db() {
        // Each call opens a new Database and none is closed.
        Database db = new Database(app);
        db.Open();
        return db;
    }

    List<String> locked() {
        // GetAppList is a map; its keys are sorted so that comparisons against expected lists do
        // not depend on map order.
        List<String> l = new ArrayList<>(db().GetAppList().keySet());
        Collections.sort(l);
        return l;
    }

    /** Profile names in ProfileActivity's table, in order. */
    static List<String> listed(ProfileActivity a) {
        TableLayout t = a.findViewById(R.id.tablelayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < t.getChildCount(); i++) {
            // Rows without a tag are skipped; each tagged row carries the UserProfile it shows.
            if (t.getChildAt(i).getTag() != null) {
                names.add(((UserProfile) t.getChildAt(i).getTag()).getProfileName());
            }
        }
        return names;
    }

    static ViewGroup row(ProfileActivity a, String name) {
        TableLayout t = a.findViewById(R.id.tablelayout);
        // Returns the first row whose profile name matches exactly; no match raises an
        // AssertionError naming the profile.
        for (int i = 0; i < t.getChildCount(); i++) {
            Object tag = t.getChildAt(i).getTag();
            if (tag != null && ((UserProfile) tag).getProfileName().equals(name)) {
                return (ViewGroup) t.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks title in the row's settings popup. */
    void menu(ProfileActivity a, String name, String title) {
        // The view with id 1000 in the row opens a popup whose content is a ListView; its entries
        // are matched by toString against title.
        row(a, name).findViewById(1000).performClick();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // Position and id are both passed as i, with no item view.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Ticks the app's checkbox in InnerProfileActivity. */
    static void tick(InnerProfileActivity a, String label) {
        RecyclerView list = a.findViewById(R.id.recyclerView_innerprofile);
        // Only rows the RecyclerView currently has as children are searched, so the app must be
        // among the laid-out rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup r = list.getChildAt(i).findViewById(R.id.rlt_rootview);
            for (int j = 0; j < r.getChildCount(); j++) {
                // CheckBox is itself a TextView, so it is excluded here; otherwise a checkbox's
                // own text could match the label.
                if (!(r.getChildAt(j) instanceof CheckBox) && r.getChildAt(j) instanceof TextView
                        && label.contentEquals(((TextView) r.getChildAt(j)).getText())) {
                    // Once the label matches, the first CheckBox in the same rlt_rootview
                    // container is clicked.
                    for (int k = 0; k < r.getChildCount(); k++) {
                        if (r.getChildAt(k) instanceof CheckBox) {
                            r.getChildAt(k).performClick();
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no app " + label);
    }

    /** Saves the ticked apps under name through ProfileDialogue. */
    static void saveAs(InnerProfileActivity a, String name) {
        // The save menu item opens the name dialog; nothing is idled afterwards, so callers check
        // the toast and isFinishing right away.
        shadowOf(a).clickMenuItem(R.id.action_save);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txt_editext)).setText(name);
        d.findViewById(R.id.btn_ok).performClick();
    }

    InnerProfileActivity open(Intent i) {
        // setup runs create, start and resume; idling then lets the activity's posted loading
        // finish.
        InnerProfileActivity a = Robolectric.buildActivity(InnerProfileActivity.class, i).setup().get();
        idle();
        return a;
    }

    @Test
    public void firstStartRecordsLaunchableAppsAndGuest() throws Exception {
        firstStart();
        Database db = db();
        List<String> all = new ArrayList<>();
        for (Item i : db.GetApplist()) {
            all.add(i.getPackagename());
        }
        Collections.sort(all);
        // The app's own package must have a launch intent as well.
        assertNotNull(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Lib has no launcher activity, so only the three launchable packages are recorded.
        assertEquals(Arrays.asList("com.example.clock", "com.example.mail", "com.example.photos"), all);
        assertEquals("com.example.mail", db.GetUserApp().get(0).getPackagename());
        assertEquals(2, db.GetSystemApp().size());
        List<UserProfile> profiles = db.Tbluserprofile_GetAllProfileList();
        assertEquals(1, profiles.size());
        assertEquals("Guest", profiles.get(0).getProfileName());
        // Guest is built from the two installed apps whose labels match, in this order.
        assertEquals(Arrays.asList("com.example.mail", "com.example.photos"), profiles.get(0).getProfile_data());

        // The next start finds IS_DATABASE_NULL and records nothing again.
        app.onCreate();
        // started consumes the queue and reports false because onCreate queued no ApplistService.
        assertFalse(started(ApplistService.class));
    }

    @Test
    public void profileSavedListedRefusedDeletedActivated() throws Exception {
        firstStart();
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profiles = screen.get();
        // The profile list is filled by LoardData, which the activity queued during setup.
        run(LoardData.class);
        assertEquals(Arrays.asList("Guest"), listed(profiles));

        profiles.findViewById(R.id.btn_add).performClick();
        // btn_add starts InnerProfileActivity; its intent is taken from the profile screen's
        // shadow.
        InnerProfileActivity inner = open(shadowOf(profiles).getNextStartedActivity());
        tick(inner, "Clock");
        tick(inner, "Email");
        // A name of only spaces is refused with a toast, as an empty one would be.
        saveAs(inner, "   ");
        assertEquals("Enter profile name", ShadowToast.getTextOfLatestToast());
        saveAs(inner, "Guest");
        // A duplicate name is refused and the screen stays open, so a new name can be tried.
        assertEquals("This name profile is already exist", ShadowToast.getTextOfLatestToast());
        assertFalse(inner.isFinishing());
        saveAs(inner, "Work");
        assertTrue(inner.isFinishing());

        // Pausing and resuming queues LoardData again, which reloads the table with the new
        // profile.
        screen.pause().resume();
        run(LoardData.class);
        assertEquals(Arrays.asList("Guest", "Work"), listed(profiles));

        // The flag is cleared first, so the later assertion shows that activation set it.
        LoginPreferenceManager.SavebooleanData(app, Utills.PREFERENCE_ISUPDATE_DATABASE, false);
        row(profiles, "Work").performClick();
        ok();
        // Activation finishes off the main thread: up to 200 rounds of a 5 ms sleep and an idle,
        // about one second, wait for its toast.
        for (int i = 0; i < 200 && !"Successfully active profile".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(5);
            idle();
        }
        assertEquals("Successfully active profile", ShadowToast.getTextOfLatestToast());
        // The locked set now equals the two apps ticked for Work.
        assertEquals(Arrays.asList("com.example.clock", "com.example.mail"), locked());
        assertTrue(LoginPreferenceManager.GetbooleanData(app, Utills.PREFERENCE_ISUPDATE_DATABASE));

        // Delete removes the profile and queues LoardData, which redraws the table with Guest
        // alone.
        menu(profiles, "Work", "Delete");
        run(LoardData.class);
        assertEquals(Arrays.asList("Guest"), listed(profiles));
    }

    @Test
    public void shortcutActivatesProfileAfterRightPin() throws Exception {
        firstStart();
        ProfileActivity profiles = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        run(LoardData.class);
        menu(profiles, "Guest", "Create shortcut");
        // Without a saved password the shortcut is refused with a toast and no install broadcast
        // is sent.
        ok();
        assertEquals("Set password first", ShadowToast.getTextOfLatestToast());
        assertTrue(shortcuts().isEmpty());

        // A password, lock type 0 and an active locker are saved so the shortcut can be created
        // and the splash hands it to the PIN screen.
        LoginPreferenceManager.SaveStringData(app, "password", "1234");
        LoginPreferenceManager.SaveIntData(app, "locktype", 0);
        LoginPreferenceManager.SavebooleanData(app, "activelocker", true);
        menu(profiles, "Guest", "Create shortcut");
        ok();
        // The intent inside the broadcast is what the launcher fires when the shortcut is tapped.
        Intent shortcut = shortcuts().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // Locking Clock beforehand shows that activation replaces the locked set rather than
        // adding to it.
        db().UpdateRecord("com.example.clock", 1);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, shortcut).setup().get();
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) pin.findViewById(R.id.edt_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        // The correct PIN queues ShortCutUpdateService carrying the shortcut's profile name.
        assertEquals("Guest", run(ShortCutUpdateService.class).getStringExtra("ProfileName"));
        assertEquals(Arrays.asList("com.example.mail", "com.example.photos"), locked());
        assertTrue(LoginPreferenceManager.GetbooleanData(app, Utills.PREFERENCE_ISUPDATE_DATABASE));
        assertTrue(started(TimerService.class));
    }

    @Test
    public void editKeepsTheProfileUnlessTheNewNameIsFree() throws Exception {
        firstStart();
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profiles = screen.get();
        run(LoardData.class);
        menu(profiles, "Guest", "Edit");
        InnerProfileActivity inner = open(shadowOf(app).getNextStartedActivity());
        // Guest already holds Gallery, so this click clears it and the saved profile keeps Email
        // alone.
        tick(inner, "Gallery");
        saveAs(inner, "Guest");
        // Saving under the profile's own name is allowed while editing.
        assertTrue(inner.isFinishing());
        assertEquals("[com.example.mail]", db().Tbluserprofile_ProFiledData("Guest"));

        // Work is inserted directly in the database, so no screen is needed to create it.
        db().Tbluserprofile_InsertData("Work", "[com.example.clock]", 0);
        screen.pause().resume();
        run(LoardData.class);
        menu(profiles, "Work", "Edit");
        inner = open(shadowOf(app).getNextStartedActivity());
        // With the trailing space trimmed the new name equals Guest, so the rename is refused and
        // Work keeps its data.
        saveAs(inner, "Guest ");
        assertEquals("This name profile is already exist", ShadowToast.getTextOfLatestToast());
        assertEquals("[com.example.clock]", db().Tbluserprofile_ProFiledData("Work"));
    }

    @Test
    public void shortcutServiceLeavesLocksOfAGoneProfileAndTellsTheLockOfAnEmptyOne() throws Exception {
        install("com.example.clock", "Clock", true, true);
        run(ApplistService.class);
        LoginPreferenceManager.SavebooleanData(app, "activelocker", true);
        db().UpdateRecord("com.example.clock", 1);

        // No profile named Work exists, so the locked set stays as it was.
        Robolectric.buildService(ShortCutUpdateService.class,
                new Intent(app, ShortCutUpdateService.class).putExtra("ProfileName", "Work")).create().startCommand(0, 1);
        assertEquals(Arrays.asList("com.example.clock"), locked());

        // No PrivacyApp label was found, so Guest holds no app.
        Robolectric.buildService(ShortCutUpdateService.class,
                new Intent(app, ShortCutUpdateService.class).putExtra("ProfileName", "Guest")).create().startCommand(0, 1);
        assertTrue(locked().isEmpty());
        assertTrue(LoginPreferenceManager.GetbooleanData(app, Utills.PREFERENCE_ISUPDATE_DATABASE));
    }
}
