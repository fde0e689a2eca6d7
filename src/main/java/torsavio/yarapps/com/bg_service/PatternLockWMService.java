/*
 * Shows the pattern lock as a full-screen overlay window added through WindowManager from a
 * service, instead of as an activity. A start with action "lock" removes any current overlay and
 * adds a new one for the given package. Action "unlock", or no action at all, removes the overlay
 * and stops the service. The overlay checks drawn patterns against the stored "password"
 * preference and removes itself on a match. After each mismatch, CameraFuncation takes a picture
 * 300 ms later when camera and storage permissions are granted.
 */
package torsavio.yarapps.com.bg_service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import torsavio.yarapps.com.Intruderselfy.CameraFuncation;
import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.takwolf.android.lock9.Lock9View;

public class PatternLockWMService extends Service {

    /**
     * Root of the attached overlay; it is null again after finish removes it.
     */
    View view;
    WindowManager windowManager;
    WindowManager.LayoutParams params;
    LayoutInflater inflater;
    Lock9View lock9View;
    ImageView appicon;
    TextView appname;
    String applicationname = null;
    Drawable icon;
    String currentpackagename;
    LinearLayout linearLayout;
    private SurfaceView surfaceView;
    private CameraFuncation cameraFuncation;
    /**
     * Wrong-try counter; it is reset right after being raised, so every wrong pattern reaches the
     * picture step.
     */
    int passwordTry = 0;

    // Removes the overlay and sends the user to the home screen
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        // A null intent throws here and is caught, so it is handled like a missing action and
        // falls through to unlock.
        try {
            action = intent.getStringExtra("action");
            currentpackagename = intent.getStringExtra("packagename");
        } catch (Exception ex) {

        }

        if (action == null) {
            action = "unlock";
        }
        if (action.equalsIgnoreCase("lock")) {
            // A lock command while an overlay is shown replaces it, so the earlier one is removed first.
            finish();
            LoadLayout();
        } else if (action.equalsIgnoreCase("unlock")) {
            finish();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void LoadLayout() {

        inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the window manager, not a layout, holds this view.
        view = inflater.inflate(R.layout.window_manager_layout, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(TimerService.backgroundimage);
        } else {
            view.setBackgroundDrawable(TimerService.backgroundimage);
        }
        lock9View = (Lock9View) view.findViewById(R.id.lock_9_view);
        appicon = (ImageView) view.findViewById(R.id.img_appicon);
        appname = (TextView) view.findViewById(R.id.txt_appname);
        surfaceView = (SurfaceView) view.findViewById(R.id.picSurfaceView);
        cameraFuncation = new CameraFuncation(getApplicationContext(), surfaceView);

        // Hides the status and navigation bars while the overlay is up; from Honeycomb up to Ice
        // Cream Sandwich, the bars are only dimmed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // TYPE_PHONE is a system overlay type that lets a service draw above other apps; it
        // requires the SYSTEM_ALERT_WINDOW permission.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE keeps key input, such as Back, going to the window below, while the
        // full-size window still receives touches on the pattern.
        params.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The overlay appears here; finish removes it through the same windowManager reference.
        windowManager.addView(view, params);


        try {

            try {
                // If the package is unknown, icon and applicationname keep their previous values,
                // which are null on the first load.
                ApplicationInfo app = getPackageManager().getApplicationInfo(currentpackagename, 0);
                icon = getPackageManager().getApplicationIcon(app);
                applicationname = getPackageManager().getApplicationLabel(app).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appicon.setImageDrawable(icon);
            appname.setText(applicationname);
        } catch (Exception ex) {

        }


        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {

                try {
                    String StoredPswd = LoginPreferenceManager.GetStringData(getApplicationContext(), "password");
                    // A match removes the overlay but leaves the service running until an unlock
                    // command stops it.
                    if (password.equalsIgnoreCase(StoredPswd)) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter correct pattern", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                passwordTry++;
                                if (passwordTry >= 1) {
                                    passwordTry = 0;
                                    boolean permission = Grant_Permission();
                                    boolean memorypermission = Grant_Permission2();
                                    if (permission && memorypermission && cameraFuncation != null) {
                                        cameraFuncation.tackPicture(currentpackagename);
                                    }
                                }
                            }
                        }, 300);
                    }
                } catch (Exception ex) {

                }

            }
        });
    }

    /**
     * Removes the overlay once and nulls both references, so a repeat call skips removal; the
     * camera release sits in its own try because cameraFuncation is null until the first
     * LoadLayout.
     */
    public void finish() {

        if (windowManager != null && view != null) {
            windowManager.removeView(view);
            windowManager = null;
            view = null;
        }


        try {

            cameraFuncation.clearCamera();
        } catch (Exception ex) {

        }

    }

    /**
     * Returns true below Marshmallow, where permissions are granted at install; from Marshmallow
     * on, it reports whether CAMERA is granted without requesting it.
     */
    public boolean Grant_Permission() {
        boolean gra = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int grant = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (grant != PackageManager.PERMISSION_GRANTED) {

                gra = false;
            } else {
                gra = true;
            }
        }
        return gra;
    }

    /**
     * Same check for WRITE_EXTERNAL_STORAGE, which the picture step also requires.
     */
    public boolean Grant_Permission2() {
        boolean gra = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int grant = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (grant != PackageManager.PERMISSION_GRANTED) {

                gra = false;
            } else {
                gra = true;
            }
        }
        return gra;
    }

}
