/*
 * Keeps a local database of installed apps and theme packages in step with system and theme
 * broadcasts. A theme-apply broadcast makes one theme active, inserting it first if it is not yet
 * known, and then starts the timer service. A package-added broadcast records the app's label, PNG
 * icon and APK size, may show an install alert, and imports theme images and colors when the
 * package name carries a fixed prefix. A package-removed broadcast deletes the app's rows and its
 * stored theme files, and boot completion restarts the service. Each method that writes opens its
 * own Database and closes it once its writes are done.
 */
package torsavio.yarapps.com.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

import torsavio.yarapps.com.CustomViews.AppAlertDialogue;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.theme.StorageManager;
import torsavio.yarapps.com.bg_service.TimerService;

public class AppInstallNotifier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every exception is caught and logged, so a malformed broadcast such as one with a null
        // action is dropped instead of crashing the receiver.
        try {

            String action = intent.getAction();

            if (action.equalsIgnoreCase("android.intent.action.THEME.APPLY")) {
                String themepacjagename = intent.getStringExtra("themepackagename");
                String themename = intent.getStringExtra("themeappname");

                // Both extras are required; if either is missing, nothing changes and the service
                // is not started.
                if (themepacjagename != null && themename != null) {

                    Database database = new Database(context);
                    database.Open();

                    // Both branches deactivate every theme first. A known package is then
                    // reactivated by name, while an unknown one is inserted with isactive 1.
                    if (database.tbltheme_IsPackageExist(themepacjagename)) {
                        database.tbltheme_DeActiveAllTheme();
                        database.tbltheme_ActiveThemeByPackageName(themepacjagename);
                    } else {
                        database.tbltheme_DeActiveAllTheme();
                        InsertNewThemeIntoDatabase(context, themename, themepacjagename, 1);
                    }
                    database.close();
                    // Restarting the service with "START" after the change lets it pick up the
                    // newly active theme.
                    context.startService(new Intent(context, TimerService.class).putExtra("performaction", "START"));
                }

            } else {
                // Boot broadcasts carry no package data
                String packageName = intent.getData() != null ? intent.getData().getEncodedSchemeSpecificPart() : "";
                // The app's own package events are ignored. Boot broadcasts yield an empty name,
                // which never equals a real package name, so they still pass this check.
                if (!packageName.equalsIgnoreCase(context.getPackageName())) {
                    // This is an unbraced if/else-if chain: each action reaches at most one
                    // branch, and any other action does nothing.
                    if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED))

                        InstallApp(context, packageName);

                    // An update sends a removed broadcast with EXTRA_REPLACING first; the app's row and lock stay.
                    else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        // The app row and the theme row are deleted together, along with the saved
                        // theme images.
                        RemoveApp(context, packageName);
                    } else if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {

                    /*Start service on boot completed*/
                        context.startService(new Intent(context, TimerService.class).putExtra("performaction", "START"));
                    }
                }
            }

        } catch (Exception err) {
            // Errors are only logged; the broadcast is not retried.
            Log.e("====Error ==>", "" + err.getMessage());
        }

    }

    /**
     * Collects the label, icon and APK size through PackageManager and inserts an app row. It then
     * shows the optional alert and tries a theme import with isactive 0, so installing a theme
     * pack never switches the current theme.
     */
    public void InstallApp(Context context, String packageName) {

        try {

            Database database = new Database(context);
            database.Open();

            ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
            Drawable icon = context.getPackageManager().getApplicationIcon(app);
            String title = context.getPackageManager().getApplicationLabel(app).toString();

            // creating Files to get size
            File file = new File(app.publicSourceDir);
            // The size is the byte length of the installed APK at publicSourceDir, turned into a
            // readable string.
            String apksize = Utills.getReadableSize(file.length());

            Bitmap bitmap = Utills.convertDrawableToBitmap(icon);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect; the bytes are stored
            // as the icon blob.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            byte[] bytearray = stream.toByteArray();
            /*Insert data into table*/
            database.InsertData(title, packageName, bytearray, 0, apksize, 0);
            // The connection is closed before the dialog and the theme import, and the import
            // opens its own Database.
            database.close();

            //Open App Notifier
            OpenAppNotiFierDialogue(context, title, packageName);

            /*Insert data into Theme */
            InsertNewThemeIntoDatabase(context, title, packageName, 0);


        } catch (PackageManager.NameNotFoundException e) {
            // This is thrown if the package is gone by the time the broadcast is handled; no row
            // is inserted and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Database and storage errors here are swallowed, so a failed removal leaves no trace in the
     * log.
     */
    public void RemoveApp(Context context, String packageName) {

        try {

            Database database = new Database(context);
            database.Open();
            database.DeletePackageName(packageName);
            database.tbltheme_DeletePackageName(packageName);
            database.close();

            new StorageManager(context).DeletePackageDirectory(packageName);

        } catch (Exception e) {
        }
    }

    /*Alert Dialogue*/
    public void OpenAppNotiFierDialogue(Context context, String title, String packageName) {
        // The alert appears only when the "appinstallalert" preference is true.
        if (LoginPreferenceManager.GetbooleanAppNotify(context, "appinstallalert")) {
            AppAlertDialogue appAlertDialogue = new AppAlertDialogue(context, title, packageName);
            appAlertDialogue.Show();
        }
    }

    /*Get Theme*/
    public void InsertNewThemeIntoDatabase(Context context, String title, String packageName, int isactive) {

        try {

            // Only packages with this prefix are treated as theme packs. Any other package returns
            // without touching the database.
            if (packageName.startsWith("com.yarapps")) {

                Database database = new Database(context);
                database.Open();

                // Each image is looked up by resource name in the theme package. A missing name
                // resolves to id 0, and loading it throws Resources.NotFoundException, which lands
                // in the catch below, so no theme row is written.
                Bitmap img_background = getDrawable(context, packageName, "img_background");
                Bitmap img_pattern_unpress = getDrawable(context, packageName, "img_pattern_unpress");
                Bitmap img_pattern_press = getDrawable(context, packageName, "img_pattern_press");
                Bitmap img_theme_screenshot = getDrawable(context, packageName, "img_theme_screenshot");

                StorageManager storageManager = new StorageManager(context);

                // Each bitmap is saved under the package's directory using a Utills name constant.
                // The returned paths are what the theme row stores, and RemoveApp deletes that
                // directory.
                String bg_path = storageManager.saveToInternalStorage(img_background, packageName, Utills.BACKGROUNDIMAGE);
                String pattern_unselectpath = storageManager.saveToInternalStorage(img_pattern_unpress, packageName, Utills.PATTERN_UNSELECT);
                String pattern_selectpath = storageManager.saveToInternalStorage(img_pattern_press, packageName, Utills.PATTERN_SELECT);
                String theme_screenshot = storageManager.saveToInternalStorage(img_theme_screenshot, packageName, Utills.Theme_Screenshot);

                // Colors become "#" plus lowercase ARGB hex. For example, opaque red 0xFFFF0000 is
                // a negative int, and toHexString gives "#ffff0000".
                String default_color = GetColor(context, packageName, "default_color");
                String fillup_color = GetColor(context, packageName, "fillup_color");

                // isactive is passed straight through: 1 from the theme-apply broadcast and 0 from
                // a fresh install.
                database.tbltheme_InsertData(
                        title,
                        packageName,
                        bg_path,
                        pattern_unselectpath,
                        pattern_selectpath,
                        theme_screenshot,
                        default_color,
                        fillup_color,
                        isactive
                );
                database.close();

                Log.i("Complete", "Theme Apply Successfully");
            }

        } catch (Exception err) {
        }
    }

    /**
     * Loads a named drawable from another installed package's resources. Only
     * NameNotFoundException is caught here, and that case returns null; any other failure
     * propagates to the caller.
     */
    public Bitmap getDrawable(Context context, String packageName, String drawablename) {

        Bitmap bitmap = null;
        try {

            PackageManager manager = context.getPackageManager();
            Resources resources = manager.getResourcesForApplication(packageName);
            int resID = resources.getIdentifier(drawablename, "drawable", packageName);

            Log.d("tag", "resID = " + resID);
            final Drawable image = resources.getDrawable(resID);
            bitmap = ((BitmapDrawable) image).getBitmap();
            Log.d("tag", "resID = " + resID);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Resolves a named color in another package. Any failure yields null, and that null is then
     * stored as the color.
     */
    public String GetColor(Context context, String packageName, String colorname) {
        String colorvalue = null;
        try {

            PackageManager manager = context.getPackageManager();
            Resources resources = manager.getResourcesForApplication(packageName);
            int resourceId = resources.getIdentifier(colorname, "color", packageName);
            colorvalue = "#" + Integer.toHexString(resources.getColor(resourceId));

        } catch (Exception err) {
        }
        return colorvalue;
    }
}
