/*
 * Watches which package is in the foreground and, on each timer tick, launches a PIN or pattern
 * lock screen when that package is in the locked set read from the Database. The locked set lives
 * in a static map, which is reloaded only when the PREFERENCE_ISUPDATE_DATABASE flag is set, and
 * the flag is cleared after the reload. The stored PREFERENCE_APP_LOCKEDORNOT_STATUS flag is set
 * to true when a lock screen is launched. While it is true, no further launch happens until
 * CLOSEDLOCKSCREEN clears it. The static context must be set through the Context constructor
 * before any tick runs.
 */
package torsavio.yarapps.com.bg_service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.classes.Item;

public class AppsLock extends Timer {

    /**
     * Static, so the Context constructor sets it for every instance, including the one that
     * getInstance returns.
     */
    public static Context context;
    public static String CurrentPackageName = null;
    public static HashMap<String, Item> mLockedPackages; // List of Locked Packages for Lock Service
    /**
     * Package that last triggered a lock; onTick keeps the lock status set while this package
     * stays in front.
     */
    public static String mLastPackageName;


    private static AppsLock instance = null;

    /**
     * Sets no state, so an instance made this way, as getInstance does, works only after the
     * Context constructor has set the static context and locked map.
     */
    public AppsLock() {

    }

    public AppsLock(Context context) {
        this.context = context;
        Log.e("Notify dtata", "====");
        mLockedPackages = new HashMap<>();
        // The loaded result replaces the empty map created on the line above.
        mLockedPackages = GetLockedAppList();
    }

    /**
     * Static getInstance method
     */
    public static synchronized AppsLock getInstance() {
        if (instance == null) {
            instance = new AppsLock();
        }
        return instance;
    }

    @Override
    protected void onTick() {

        try {
            Boolean isupdate = LoginPreferenceManager.GetbooleanData(context, Utills.PREFERENCE_ISUPDATE_DATABASE);
            // Reloads the locked set once per change and clears the flag, so later ticks reuse the
            // cached map.
            if (isupdate) {
                mLockedPackages = GetLockedAppList();
                LoginPreferenceManager.SavebooleanData(context, Utills.PREFERENCE_ISUPDATE_DATABASE, false);
            }
            Boolean Islockedscreen_status = LoginPreferenceManager.GetbooleanData(context, Utills.PREFERENCE_APP_LOCKEDORNOT_STATUS);
            // A lock screen is launched only when none is marked open; without this check, every
            // tick while the locked app is in front would launch another one.
            if (!Islockedscreen_status) {
                CurrentPackageName = printForegroundTask();
                System.out.println("===&&>"+CurrentPackageName);
                if (CurrentPackageName != null && mLockedPackages.size() > 0 ) {
                    if (mLockedPackages.containsKey(CurrentPackageName)) {
                        OPENLOCKSCREEN();
                        // Remembered so that later ticks can tell the user is still in the locked
                        // app.
                        mLastPackageName = CurrentPackageName;
                    }
                }
            } else {
                // While the lock status is true, it stays set as long as the foreground is the
                // locked package or this app's own lock screen. Any other package, or none, clears it
                // so the next tick can lock again. With no remembered package it is cleared at once.
                CurrentPackageName = printForegroundTask();
                if (mLastPackageName != null) {
                    if (!(mLastPackageName.equalsIgnoreCase(CurrentPackageName)) && !(context.getPackageName().equalsIgnoreCase(CurrentPackageName))) {
                        CLOSEDLOCKSCREEN();
                    }
                } else {
                    CLOSEDLOCKSCREEN();
                }

            }
        } catch (Exception ex) {
            Log.e("Error=>", "" + ex.getMessage());
        }
    }

    @Override
    protected void onFinish() {
    }

    public void OPENLOCKSCREEN() {
        // Lock type 0 opens the PIN screen and 1 opens the pattern screen; any other value
        // launches nothing, but the status below is still set to true.
        int locktype = LoginPreferenceManager.GetIntData(context, "locktype");
        Log.e("===>>>","Locked ====Lock Type->"+locktype);
        if (locktype == 0) {
            Intent intent = new Intent(context, PinLockServiceActivity.class);
            intent.putExtra("action", "lock");
            intent.putExtra("packagename", CurrentPackageName);
            // Required to start an activity from a context that is not itself an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (locktype == 1) {
            Intent intent = new Intent(context, PatternLockServiceActivity.class);
            intent.putExtra("action", "lock");
            intent.putExtra("packagename", CurrentPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        LoginPreferenceManager.SavebooleanData(context, Utills.PREFERENCE_APP_LOCKEDORNOT_STATUS, true);
    }

    public void CLOSEDLOCKSCREEN() {
        Log.e("===>>>","UnLocked");
        LoginPreferenceManager.SavebooleanData(context, Utills.PREFERENCE_APP_LOCKEDORNOT_STATUS, false);
    }


    /*Get Foreground Running status IN Recent Apps*/
    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private String printForegroundTask() {
        String currentApp = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // From Lollipop on, the foreground app is taken to be the package with the latest
        // last-used time among usage stats from the last 1,000,000 ms (1000 * 1000, about 16.7
        // minutes).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            if (appList != null && appList.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    // Keyed by last-used time, so the TreeMap's last key is the most recent; when
                    // two packages share a time, only the later one in the list is kept.
                    mySortedMap.put(usageStats.getLastTimeUsed(),
                            usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    currentApp = mySortedMap.get(
                            mySortedMap.lastKey()).getPackageName();
                }
            }

        } else {
            // Older versions read the top activity of the single most recent running task.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            currentApp = tasks.get(0).topActivity.getPackageName();
        }
        // Null when usage stats return no entries.
        return currentApp;
    }

    /**
     * Opens the Database, reads the locked apps keyed by package name, and closes it in finally; a
     * failure is swallowed, and the map held at that point is returned, which is null if the read
     * never finished.
     */
    public HashMap<String, Item> GetLockedAppList() {
        HashMap<String, Item> lockedapplist = null;
        Database databse = new Database(context);
        try {
            databse.Open();
            lockedapplist = databse.GetAppList();
            Log.e("=>", "=Lock Array Size=>" + lockedapplist.size());
        } catch (Exception ex) {

        } finally {
            databse.close();
        }
        return lockedapplist;
    }

}
