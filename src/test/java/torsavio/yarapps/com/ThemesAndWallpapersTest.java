/*
 * Robolectric tests with native graphics that check wallpapers and featured themes served by
 * StandInServer, installed themes, themes stored from a theme app, and the theme notification.
 * Wallpaper paging, downloading and viewing run through WallpaperActivity; ThemeActivity hosts one
 * fragment for featured themes and one for installed themes. A theme app's THEME.APPLY broadcast
 * stores its pictures and colours, and the lock screen draws them. The server's request log
 * persists across tests, so setUp records its length and requestsOf looks only at later entries.
 * Downloads and disk writes finish on other threads, so waitFor alternates looper idling with real
 * sleeps until a condition holds.
 */
package torsavio.yarapps.com;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.theme.StorageManager;
import torsavio.yarapps.com.applockmenubar.applock.theme.ThemeActivity;
import torsavio.yarapps.com.applockmenubar.applock.wallpaper.WallpaperActivity;
import torsavio.yarapps.com.bg_service.ShowNotification;
import torsavio.yarapps.com.bg_service.TimerService;
import torsavio.yarapps.com.classes.ThemeItem;
import torsavio.yarapps.com.classes.ThemeResponse;
import torsavio.yarapps.com.fragments.FeaturedThemeFragment;
import torsavio.yarapps.com.fragments.InstalledThemeFragment;
import torsavio.yarapps.com.lockactivity.PatternLockActivity;
import torsavio.yarapps.com.stubs.StandInServer;
import torsavio.yarapps.com.stubs.ThemeAppStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallpapers and featured themes from the stand-in servers, installed themes, applying a theme app, the theme notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesAndWallpapersTest {

    /**
     * Every test reaches the database, preferences, services and system managers through this
     * application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /** Requests the stand-in server had served before this test. */
    int served;

    @Before
    public void setUp() throws Exception {
        // The log's length is taken after start, so requests made by earlier tests are not
        // counted.
        StandInServer.start();
        served = StandInServer.requests().size();
    }

    /** Idles the main looper until the condition holds (background threads deliver there), at most 20 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 20-second limit is measured in wall-clock time, because the work being awaited runs
        // on real threads.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round advances looper time by 20 ms and sleeps 10 ms of real time, so both
            // posted tasks and background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A final idle runs whatever the last round posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> requestsOf(String kind) {
        List<String> found = new ArrayList<>();
        List<String> all = StandInServer.requests();
        // Entries are matched by prefix: kind "wallpaper" matches "wallpaper page=1".
        for (String request : all.subList(served, all.size())) {
            if (request.startsWith(kind)) {
                found.add(request);
            }
        }
        return found;
    }

    static View cell(RecyclerView list, int position, int id) {
        // Scrolling first makes sure a view holder is bound for the position; idling lets the
        // layout finish before it is looked up.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** How many of this process's open file descriptors point at the file (Linux's /proc). */
    static int openDescriptors(File file) throws IOException {
        int open = 0;
        // Each entry under /proc/self/fd is a symbolic link to the opened file, compared here with
        // the canonical path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()).toString().equals(file.getCanonicalPath()) ? 1 : 0;
            } catch (IOException gone) {
                // closed while listed
            }
        }
        return open;
    }

    /** What the theme app does when its user applies it: the THEME.APPLY broadcast with its package and name. */
    String applyStandInTheme() throws Exception {
        // The theme app is installed first, so the broadcast names a package that exists.
        String label = ThemeAppStandIn.install();
        app.sendBroadcast(new Intent("android.intent.action.THEME.APPLY")
                .putExtra("themepackagename", ThemeAppStandIn.PACKAGE).putExtra("themeappname", label));
        final Database database = new Database(app);
        database.Open();
        // The theme is stored asynchronously, so the helper waits until its package appears in the
        // theme table.
        waitFor("the theme stored", () -> database.tbltheme_IsPackageExist(ThemeAppStandIn.PACKAGE));
        return label;
    }

    static <T extends Fragment> T fragment(ThemeActivity activity, Class<T> type) {
        // Returns the first fragment of the given type that ThemeActivity has added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static List<ThemeResponse> cachedThemes(Context context) {
        // The featured list is cached as JSON under this preference key; Gson reads it back as a
        // list, and a missing key gives null.
        String json = LoginPreferenceManager.GetStringData(context, "featurethemeresponse");
        return json == null ? null : new Gson().<List<ThemeResponse>>fromJson(json, new TypeToken<ArrayList<ThemeResponse>>() {
        }.getType());
    }

    @Test
    public void wallpapersPageToTheLastDownloadAndOpen() throws Exception {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView_wallpaper);
        // The first page is complete when the adapter holds WALLPAPERS_PER_PAGE items.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == StandInServer.WALLPAPERS_PER_PAGE);
        assertEquals("[wallpaper page=1]", requestsOf("wallpaper").toString());

        // Each scroll to the end asks for the next page, up to the last (12 wallpapers: 3 pages).
        for (int page = 2; page <= 3; page++) {
            final int before = list.getAdapter().getItemCount();
            // A scroll far larger than the list reaches its end and triggers loading of the next
            // page.
            list.scrollBy(0, 100000);
            waitFor("page " + page, () -> list.getAdapter().getItemCount() > before);
            assertEquals("wallpaper page=" + page, requestsOf("wallpaper").get(page - 1));
        }
        assertEquals(12, list.getAdapter().getItemCount());
        // With all 12 loaded, one more scroll to the end only shows a toast; after a second of
        // looper time the request count is still 3.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("No more wallpapers are available", ShadowToast.getTextOfLatestToast());
        assertEquals(3, requestsOf("wallpaper").size());

        // Download saves the original picture under TorsaVioWallpaper, named by its title.
        File saved = new File(Environment.getExternalStorageDirectory(), "TorsaVioWallpaper/Clear sky.jpg");
        cell(list, 0, R.id.img_download).performClick();
        waitFor("the download", () -> saved.length() > 0);
        // The download fetches the original image, not the thumbnail shown in the list.
        assertTrue(requestsOf("image").contains("image sky_o.png"));

        // A tap on a picture opens it full size.
        cell(list, 1, R.id.img_wallaper).performClick();
        final ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.img_viewimage);
        waitFor("the full picture", () -> full.getDrawable() != null);
        // The full-size picture is 256 pixels wide.
        assertEquals(256, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aWallpaperPageThatFailsIsShownAndAskedForAgain() throws Exception {
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView_wallpaper);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == StandInServer.WALLPAPERS_PER_PAGE);

        // The server is gone (its start keeps it in this system property): the request for page 2 fails.
        ((HttpServer) System.getProperties().remove("torsavio.standin.server")).stop(0);
        list.scrollBy(0, 100000);
        waitFor("the failure", () -> "Wallpapers could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress bar is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

        // Back again: the next scroll to the end asks for page 2 again.
        StandInServer.start();
        served = 0;
        // Scrolling back a little and then to the end again triggers another load-more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 2 * StandInServer.WALLPAPERS_PER_PAGE);
        // Only page 2 is asked for again; page 1 is not reloaded.
        assertEquals("[wallpaper page=2]", requestsOf("wallpaper").toString());
    }

    @Test
    public void featuredThemesLeaveOutInstalledCacheAndTaps() throws Exception {
        // The applied theme is installed, so the featured list must leave out its package.
        applyStandInTheme();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        FeaturedThemeFragment featured = fragment(activity, FeaturedThemeFragment.class);
        final RecyclerView list = featured.getView().findViewById(R.id.recyclerView);
        waitFor("a page of themes", () -> list.getAdapter().getItemCount() > 0);

        // Page 1 holds THEMES_PER_PAGE themes; the installed stand-in theme is left out, the rest are listed and cached.
        assertEquals(StandInServer.THEMES_PER_PAGE - 1, list.getAdapter().getItemCount());
        List<ThemeResponse> cached = cachedThemes(app);
        assertEquals(list.getAdapter().getItemCount(), cached.size());
        // Records the first active and the first inactive cached theme; the served page contains
        // both.
        int active = -1, inactive = -1;
        for (int i = 0; i < cached.size(); i++) {
            assertFalse(cached.get(i).getPackage_name().equals(ThemeAppStandIn.PACKAGE));
            if (cached.get(i).getIsactive() == 1 && active < 0) active = i;
            if (cached.get(i).getIsactive() != 1 && inactive < 0) inactive = i;
        }

        // An active theme opens its Play Store details page for its package.
        cell(list, active, R.id.img_theme).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + cached.get(active).getPackage_name(),
                store.getDataString());

        // An inactive theme only shows a toast and starts no activity.
        cell(list, inactive, R.id.img_theme).performClick();
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A page overflows the grid: a scroll to the end asks for page 2 once and adds its themes.
        final int firstPage = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> list.getAdapter().getItemCount() > firstPage);
        // The second scroll, after page 2, asks for nothing more: the log holds only pages 1 and
        // 2.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[theme_list page_no=1, theme_list page_no=2]", requestsOf("theme_list").toString());
        assertEquals(firstPage + StandInServer.THEMES_PER_PAGE, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOnAnInstalledThemeLeavesItTheOnlyActiveOne() throws Exception {
        applyStandInTheme();
        Database database = new Database(app);
        database.Open();
        String otherScreenshot = new File(app.getFilesDir(), "red_screenshot.png").getPath();
        // Red is stored as inactive (last argument 0) beside the applied theme, giving two
        // installed themes.
        database.tbltheme_InsertData("Red", "com.yarapps.theme.red", "bg", "unselect", "select", otherScreenshot,
                "#ffffffff", "#ffff0000", 0);

        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        InstalledThemeFragment installed = fragment(activity, InstalledThemeFragment.class);
        RecyclerView list = installed.getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Cleared so that the next started service is the one the tap starts.
        shadowOf(app).clearStartedServices();

        // Tapping Red, in row 1, makes it the only row with isactive 1 in the theme table.
        cell(list, 1, R.id.img_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = database.db.rawQuery("SELECT theme_pkgname FROM theme WHERE isactive = 1", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("com.yarapps.theme.red", c.getString(0));
        }
        // Only the active row shows its selection background.
        assertEquals(View.VISIBLE, cell(list, 1, R.id.relativelayout_bg).getVisibility());
        assertEquals(View.GONE, cell(list, 0, R.id.relativelayout_bg).getVisibility());
        Intent restart = shadowOf(app).getNextStartedService();
        // Changing the theme restarts TimerService with the START action extra.
        assertEquals(TimerService.class.getName(), restart.getComponent().getClassName());
        assertEquals("START", restart.getStringExtra("performaction"));
    }

    @Test
    public void applyingTheThemeAppStoresItAndTheLockScreenDrawsIt() throws Exception {
        Database database = new Database(app);
        database.Open();
        // Red is stored as active (last argument 1) before the theme app's broadcast arrives.
        database.tbltheme_InsertData("Red", "com.yarapps.theme.red", "bg", "u", "s", "shot", "#fff", "#000", 1);
        String label = applyStandInTheme();
        try (Cursor c = database.db.rawQuery("SELECT theme_pkgname FROM theme WHERE isactive = 1", null)) {
            assertEquals(1, c.getCount()); // the newly applied theme replaces the active one
        }
        // The PIN lock theme now carries the applied theme's label and its two colours.
        ThemeItem pin = database.tbltheme_GetThemeDetails(Utills.PINLOCK);
        assertEquals(label, pin.getThemename());
        assertEquals("#ffd0e0f8", pin.getDefault_color());
        assertEquals("#ff40c0ff", pin.getFillup_color());
        // The pictures are written to a folder named after the theme's package inside the private
        // imageDir.
        File folder = new File(app.getDir("imageDir", Context.MODE_PRIVATE), ThemeAppStandIn.PACKAGE);
        for (String name : new String[]{Utills.BACKGROUNDIMAGE, Utills.PATTERN_UNSELECT, Utills.PATTERN_SELECT, Utills.Theme_Screenshot}) {
            assertTrue(name, new File(folder, name).length() > 0);
        }
        assertEquals(new File(folder, Utills.BACKGROUNDIMAGE).getPath(), pin.getBackground());
        // A stored picture is loaded and its file closed.
        assertNotNull(new StorageManager(app).loadImageFromStorage(pin.getBackground()));
        // No descriptor still points at the picture once it has been loaded.
        assertEquals(0, openDescriptors(new File(pin.getBackground())));

        PatternLockActivity lock = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        Drawable background = lock.findViewById(R.id.rootview).getBackground();
        assertTrue(background instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
        // The background is drawn from the stored picture, 36 pixels wide.
        assertEquals(36, bitmap.getWidth());
        int pixel = bitmap.getPixel(10, 10);
        // img_background is #1e4fa0 (stored as PNG, read back as RGB_565)
        assertTrue(Integer.toHexString(pixel), Math.abs(((pixel >> 16) & 0xff) - 0x1e) < 8
                && Math.abs(((pixel >> 8) & 0xff) - 0x4f) < 8 && Math.abs((pixel & 0xff) - 0xa0) < 8);
    }

    @Test
    public void notificationShowsACachedThemeAndNoneWithoutCache() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No cache yet: nothing is posted.
        Robolectric.buildService(ShowNotification.class, new Intent(app, ShowNotification.class)).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).size());

        // A featured page caches its themes and sets the alarm that starts ShowNotification a day later.
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        final RecyclerView list = fragment(activity, FeaturedThemeFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("a page of themes", () -> list.getAdapter().getItemCount() > 0);
        // The alarm's PendingIntent holds the intent that will start ShowNotification.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ShowNotification.class.getName(), start.getComponent().getClassName());

        // Start id 2 marks this as a second start of the service.
        Robolectric.buildService(ShowNotification.class, start).create().startCommand(0, 2);
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The notification title must equal the name of one of the cached themes.
        String title = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        boolean cached = false;
        for (ThemeResponse theme : cachedThemes(app)) {
            cached |= theme.getTheme_name().equals(title);
        }
        assertTrue(title, cached);
    }
}
