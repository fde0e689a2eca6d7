/*
 * The entry activity that decides where the user goes. An "action" extra of ThemeActivity jumps
 * straight to the theme screen. A stored password sends the user directly to the lock screen
 * chosen by the "locktype" preference. Otherwise it plays a particle animation and, when it ends,
 * routes through the permission and security-question checks before the lock screen. On that
 * animated path it also disables its own launcher component when the hide-icon preference is set.
 */
package torsavio.yarapps.com;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.theme.ThemeActivity;
import torsavio.yarapps.com.lockactivity.PatternLockActivity;
import torsavio.yarapps.com.lockactivity.PinLockActivity;
import torsavio.yarapps.com.particleview.ParticleView;
import torsavio.yarapps.com.permissionclass.PermissionActivity;
import torsavio.yarapps.com.security.SecurityQuestion;
import torsavio.yarapps.com.slidingmenudrawer.SlidingDrawer;

public class SplashScreen extends AppCompatActivity {
    protected ParticleView pv2;

    String action = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while reading the extra leaves action null, which falls through to the
        // other two branches.
        try {
            action = getIntent().getStringExtra("action");
        } catch (Exception e) {
        }

        if (action != null && action.equalsIgnoreCase("ThemeActivity")) {
            Intent i = new Intent(getApplicationContext(), ThemeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else if (null != LoginPreferenceManager.GetStringData(getApplicationContext(), "password")) {
            // A saved password skips the splash layout and the animation entirely.
            OpenLockScreenIfLocked();
        } else {
            // Only this branch inflates a layout; the other two finish without showing anything.
            super.setContentView(R.layout.activity_splash_screen);
            // initialize view here
            initView();

            // this code is for hide appicon from drawer menu
            if (LoginPreferenceManager.GetbooleanData(getApplicationContext(), "hideappicon")) {
                // this code is for hide appicon from drawer menu
                PackageManager p = getPackageManager();
                // The settings dialog toggles this same component. Disabling it hides the launcher
                // icon while the app keeps running.
                ComponentName componentName = new ComponentName(getApplicationContext(), SplashScreen.class);
                p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }

    }

    private void initView() {
        // Navigation is driven by the end of the animation, so Redirect runs only once the
        // particles finish.
        pv2 = (ParticleView) findViewById(R.id.pv_2);
        pv2.setOnParticleAnimListener(new ParticleView.ParticleAnimListener() {
            @Override
            public void onAnimationEnd() {
                Redirect();
            }
        });
        // The animation starts 200 ms later, through the view's message queue.
        pv2.postDelayed(new Runnable() {
            public void run() {
                pv2.startAnim();
            }
        }, 200);

    }

    /**
     * On Android 6.0 (M) and above the stored permission flag must be true first; below M only the
     * security-question flag is checked. For example, on an M device with permission granted and
     * questions set, it goes to OpenLockScreenIfLocked; with questions unset, it opens
     * SecurityQuestion instead.
     */
    public void Redirect() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISPERMISSIONGRANTED)) {
                if (LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET)) {
                    OpenLockScreenIfLocked();

                } else {
                    // open security question form here
                    Intent intent = new Intent(getApplicationContext(), SecurityQuestion.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent i = new Intent(getApplicationContext(), PermissionActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        } else {
            if (LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET)) {
                OpenLockScreenIfLocked();

            } else {
                // open security question form here
                Intent intent = new Intent(getApplicationContext(), SecurityQuestion.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Maps locktype to a screen: 0 opens the PIN lock, 1 the pattern lock, and any other value the
     * main drawer. The "Profilename" extra from this activity's intent is passed on under the key
     * "ProfileName" to either lock screen; the drawer gets no extra.
     */
    public void OpenLockScreenIfLocked() {
        String ProfileName = null;
        int type = LoginPreferenceManager.GetIntData(getApplicationContext(), "locktype");
        // If the read fails, ProfileName stays null and is still put on the lock-screen intent.
        try {
            ProfileName = getIntent().getStringExtra("Profilename");
        } catch (Exception e) {
        }
        if (type == 0) {
            Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ProfileName", ProfileName);
            startActivity(i);
            finish();
        } else if (type == 1) {
            Intent i = new Intent(getApplicationContext(), PatternLockActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("ProfileName", ProfileName);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(getApplicationContext(), SlidingDrawer.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }

}
