package torsavio.yarapps.com.bg_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;

/**
 * Registered by TimerService for SCREEN_ON and SCREEN_OFF. Screen off pauses the app watcher and
 * clears the lock status, so an app that was unlocked asks again; screen on resumes the watcher.
 */
public class ScreenLockUnlockReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppsLock.getInstance().pause();
            LoginPreferenceManager.SavebooleanData(context, Utills.PREFERENCE_APP_LOCKEDORNOT_STATUS, false);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            AppsLock.getInstance().resume();
        }
    }
}
