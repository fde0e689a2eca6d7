/*
 * Robolectric tests of the start-up flow from the splash through permissions and the security
 * question to SlidingDrawer, and of the app's broadcast receivers. These cover bringing back a
 * hidden launcher icon by dial code or secret code, recording, locking and deleting packages as
 * they are added and removed, and starting TimerService on boot. They also check the Redmi notice
 * and the coming-soon views. Delayed steps are reached by advancing the main looper's clock by a
 * set duration rather than by sleeping. next checks the class of each started activity before
 * building it, so the order of screens is asserted too.
 */
package torsavio.yarapps.com;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import torsavio.yarapps.com.CustomViews.ComingSoonDialogue;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.bg_service.TimerService;
import torsavio.yarapps.com.classes.Item;
import torsavio.yarapps.com.permissionclass.PermissionActivity;
import torsavio.yarapps.com.security.SecurityQuestion;
import torsavio.yarapps.com.slidingmenudrawer.SlidingDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndReceiversTest {

    final Application app = RuntimeEnvironment.getApplication();

    static void idle(long ms) {
        // Advances the looper's clock by ms and runs every task that falls due, including ones
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the next activity the app asked for, checking its class. */
    <T extends Activity> T next(Class<T> type) {
        // Takes the next queued activity intent, fails when its class differs from type, and
        // builds that activity through setup.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstStartSetsQuestionAndOpensMainScreen() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Advancing 2500 ms lets the splash's delayed start of PermissionActivity run.
        idle(2500);

        PermissionActivity permission = next(PermissionActivity.class);
        // The permissions are granted in the shadow before the callback is invoked; the empty
        // arrays passed to it show that the activity moves on because the permissions are held,
        // not because of what the callback reports.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        permission.onRequestPermissionsResult(101, new String[0], new int[0]);

        SecurityQuestion question = next(SecurityQuestion.class);
        EditText answer = (EditText) question.findViewById(R.id.edt_answer);
        answer.setText("Rex");
        // With the spinner still at its first entry the answer is refused and the question toast
        // is shown.
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.select_question_msg), ShadowToast.getTextOfLatestToast());

        Spinner spinner = (Spinner) question.findViewById(R.id.spinner1);
        // Idling after setSelection delivers the selection to the spinner's listener.
        spinner.setSelection(1);
        idle(100);
        answer.setText("");
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.enter_answer_msg), ShadowToast.getTextOfLatestToast());
        // An empty answer is refused and the screen stays open.
        assertFalse(question.isFinishing());

        answer.setText("Rex");
        question.findViewById(R.id.btn_submit).performClick();
        // The stored question is the spinner's item text, not its position.
        assertEquals(spinner.getItemAtPosition(1), LoginPreferenceManager.GetStringData(app, "securityquestion"));
        assertEquals("Rex", LoginPreferenceManager.GetStringData(app, "securityanswer"));
        next(SlidingDrawer.class);
    }

    @Test
    public void securityQuestion_savesTheQuestionLastChosen() {
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        Spinner spinner = (Spinner) question.findViewById(R.id.spinner1);
        spinner.setSelection(1);
        idle(100);
        // Two selections are made in turn; the stored question must be the one made last.
        spinner.setSelection(2);
        idle(100);
        ((EditText) question.findViewById(R.id.edt_answer)).setText("Paris");
        question.findViewById(R.id.btn_submit).performClick();
        assertEquals(spinner.getItemAtPosition(2), LoginPreferenceManager.GetStringData(app, "securityquestion"));
    }

    int iconState() {
        // Reads whether the SplashScreen component, the launcher entry, is enabled or disabled.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SplashScreen.class));
    }

    @Test
    public void hiddenIconComesBackByDialCodeAndSecretCode() throws Exception {
        SlidingDrawer drawer = Robolectric.buildActivity(SlidingDrawer.class).setup().get();
        shadowOf(drawer).clickMenuItem(R.id.action_settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        // Ticking the option in the settings dialog disables the SplashScreen component, which
        // hides the icon.
        settings.findViewById(R.id.chk_appiconhide).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, iconState());

        // The queue is cleared so that the next started activity is the one the receiver starts.
        shadowOf(app).clearNextStartedActivities();
        // The dialled number goes out as an ordered outgoing-call broadcast; its receiver enables
        // the icon again and starts SplashScreen.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "*#*#52525#*#*"), null);
        idle(100);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, iconState());
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The box is still ticked from before, so the first click clears it and the second ticks
        // it again, hiding the icon once more.
        settings.findViewById(R.id.chk_appiconhide).performClick();
        settings.findViewById(R.id.chk_appiconhide).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, iconState());
        deliver(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://52525")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, iconState());
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The recorded lock of pkg, -1 when it has no row. */
    int lockOf(String pkg) {
        // Opens and closes its own Database for each lookup.
        Database db = new Database(app);
        db.Open();
        Item item = db.GetApplistforEditProfile(pkg);
        db.close();
        return item == null ? -1 : item.getIs_lock();
    }

    /** Robolectric registers manifest receivers without their data filters: resolve them through the manifest instead. */
    void deliver(Intent intent) throws Exception {
        // queryBroadcastReceivers resolves the intent against the manifest, data filters included;
        // each receiver is created by reflection and its onReceive runs on this thread with the
        // application context.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        idle(100);
    }

    @Test
    public void addedAppIsRecordedAndLockedByAlertRemovedIsDeletedBootStartsService() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Mail";
        // Pointing publicSourceDir at the test app's own code path gives the package a file that
        // exists.
        info.applicationInfo.publicSourceDir = app.getPackageCodePath();
        shadowOf(app.getPackageManager()).installPackage(info);

        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
        // The added package is recorded unlocked, and a dialog asks whether to lock it by its
        // label.
        assertEquals(0, lockOf("com.example.mail"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to lock Mail ?", ((TextView) alert.findViewById(R.id.txt_message)).getText().toString());
        // Confirming locks the package, sets the database update flag and closes the dialog.
        alert.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, lockOf("com.example.mail"));
        assertTrue(LoginPreferenceManager.GetbooleanData(app, Utills.PREFERENCE_ISUPDATE_DATABASE));
        assertFalse(alert.isShowing());

        // An update (removed with EXTRA_REPLACING) keeps the lock; a removal deletes the row.
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")).putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(1, lockOf("com.example.mail"));
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
        assertEquals(-1, lockOf("com.example.mail"));

        // Earlier tasks may have queued services, so the queue is cleared before the boot
        // broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TimerService.class.getName(), service.getComponent().getClassName());
        // The boot receiver starts TimerService with the START action extra.
        assertEquals("START", service.getStringExtra("performaction"));
    }

    @Test
    public void redmiNoticeShowsUntilNeverAskIsChecked() {
        // Build.MODEL is set through reflection so the activity takes its Redmi branch.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Redmi Note 4");
        Robolectric.buildActivity(SlidingDrawer.class).setup();
        // The notice appears after a delay; 1200 ms of looper time lets it show.
        idle(1200);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.chk_Neverask).performClick();
        notice.findViewById(R.id.btn_ok).performClick();
        assertFalse(notice.isShowing());

        // A second SlidingDrawer shows no new dialog once never-ask was ticked, so the latest
        // dialog is still the first notice.
        Robolectric.buildActivity(SlidingDrawer.class).setup();
        idle(1200);
        assertSame(notice, ShadowDialog.getLatestDialog());
    }

    @Test
    public void comingSoonTabAndDialogueShowTheirLayout() {
        SlidingDrawer drawer = Robolectric.buildActivity(SlidingDrawer.class).setup().get();
        ((ViewPager) drawer.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(100);
        assertEquals(1, ((ViewGroup) drawer.findViewById(R.id.fram)).getChildCount());

        // The dialogue shows a layout that contains the same fram container.
        new ComingSoonDialogue(drawer).Show();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.fram));
    }
}
