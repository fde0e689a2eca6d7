/*
 * Shows the settings as a centered, full-width dialog over the given activity and keeps three
 * check boxes in step with stored boolean preferences. VisibleDialogue builds the dialog, binds
 * the views and then loads saved values into the boxes. One shared change listener writes each
 * toggle back and applies its side effect: it starts, or pauses and stops, TimerService, or it
 * disables or enables the SplashScreen launcher component. Two rows open other screens in new
 * tasks.
 */
package torsavio.yarapps.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import torsavio.yarapps.com.Intruderselfy.HackUserActivity;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.bg_service.TimerService;
import torsavio.yarapps.com.permissionclass.CheckLockPermission;

public class SettingDialogue implements View.OnClickListener {
    /**
     * The host activity; it is the context for the dialog, the preferences, the service calls and
     * the package manager.
     */
    Activity activity = null;
    Dialog dialog;
    RelativeLayout rlt_adremove;

    protected CheckBox chkActivelocker;
    protected CheckBox chk_appiconhide;
    protected CheckBox chkAppinstallalert;
    protected RelativeLayout rlt_changepassword;
    RelativeLayout rlt_hackuser;


    public SettingDialogue(Activity act) {
        this.activity = act;
    }

    /**
     * Each call builds a fresh Dialog and rebinds the view fields. The check boxes only exist, and
     * can only fire the listener, after this has run.
     */
    public void VisibleDialogue() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_setting);


        final Window window = dialog.getWindow();
        // The attributes object is changed here and set back on the window once the views are
        // initialised.
        final WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;

        // initializing view here
        initView(dialog);

        // initialize setting check-box values by default
        intializecheckboxvalue();
        window.setAttributes(wlp);
        // The layout is set after the content view so the dialog spans the full screen width and
        // wraps its height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onClick(View view) {

        // Opens the same permission-check screen as the change-password row's own listener in
        // initView.
        if (view.getId() == R.id.rlt_changepassword) {
            Intent intent=new Intent(activity, CheckLockPermission.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }

    // initialing all the view here by findviewbyId
    private void initView(Dialog dialog) {
        // All three boxes share the single listener field below, which tells them apart by view
        // id.
        chkActivelocker = (CheckBox) dialog.findViewById(R.id.chk_activelocker);
        chkActivelocker.setOnCheckedChangeListener(OnCheckedChangeListener);
        rlt_changepassword = (RelativeLayout) dialog.findViewById(R.id.rlt_changepassword);
        rlt_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CheckLockPermission.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        chk_appiconhide = (CheckBox) dialog.findViewById(R.id.chk_appiconhide);
        chk_appiconhide.setOnCheckedChangeListener(OnCheckedChangeListener);
        chkAppinstallalert = (CheckBox) dialog.findViewById(R.id.chk_appinstallalert);
        chkAppinstallalert.setOnCheckedChangeListener(OnCheckedChangeListener);

        rlt_hackuser = (RelativeLayout) dialog.findViewById(R.id.rlt_hackuser);
        rlt_hackuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, HackUserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * As a field initializer this runs at construction, so the listener exists before initView
     * attaches it.
     */
    CompoundButton.OnCheckedChangeListener OnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getId() == R.id.chk_activelocker) {
                if (isChecked) {
                    // The START extra tells TimerService what to do, and the saved flag lets
                    // ApplicationClass restart it on the next process start.
                    activity.startService(new Intent(activity, TimerService.class).putExtra("performaction", "START"));
                    LoginPreferenceManager.SavebooleanData(activity, "activelocker", true);

                } else {
                    // A PAUSE command is sent to the service first, then stopService is called for
                    // the same class.
                    activity.startService(new Intent(activity, TimerService.class).putExtra("performaction", "PAUSE"));
                    activity.stopService(new Intent(activity, TimerService.class));

                    LoginPreferenceManager.SavebooleanData(activity, "activelocker", false);
                }
            } else if (compoundButton.getId() == R.id.chk_appiconhide) {
                if (isChecked) {
                    PackageManager p = activity.getPackageManager();
                    ComponentName componentName = new ComponentName(activity, SplashScreen.class); // activity which is first time open in manifiest file which is declare as <category android:name="android.intent.category.LAUNCHER" />
                    // Disabling the launcher activity removes its icon from the app drawer.
                    // LaunchAppDial enables it again from a dial code while this preference stays
                    // true.
                    p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    LoginPreferenceManager.SavebooleanData(activity, "hideappicon", true);

                } else {
                    PackageManager p = activity.getPackageManager();
                    ComponentName componentName = new ComponentName(activity, SplashScreen.class); // activity which is first time open in manifiest file which is declare as <category android:name="android.intent.category.LAUNCHER" />
                    // Re-enabling the component puts the launcher icon back, and clearing the
                    // preference stops LaunchAppDial and SplashScreen from acting on it.
                    p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    LoginPreferenceManager.SavebooleanData(activity, "hideappicon", false);
                }
            } else if (compoundButton.getId() == R.id.chk_appinstallalert) {
                if (isChecked) {
                    // Only stored here; it is read back with a separate getter,
                    // GetbooleanAppNotify, when the dialog opens.
                    LoginPreferenceManager.SavebooleanData(activity, "appinstallalert", true);
                } else {
                    LoginPreferenceManager.SavebooleanData(activity, "appinstallalert", false);
                }
            }
        }
    };

    // initialize values here
    private void intializecheckboxvalue() {
        // The listeners are attached before these values are loaded, so any setChecked that
        // changes a box's state runs the same side effects as a user toggle. For example, a true
        // "activelocker" on an unchecked box sends START to TimerService again.
        if (LoginPreferenceManager.GetbooleanData(activity, "activelocker")) {
            chkActivelocker.setChecked(true);
        } else {
            chkActivelocker.setChecked(false);
        }

        if (LoginPreferenceManager.GetbooleanData(activity, "hideappicon")) {
            chk_appiconhide.setChecked(true);
        } else {
            chk_appiconhide.setChecked(false);
        }

        if (LoginPreferenceManager.GetbooleanAppNotify(activity, "appinstallalert")) {
            chkAppinstallalert.setChecked(true);
        } else {
            chkAppinstallalert.setChecked(false);
        }

    }

}
