/*
 * Brings back the hidden launcher entry and opens it. It reacts to two broadcasts: an outgoing
 * call to one fixed dial string, or a secret-code broadcast. In either case it acts only when the
 * "hideappicon" preference is true, then re-enables the SplashScreen component and starts it in a
 * new task. The preference is left true, so SplashScreen can disable the component again on its
 * animated path.
 */
package torsavio.yarapps.com;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import torsavio.yarapps.com.Utility.LoginPreferenceManager;

public class LaunchAppDial extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(intent.getAction())) {
			String pnumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// Only this exact dial string triggers the unhide; any other number is dialed as
			// normal.
			if (pnumber.equalsIgnoreCase("*#*#52525#*#*")) {
				boolean ishide = LoginPreferenceManager.GetbooleanData(context, "hideappicon");
				if (ishide) {
					PackageManager p = context.getPackageManager();
					ComponentName componentName = new ComponentName(context, SplashScreen.class);
					// DONT_KILL_APP keeps the running process alive while the launcher component
					// changes state.
					p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

					Intent actionIntent = new Intent(context, SplashScreen.class);
					// The new-task flag is needed because a receiver's context is not an activity.
					actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(actionIntent);

					// Clearing the result data of the outgoing-call broadcast cancels the call, so
					// the code string is never actually dialed.
					setResultData(null);
				}
			}

		} else if ("android.provider.Telephony.SECRET_CODE".equalsIgnoreCase(intent.getAction())) {
			// Does the same unhide and launch as the dial path, but there is no call to cancel
			// here.
			boolean ishide = LoginPreferenceManager.GetbooleanData(context, "hideappicon");
			if (ishide) {
				PackageManager p = context.getPackageManager();
				ComponentName componentName = new ComponentName(context, SplashScreen.class);
				p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

				Intent actionIntent = new Intent(context, SplashScreen.class);
				actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(actionIntent);
			}
		}
	}
}
