/*
 * Runs once per process start: caches the screen size, starts the app-list service unless its
 * stored flag is set, and sends a broadcast to the install notifier receiver. It also restarts the
 * timer service when the saved "activelocker" preference is true.
 */
package torsavio.yarapps.com;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.bg_service.TimerService;
import torsavio.yarapps.com.reciever.AppInstallNotifier;
import torsavio.yarapps.com.services.ApplistService;

public class ApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("==Application Class","  Running");
        // getting screen device width and height information here
        Utills.getScreenResolution(getApplicationContext());

        if (!LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.IS_DATABASE_NULL)) {
            startService(new Intent(getApplicationContext(), ApplistService.class));
        }

        // The intent names the receiver class explicitly, so only AppInstallNotifier gets this
        // broadcast.
        sendBroadcast(new Intent(getApplicationContext(), AppInstallNotifier.class));

        // SettingDialogue writes this key when its locker check box is toggled, so the timer comes
        // back after the process restarts.
        boolean islockerActive = LoginPreferenceManager.GetbooleanData(getApplicationContext(), "activelocker");
        if (islockerActive) {
            startService(new Intent(getApplicationContext(), TimerService.class).putExtra("performaction", "START"));
        }
    }
}
