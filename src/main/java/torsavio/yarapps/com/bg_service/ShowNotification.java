/*
 * Posts one notification for a theme picked at random from a JSON list cached in the
 * "featurethemeresponse" preference; tapping the notification opens that theme's Play Store page.
 */
package torsavio.yarapps.com.bg_service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.classes.ThemeResponse;

public class ShowNotification extends Service {

    private static final String TAG = "ShowNotification";
    Gson gson;
    ArrayList<ThemeResponse> themeResponseArrayList;
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try
        {
            gson = new Gson();
            themeResponseArrayList=new ArrayList<>();
            Type type = new TypeToken<ArrayList<ThemeResponse>>(){}.getType();
            // With no stored JSON, Gson yields null, and size() then throws into the empty catch,
            // so no notification is posted; an empty list also posts nothing.
            themeResponseArrayList = gson.fromJson(LoginPreferenceManager.GetStringData(getApplicationContext(),"featurethemeresponse"),type);
            if(themeResponseArrayList.size()>0)
            {
                // Shuffling and then taking index 0 picks one theme uniformly at random.
                Collections.shuffle(themeResponseArrayList);
                ThemeResponse themeResponse=themeResponseArrayList.get(0);
                String url="https://play.google.com/store/apps/details?id="+themeResponse.getPackage_name();
                Log.e("=>>>Arraylist->",""+themeResponseArrayList.toString());
                Intent mainIntent = new Intent(Intent.ACTION_VIEW);
                mainIntent.setData(Uri.parse(url));

                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                Notification mNotify = new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentTitle(themeResponse.getTheme_name())
                        .setContentText(themeResponse.getDescription())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .build();
                // Fixed id 0, so each new notification replaces the previous one instead of
                // stacking.
                notificationManager.notify(0, mNotify);
                Log.i(TAG, "Notification created");

            }
        }
        catch (Exception ex)
        {

        }
        // After the system kills the service, it is not restarted until another start command
        // arrives.
        return Service.START_NOT_STICKY;
    }
}
