package torsavio.yarapps.com.permissionclass;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import torsavio.yarapps.com.Utility.ConnectionDetector;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;

/**
 * Device checks used by the security question screen: network state and the push token.
 */
public class DevicePermission {

    /* Sender id of the push project and the scope of the token asked for. */
    private static final String SENDER_ID = "000000000000";
    private static final String TOKEN_SCOPE = "GCM";

    private Activity activity;

    public DevicePermission(Activity activity) {
        this.activity = activity;
    }

    public boolean IsInternetAvailable() {
        return new ConnectionDetector(activity).isConnectingToInternet();
    }

    /**
     * When pref "devicetoken" is unset, asks the push service for a token on a background thread
     * and saves it there. A failure leaves the pref unset, so a later call tries again.
     */
    public void CheckIsGetGcmToken() {
        if (LoginPreferenceManager.GetStringData(activity, "devicetoken") != null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = InstanceID.getInstance(context).getToken(SENDER_ID, TOKEN_SCOPE);
                    if (token != null) {
                        LoginPreferenceManager.SaveStringData(context, "devicetoken", token);
                    }
                } catch (IOException e) {
                    Log.e("DevicePermission", "" + e.getMessage());
                }
            }
        }).start();
    }
}
