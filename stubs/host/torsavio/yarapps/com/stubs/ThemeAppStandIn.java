// Stand-in for a theme app installed on the device (the package built from stubs/themeapp).
package torsavio.yarapps.com.stubs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for a theme app installed on the device: installs the package built from stubs/themeapp
 * (target/themeapp.apk, made by tools/android-resources.sh) in Robolectric's package manager, with its label and icon,
 * and hands the package manager the Resources read from that apk, so getResourcesForApplication gives the theme's
 * drawables and colours.
 */
public final class ThemeAppStandIn {

    public static final String PACKAGE = "com.yarapps.theme.blue";

    private ThemeAppStandIn() {
    }

    /** Installs the theme app and returns its label (the name a theme app sends with THEME.APPLY). */
    public static String install() throws Exception {
        File apk = new File(System.getProperty("user.dir"), "target/themeapp.apk");
        if (!apk.isFile()) {
            throw new IllegalStateException(apk + " is missing: the build (tools/android-resources.sh) makes it");
        }
        Resources own = RuntimeEnvironment.getApplication().getResources();
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        Resources resources = new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());

        ApplicationInfo application = new ApplicationInfo();
        application.packageName = PACKAGE;
        application.sourceDir = apk.getAbsolutePath();
        application.publicSourceDir = apk.getAbsolutePath();
        application.labelRes = resources.getIdentifier("app_name", "string", PACKAGE);
        application.icon = resources.getIdentifier("ic_launcher", "drawable", PACKAGE);
        application.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = application;

        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(packageInfo);
        ShadowPackageManager.resources.put(PACKAGE, resources);
        packageManager.setApplicationIcon(PACKAGE, resources.getDrawable(application.icon, null));
        return resources.getString(application.labelRes);
    }
}
