/*
 * Switches the active lock profile when started with a "ProfileName" extra, then stops itself.
 * onCreate opens the Database and prepares Gson with an ArrayList<String> type. onStartCommand
 * loads that profile's stored data and, if it parses, resets all locks, activates the named
 * profile and locks each listed package. When the "activelocker" preference is true, it also sets
 * the database-updated flag and restarts TimerService with "START". onDestroy closes the database
 * opened in onCreate.
 */
package torsavio.yarapps.com.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.bg_service.TimerService;

public class ShortCutUpdateService extends Service {

    Database database;
    ArrayList<String> datalist;
    Gson gson;
    /**
     * The generic list type Gson needs to rebuild an ArrayList<String>, since a plain class
     * literal cannot carry the element type.
     */
    Type type;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        database = new Database(getApplicationContext());
        database.Open();
        datalist = new ArrayList<>();
        gson=new Gson();
        type = new TypeToken<ArrayList<String>>() {
        }.getType();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String ProfileName = intent.getStringExtra("ProfileName");
            // Profile data is parsed as a JSON array of strings. A profile deleted since its
            // shortcut was made gives null, and then no lock changes.
            datalist=gson.fromJson(database.Tbluserprofile_ProFiledData(ProfileName),type);
            if(datalist!=null){
            // Clearing every lock first means that afterwards only the new profile's packages stay
            // locked; deactivating all profiles before activating one leaves exactly the named
            // profile active.
            database.UnLockAllRecord();
            database.TblUserprofile_DeActiveProfile();
            database.Tbluserprofile_ActiveProfile(ProfileName);
            for (int i=0;i<datalist.size();i++){
                // Each entry is a package identifier, and a value of 1 marks it locked.
                database.UpdateRecord(datalist.get(i),1);
            }

                boolean islockerActive = LoginPreferenceManager.GetbooleanData(getApplicationContext(), "activelocker");
                if (islockerActive) {
                    //if it is true then restart the timer
                    LoginPreferenceManager.SavebooleanData(getApplicationContext(), Utills.PREFERENCE_ISUPDATE_DATABASE, true);
                    startService(new Intent(getApplicationContext(), TimerService.class).putExtra("performaction", "START"));
                }
            }
        }catch (Exception e){

        }
        // stopSelf(startId) stops the service only if no newer start request has arrived, and
        // START_NOT_STICKY keeps the system from recreating it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        database.close();
        super.onDestroy();
    }
}
