/*
 * Builds the app's table of installed launchable apps on the worker thread, then saves a default
 * "Guest" profile. onCreate loads a list of app labels from resources. onHandleIntent opens the
 * Database, runs SaveInstalledAppListIntoPrefrence and then closes it. The scan walks installed
 * applications, skips those without a launch intent and this app's own package, and inserts each
 * remaining app's label, package name, PNG icon bytes, system flag and readable size. During the
 * same walk, AddPrivacyAppForDefaultProfile collects into Result the package names whose labels
 * are in that list, and Result becomes the Guest profile's data.
 */
package torsavio.yarapps.com.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;

public class ApplistService extends IntentService {

    private static final String TAG = "==>";
    /**
     * Created and opened for each intent and closed after the scan;
     * SaveInstalledAppListIntoPrefrence uses it and needs it already open.
     */
    Database databse;
    /**
     * PrivacyApps holds app labels from resources; Result gathers the package names of matching
     * installed apps, in scan order.
     */
    ArrayList<String> PrivacyApps,Result;

    public ApplistService() {
        super(ApplistService.class.getName());
    }

    public ApplistService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Filled once per service instance, before any intent is handled, so the matching in
        // AddPrivacyAppForDefaultProfile always has the list ready.
        PrivacyApps = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.PrivacyApp)));
        Result = new ArrayList<>();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            databse = new Database(getApplicationContext());
            databse.Open();
        }catch (Exception e){

        }

        //get all installed launchable apps and save them into the database
        SaveInstalledAppListIntoPrefrence();
        databse.close();
    }



    public void SaveInstalledAppListIntoPrefrence() {
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(
                PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {

            // Only apps with a launcher entry are stored; a package with no launch intent gets
            // null here and is skipped.
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                String appname = pm.getApplicationLabel(packageInfo).toString();
                String packagename=packageInfo.packageName;
                // Excluding the app's own package keeps it out of both the stored list and the
                // Guest profile.
                if(!packagename.equalsIgnoreCase(getPackageName())) {
                    File file = new File(packageInfo.publicSourceDir);
                    // The size is the length of the file at publicSourceDir, turned into readable
                    // text by Utills.getReadableSize.
                    String size=Utills.getReadableSize(file.length());
                    Drawable icon=packageInfo.loadIcon(pm);
                    // The only difference between the branches is the fourth InsertData argument: 1
                    // when FLAG_SYSTEM is set, 0 otherwise. Both store the icon as a full-quality
                    // PNG byte array.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        Bitmap bitmap = Utills.convertDrawableToBitmap(icon);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                       databse.InsertData(appname,packagename,bos.toByteArray(),1,size,0);
                    } else {
                        Bitmap bitmap = Utills.convertDrawableToBitmap(icon);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        databse.InsertData(appname,packagename,bos.toByteArray(),0,size,0);
                    }

                    AddPrivacyAppForDefaultProfile(appname,packagename);
                }

            }
        }

        // The flag is saved only after every app row has been inserted.
        LoginPreferenceManager.SavebooleanData(getApplicationContext(), Utills.IS_DATABASE_NULL,true);
        // Result.toString() gives the ArrayList text form, e.g. "[com.a, com.b]" for two matches
        // or "[]" for none, and that text is stored as the Guest profile's data with a last
        // argument of 0.
        databse.Tbluserprofile_InsertData("Guest",Result.toString(),0);
    }

    /**
     * Matching is by label, using exact, case-sensitive List.contains, but the stored value is the
     * package name. For example, a label found in the list adds that app's package to Result.
     */
    public void AddPrivacyAppForDefaultProfile(String name, String pkgname){
        if(PrivacyApps.size()>0 && PrivacyApps.contains(name)){
            Result.add(pkgname);
        }

    }

}
