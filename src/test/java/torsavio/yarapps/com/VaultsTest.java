package torsavio.yarapps.com;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.photovault.InnerPhotoAlbumActivity;
import torsavio.yarapps.com.applockmenubar.applock.photovault.PhotoAlbumActivity;
import torsavio.yarapps.com.applockmenubar.applock.photovault.PhotoVaultActivity;
import torsavio.yarapps.com.applockmenubar.applock.videovault.InnerVideoVaultActivity;
import torsavio.yarapps.com.applockmenubar.applock.videovault.VideoVaultActivity;
import torsavio.yarapps.com.services.FolderAlbumService;
import torsavio.yarapps.com.services.ScanFolderService;
import torsavio.yarapps.com.stubs.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VaultsTest {

    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Test media files are created under this directory, and the app is expected to unhide files
     * that have no known origin into its TorsaVio folder.
     */
    final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Permissions are granted before any activity is built, so the vault screens find both
        // storage permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh, empty media store is registered for each test, so rows from an earlier test
        // never show up.
        MediaStoreStandIn.register();
        // Utills.SDCARD_PATH is fixed when the class first loads, so it may point into an earlier test's storage.
        delete(new File(Utills.SDCARD_PATH));
    }

    @After
    public void tearDown() {
        delete(new File(Utills.SDCARD_PATH));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; a missing
     * path gives null from listFiles and a false from delete, so nothing throws.
     */
    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    /** A real file whose content is its own path, so a moved file can be told apart. */
    static File write(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // For example, DCIM/Camera/a.jpg ends up holding the text
            // "<storage>/DCIM/Camera/a.jpg" in UTF-8.
            out.write(f.getPath().getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** A file on external storage that the media store knows, as after a media scan. */
    File media(Uri table, String path) throws IOException {
        // The file is written before it is added, because MediaStoreStandIn.add throws for a path
        // that is not an existing file.
        File f = write(new File(storage, path));
        MediaStoreStandIn.add(table, f);
        return f;
    }

    File inVault(String name) throws IOException {
        // The file is placed straight in the vault and gets no media store row; the tests expect
        // such a file to unhide into TorsaVio under storage.
        return write(new File(Utills.SDCARD_PATH, name));
    }

    /** The file is at path with its own content. */
    static void assertHolds(File original, File path) throws IOException {
        // This passes only if the bytes now at path came from original, so it tells a file moved
        // back to its folder apart from a new file with the same name.
        assertEquals(original.getPath(), new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8));
    }

    List<String> rows(Uri table) {
        List<String> paths = new ArrayList<>();
        // Only the DATA column is read; sorting the result makes the comparison with paths()
        // independent of insert order.
        try (Cursor c = app.getContentResolver().query(table, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        Collections.sort(paths);
        return paths;
    }

    static List<String> paths(File... files) {
        List<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        Collections.sort(paths);
        return paths;
    }

    List<String> vaultFiles() {
        List<String> names = new ArrayList<>(Arrays.asList(new File(Utills.SDCARD_PATH).list()));
        // Only media file names are compared, so the .nomedia marker is dropped whether or not the
        // app created it.
        names.remove(".nomedia");
        Collections.sort(names);
        return names;
    }

    void idle() {
        // This runs the tasks waiting on the main looper, such as what services and background
        // tasks post back to the screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the IntentService the app last started, as the system would, and delivers what it posts. */
    <T extends IntentService> void runStartedService(Class<T> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Intents are taken oldest first, and intents for other services are dropped from the
        // queue on the way, so a later call sees only intents started after the match.
        while (intent != null && !service.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service.getSimpleName() + " not started", intent);
        // handleIntent runs the service's work on the test thread; the idle after it then delivers
        // whatever that work posted to the main looper.
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        idle();
    }

    /** Waits, bounded, for the AsyncTask behind the progress dialog to finish on the main looper. */
    void awaitProgress() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        // This polls for at most 500 rounds of 10 ms, about five seconds, and idles each round so
        // the task's main-thread step can run and close the dialog.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse("background work still running", progress.isShowing());
    }

    <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started activity is checked to be of the expected type, then built from that same
        // intent so its extras reach the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static View cell(RecyclerView list, int position, int id) {
        // A RecyclerView binds no view holders until it is laid out; a fixed 480 by 4000 layout
        // gives every cell these tests use room to be bound and found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static int count(Activity screen, int list) {
        // The count comes from the adapter, so it includes items that have not been laid out.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Taps the cells at these positions, then the screen's hide or unhide menu item, and waits for the move. */
    void select(Activity screen, int list, int image, int... positions) throws InterruptedException {
        RecyclerView view = screen.findViewById(list);
        for (int position : positions) {
            // Positions are adapter positions, and cell lays the list out again before each
            // lookup.
            cell(view, position, image).performClick();
        }
        // Both the hide screens and the unhide vault screens use the same R.id.hide_image menu
        // item.
        shadowOf(screen).clickMenuItem(R.id.hide_image);
        awaitProgress();
    }

    static int[] all(Activity screen, int list) {
        // For example, an adapter with three items gives {0, 1, 2}.
        int[] positions = new int[count(screen, list)];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i;
        }
        return positions;
    }

    /** Hides every photo of the file's album, from the album's screen as the album list opens it. */
    void hideAlbumOf(File photo) throws InterruptedException {
        String bucket;
        try (Cursor c = app.getContentResolver().query(IMAGES, new String[]{MediaStore.Images.Media.BUCKET_ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{photo.getPath()}, null)) {
            c.moveToFirst();
            bucket = c.getString(0);
        }
        Intent intent = new Intent(app, InnerPhotoAlbumActivity.class).putExtra("bucketid", bucket);
        Activity album = Robolectric.buildActivity(InnerPhotoAlbumActivity.class, intent).setup().get();
        int list = R.id.recyclerView_photovaultinnergridview;
        select(album, list, R.id.img_inneradapter, all(album, list));
    }

    void hideAllVideos() throws InterruptedException {
        // Opening this screen starts FolderAlbumService, and its result fills the list that is
        // then selected.
        Activity videos = Robolectric.buildActivity(InnerVideoVaultActivity.class).setup().get();
        runStartedService(FolderAlbumService.class);
        int list = R.id.recyclerView_videovault;
        select(videos, list, R.id.img_videoadapter, all(videos, list));
    }

    /** Opens the vault and unhides all it lists. */
    void unhideAll(Class<? extends Activity> vault, int list, int image) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(vault).setup().get();
        runStartedService(ScanFolderService.class);
        select(screen, list, image, all(screen, list));
    }

    @Test
    public void photosPickedInAnAlbumHideInTheVaultAndUnhideToTheirFolders() throws Exception {
        File a = media(IMAGES, "DCIM/Camera/a.jpg");
        File b = media(IMAGES, "DCIM/Camera/b.jpg");
        File c = media(IMAGES, "Pictures/Trip/c.png");
        // The vault holds a file before the vault screen first opens, so the first scan lists one
        // item.
        File stray = inVault("stray.jpg");

        ActivityController<PhotoVaultActivity> vault = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        runStartedService(ScanFolderService.class);
        assertEquals(1, count(vault.get(), R.id.recyclerView_displayhidephotos));
        vault.get().findViewById(R.id.add_photos).performClick();
        ActivityController<PhotoAlbumActivity> albums = next(PhotoAlbumActivity.class);
        runStartedService(FolderAlbumService.class);
        RecyclerView albumList = albums.get().findViewById(R.id.recyclerView_photovault);
        // The Camera and Trip folders make two albums; the next count of 2 shows that position 0
        // is the Camera album, holding a and b.
        assertEquals(2, albumList.getAdapter().getItemCount());
        cell(albumList, 0, R.id.rootview).performClick();
        ActivityController<InnerPhotoAlbumActivity> album = next(InnerPhotoAlbumActivity.class);
        assertEquals(2, count(album.get(), R.id.recyclerView_photovaultinnergridview));
        select(album.get(), R.id.recyclerView_photovaultinnergridview, R.id.img_inneradapter, 0, 1);

        assertFalse(a.exists());
        assertFalse(b.exists());
        // Both photos left their folder and the album list, and their media rows went too, leaving
        // only c's row.
        assertEquals(0, count(album.get(), R.id.recyclerView_photovaultinnergridview));
        assertEquals(paths(c), rows(IMAGES));
        album.pause().stop().destroy();
        albums.pause().stop().destroy();
        // Resuming the vault screen starts another ScanFolderService, which the next call runs.
        vault.pause().resume();
        runStartedService(ScanFolderService.class);
        // The hidden photos keep their names in the vault, next to the stray file.
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "stray.jpg"), vaultFiles());
        assertEquals(3, count(vault.get(), R.id.recyclerView_displayhidephotos));

        select(vault.get(), R.id.recyclerView_displayhidephotos, R.id.img_hidephotos, 0, 1, 2);

        assertHolds(a, a);
        assertHolds(b, b);
        // The stray file had no media row, and it comes back under TorsaVio instead of to a source
        // folder.
        File unknown = new File(storage, "TorsaVio/stray.jpg");
        assertHolds(stray, unknown);
        assertEquals(Collections.emptyList(), vaultFiles());
        assertEquals(0, count(vault.get(), R.id.recyclerView_displayhidephotos));
        // Unhiding inserts a row again for every restored file, including the stray one in its new
        // place.
        assertEquals(paths(a, b, c, unknown), rows(IMAGES));
    }

    @Test
    public void videosPickedHideInTheVaultWhichListsOnlyVideosAndUnhideToTheirFolders() throws Exception {
        File x = media(VIDEOS, "Movies/x.mp4");
        File y = media(VIDEOS, "DCIM/Camera/y.3gp");
        File z = media(VIDEOS, "DCIM/Camera/z.mkv");
        File stray = inVault("stray.MP4");
        // A photo placed in the vault checks that the video vault lists only videos: the count is
        // 1, and stray.MP4 counts despite its upper-case extension.
        inVault("photo.jpg");

        ActivityController<VideoVaultActivity> vault = Robolectric.buildActivity(VideoVaultActivity.class).setup();
        runStartedService(ScanFolderService.class);
        assertEquals(1, count(vault.get(), R.id.recyclerView_displayhidevideo));
        vault.get().findViewById(R.id.add_photos).performClick();
        ActivityController<InnerVideoVaultActivity> videos = next(InnerVideoVaultActivity.class);
        runStartedService(FolderAlbumService.class);
        // All three videos appear in one list, with no album step, and x and y take positions 0
        // and 1.
        assertEquals(3, count(videos.get(), R.id.recyclerView_videovault));
        select(videos.get(), R.id.recyclerView_videovault, R.id.img_videoadapter, 0, 1);

        assertFalse(x.exists());
        assertFalse(y.exists());
        assertEquals(paths(z), rows(VIDEOS));
        assertEquals(1, count(videos.get(), R.id.recyclerView_videovault));
        videos.pause().stop().destroy();
        vault.pause().resume();
        runStartedService(ScanFolderService.class);
        // The photo in the vault stays where it is, and the two hidden videos join it.
        assertEquals(Arrays.asList("photo.jpg", "stray.MP4", "x.mp4", "y.3gp"), vaultFiles());
        assertEquals(3, count(vault.get(), R.id.recyclerView_displayhidevideo));

        select(vault.get(), R.id.recyclerView_displayhidevideo, R.id.img_hidevideo, 0, 1, 2);

        assertHolds(x, x);
        assertHolds(y, y);
        File unknown = new File(storage, "TorsaVio/stray.MP4");
        assertHolds(stray, unknown);
        // Unhiding every video leaves the photo in the vault.
        assertEquals(Collections.singletonList("photo.jpg"), vaultFiles());
        assertEquals(paths(x, y, z, unknown), rows(VIDEOS));
    }

    /** Each hide must keep the original paths saved by the hides before it. */
    @Test
    public void laterHidesKeepEarlierOriginals() throws Exception {
        File a = media(IMAGES, "DCIM/Camera/a.jpg");
        File b = media(IMAGES, "DCIM/Camera/b.jpg");
        // The first hide moves both a and b; the second hides a photo from another album, and
        // unhiding must still send a and b back to Camera.
        hideAlbumOf(a);
        File tripT = media(IMAGES, "Pictures/Trip/t.jpg");
        hideAlbumOf(tripT);
        assertEquals(3, vaultFiles().size());
        unhideAll(PhotoVaultActivity.class, R.id.recyclerView_displayhidephotos, R.id.img_hidephotos);
        assertHolds(a, a);
        assertHolds(b, b);
        assertHolds(tripT, tripT);
        assertEquals(paths(a, b, tripT), rows(IMAGES));

        File x = media(VIDEOS, "Movies/x.mp4");
        // This first hide takes x alone; the second takes only w and y, because x no longer has a
        // media row.
        hideAllVideos();
        File cameraW = media(VIDEOS, "DCIM/Camera/w.mp4");
        File y = media(VIDEOS, "DCIM/Camera/y.mp4");
        hideAllVideos();
        assertEquals(3, vaultFiles().size());
        unhideAll(VideoVaultActivity.class, R.id.recyclerView_displayhidevideo, R.id.img_hidevideo);
        assertHolds(x, x);
        assertHolds(cameraW, cameraW);
        assertHolds(y, y);
        assertEquals(paths(x, cameraW, y), rows(VIDEOS));
    }

    /** Same names from two folders: both files stay in the vault and each comes back to its own folder. */
    @Test
    public void sameNamesFromTwoFoldersBothHideAndComeBack() throws Exception {
        File a = media(IMAGES, "DCIM/Camera/a.jpg");
        File tripA = media(IMAGES, "Pictures/Trip/a.jpg");
        // Both photos are named a.jpg; the vault must then hold two files, so the second hide
        // cannot replace the first.
        hideAlbumOf(a);
        hideAlbumOf(tripA);
        assertEquals(2, vaultFiles().size());
        unhideAll(PhotoVaultActivity.class, R.id.recyclerView_displayhidephotos, R.id.img_hidephotos);
        assertHolds(a, a);
        assertHolds(tripA, tripA);
        assertEquals(paths(a, tripA), rows(IMAGES));

        File x = media(VIDEOS, "Movies/x.mp4");
        File cameraX = media(VIDEOS, "DCIM/Camera/x.mp4");
        hideAllVideos();
        assertEquals(2, vaultFiles().size());
        unhideAll(VideoVaultActivity.class, R.id.recyclerView_displayhidevideo, R.id.img_hidevideo);
        assertHolds(x, x);
        assertHolds(cameraX, cameraX);
        assertEquals(paths(x, cameraX), rows(VIDEOS));
    }

    /** A vault on another volume (here /dev/shm): the plain rename fails, so the file is copied. */
    @Test
    public void hidingIntoAVaultOnAnotherVolumeCopies() throws Exception {
        String vault = Utills.SDCARD_PATH;
        // On a Linux host /dev/shm is a separate tmpfs mount from the test's storage folder, so a
        // rename into it fails; the trailing slash matches how the folder name is joined.
        Utills.SDCARD_PATH = "/dev/shm/vaults-test/";
        try {
            File c = media(IMAGES, "Pictures/Trip/c.png");
            File y = media(VIDEOS, "DCIM/Camera/y.3gp");
            hideAlbumOf(c);
            hideAllVideos();
            assertEquals(Arrays.asList("c.png", "y.3gp"), vaultFiles());
            // The media rows are removed even when the file is copied instead of renamed.
            assertEquals(Collections.emptyList(), rows(IMAGES));
            assertEquals(Collections.emptyList(), rows(VIDEOS));
            unhideAll(PhotoVaultActivity.class, R.id.recyclerView_displayhidephotos, R.id.img_hidephotos);
            unhideAll(VideoVaultActivity.class, R.id.recyclerView_displayhidevideo, R.id.img_hidevideo);
            assertHolds(c, c);
            assertHolds(y, y);
            assertEquals(Collections.emptyList(), vaultFiles());
        } finally {
            // The temporary vault is removed and the path restored, so later tests wipe and use
            // the normal folder.
            delete(new File(Utills.SDCARD_PATH));
            Utills.SDCARD_PATH = vault;
        }
    }

    /** The vault's thumbnail shows the hidden photo itself, not the placeholder (Glide reads the file). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHiddenPhotosThumbnailShowsThePicture() throws Exception {
        // A 40 by 40 solid red PNG goes straight into the vault, with no media row.
        File photo = new File(Utills.SDCARD_PATH, "red.png");
        photo.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity vault = Robolectric.buildActivity(PhotoVaultActivity.class).setup().get();
        runStartedService(ScanFolderService.class);
        ImageView thumbnail = (ImageView) cell(vault.findViewById(R.id.recyclerView_displayhidephotos), 0, R.id.img_hidephotos);
        // This waits up to about five seconds for Glide to replace the placeholder with a
        // TransitionDrawable.
        for (int i = 0; i < 500 && !(thumbnail.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(10);
            idle();
        }
        // Glide cross-fades from the placeholder to the loaded picture, its last layer.
        Bitmap shown = Utills.convertDrawableToBitmap(((TransitionDrawable) thumbnail.getDrawable()).getDrawable(1));
        // The centre pixel is red only if the decoded file itself is shown, which a placeholder
        // would not be.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
