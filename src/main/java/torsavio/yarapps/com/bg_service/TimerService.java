/*
 * Background service that keeps AppsLock running and watches for screen on/off. onCreate builds an
 * AppsLock and registers the screen receiver. Each onStartCommand reloads the theme background,
 * then maps the "performaction" extra to start, resume or pause on AppsLock.getInstance().
 * START_STICKY and the alarm set in onTaskRemoved both bring the service back.
 */
package torsavio.yarapps.com.bg_service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.theme.StorageManager;
import torsavio.yarapps.com.classes.ThemeItem;

public class TimerService extends Service {
   /**
    * Set once in onCreate; the commands below go through AppsLock.getInstance() instead of this
    * field.
    */
   AppsLock appsLock;
   String action = null;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appsLock=new AppsLock(getApplicationContext());
        RegisterScreenOnOffReciever();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            // A START_STICKY restart can deliver a null intent, which carries no action.
            action = intent != null ? intent.getStringExtra("performaction") : null;
            try {
                // Runs before the action is handled, so every command refreshes the background. On
                // failure the exception is swallowed; each branch assigns backgroundimage last, so
                // it keeps its previous value.
                applthemebg();
            }
            catch (Exception ex){}
            
            // A call without an action counts as a resume.
            if(action==null)
            {
                action="RESUME";
            }
            // Matching ignores case, so "start" also works. An action matching none of the three
            // names only logs, and the method still returns START_STICKY.
            if(action.equalsIgnoreCase("START"))
            {
                AppsLock.getInstance().start();
                Log.e("Timer Is Running=>", "" + AppsLock.getInstance().isRunning());

            }
            else if(action.equalsIgnoreCase("RESUME"))
            {
                AppsLock.getInstance().resume();
                Log.e("Timer Is Running=>", "" + AppsLock.getInstance().isRunning());

            }
            else if(action.equalsIgnoreCase("PAUSE"))
            {
                AppsLock.getInstance().pause();
                Log.e("Timer Is Running=>","" + AppsLock.getInstance().isRunning());

            }

        Log.e("====>","STICKY");
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        try{
            if(mReceiver!=null)
            {
                unregisterReceiver(mReceiver);
                RegisterScreenOnOffReciever();
            }
            Intent restartServiceTask = new Intent(getApplicationContext(),this.getClass());
            restartServiceTask.setPackage(getPackageName());
            // With FLAG_ONE_SHOT this pending intent fires once. It carries no "performaction"
            // extra, so the restarted service takes the RESUME path.
            PendingIntent restartPendingIntent =PendingIntent.getService(getApplicationContext(), 1,restartServiceTask, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device: the restart fires one second later, or on
            // the next wake-up if the device sleeps.
            myAlarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 1000,
                    restartPendingIntent);

        }
        catch (Exception ex){}
    }

   public TimerService() { }
    ScreenLockUnlockReciever mReceiver;
    /**
     * Screen on/off broadcasts reach only receivers registered at runtime. Each call overwrites
     * mReceiver, so the previous receiver has to be unregistered first, as onTaskRemoved does.
     */
    public void RegisterScreenOnOffReciever() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenLockUnlockReciever();
        registerReceiver(mReceiver, filter);

    }

    /**
     * Static, so the last loaded background outlives this service instance.
     */
    public static Drawable backgroundimage;

    public void applthemebg() {

        Database database = new Database(getApplicationContext());
        database.Open();
        ThemeItem themeItem = database.tbltheme_GetThemeDetails(Utills.BACKGROUNDBG);
        database.close();
        if (themeItem != null) {
            StorageManager storageManager = new StorageManager(getApplicationContext());
            Bitmap bg = storageManager.loadImageFromStorage(themeItem.getBackground());
            backgroundimage = new BitmapDrawable(this.getResources(), bg);
        } else {
            // The theme-aware getDrawable overload exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                backgroundimage = getResources().getDrawable(R.drawable.bg, getTheme());
            } else {
                backgroundimage = getResources().getDrawable(R.drawable.bg);
            }
        }
    }

}
