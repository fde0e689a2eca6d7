/*
 * Puts the locked app's icon and label over TimerService's theme background, checks the typed PIN
 * against the "password" preference and closes on a match. onCreate reads the "action" and
 * "packagename" extras: "lock" builds the screen through LoadLayout, while "unlock" or no action
 * finishes at once. LoadLayout creates the camera helper that both the OK handler and
 * finishActivity use, so it is null whenever the layout was never built. Wrong PINs go through a
 * short delay and a permission check before a photo is taken.
 */
package torsavio.yarapps.com.bg_service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import torsavio.yarapps.com.Intruderselfy.CameraFuncation;
import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.ToastAdListener;
import torsavio.yarapps.com.Utility.Utills;

/**
 * Full-screen PIN prompt that AppsLock starts for a locked package, the twin of
 * PatternLockServiceActivity. A correct PIN closes it, and a wrong one may take a photo through
 * CameraFuncation.
 */
public class PinLockServiceActivity extends AppCompatActivity {

    EditText edtPin;
    Button btnOk;
    ImageView appicon;
    TextView appname;
    String applicationname = null;
    Drawable icon;
    String currentpackagename;
    private SurfaceView surfaceView;
    /**
     * Set only in LoadLayout, so it stays null on the "unlock" path; every use checks for null
     * first.
     */
    private CameraFuncation cameraFuncation;
    /**
     * Count of wrong tries, touched only from Handler callbacks on the main thread.
     */
    int passwordTry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock_service);

        // Stays null if reading the extras throws, which the check below turns into "unlock".
        String action = null;
        try {
            action = getIntent().getStringExtra("action");
            currentpackagename = getIntent().getStringExtra("packagename");
        } catch (Exception ex) {
        }
        // A missing action is treated as "unlock", so the prompt closes at once instead of
        // showing.
        if (action == null) {
            action = "unlock";
        }
        // The match ignores case, so "LOCK" locks as well.
        if (action.equalsIgnoreCase("lock")) {
            LoadLayout();
        } else if (action.equalsIgnoreCase("unlock")) {
            finishActivity();
        }

        // One second after creation, a one-in-three chance of loading an interstitial.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // nextInt(3) returns 0, 1 or 2, and only 1 loads an ad.
                int diceRoll = random.nextInt(3);
                if (diceRoll == 1) {
                    AdLoard();
                }
            }
        }, 1000);

    }

    public void LoadLayout() {
        LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
        // setBackground exists from API 16 (Jelly Bean); older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootview.setBackground(TimerService.backgroundimage);
        } else {
            rootview.setBackgroundDrawable(TimerService.backgroundimage);
        }
        edtPin = (EditText) findViewById(R.id.edt_pin);
        btnOk = (Button) findViewById(R.id.btn_ok);
        appicon = (ImageView) findViewById(R.id.img_appicon);
        appname = (TextView) findViewById(R.id.txt_appname);
        surfaceView = (SurfaceView) findViewById(R.id.picSurfaceView);
        // Created before the package lookup so the click handler and finishActivity can reach it
        // even if that lookup fails.
        cameraFuncation = new CameraFuncation(getApplicationContext(), surfaceView);
        try {

            try {
                // If the package is not found, icon and applicationname keep their earlier values
                // (null at first), and the icon and label show empty.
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
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String password = edtPin.getText().toString();
                    // The field is cleared before the comparison, so the next try starts empty
                    // whether this one was right or wrong.
                    edtPin.setText("");
                    String StoredPswd = LoginPreferenceManager.GetStringData(getApplicationContext(), "password");
                    // The comparison ignores case. When no "password" is stored, GetStringData
                    // returns null and equalsIgnoreCase(null) is false, so every PIN is rejected.
                    if (password.equalsIgnoreCase(StoredPswd)) {
                        finishActivity();
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Correct Pin", Toast.LENGTH_LONG).show();
                        // Every wrong PIN triggers a capture when both camera and storage
                        // permissions are granted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The counter goes from 0 to 1 and is reset to 0 in the same run,
                                // so each wrong PIN reaches the permission check.
                                passwordTry++;
                                if (passwordTry >= 1) {
                                    passwordTry = 0;
                                    // Permissions are read at capture time rather than when the
                                    // layout loads, so a grant made while the prompt is open takes
                                    // effect.
                                    boolean permission = Grant_Permission();
                                    boolean memorypermission = Grant_Permission2();
                                    if (permission && memorypermission && cameraFuncation != null) {
                                        // The photo is tagged with the package that was being
                                        // opened.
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
     * Releases the camera, if one was set up, before finishing the activity.
     */
    public void finishActivity() {
        try {
            if (cameraFuncation != null) {
                cameraFuncation.clearCamera();
            }
            // Resets the try count so a reused instance starts from zero.
            passwordTry = 0;
            finish();
        } catch (Exception ex) {

        }

    }

    /**
     * Back leaves for the home screen, not for the locked app, so the watcher locks it again the
     * next time it comes to the front.
     */
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_NEW_TASK lets the home screen open as its own task. It is started before
        // finishing so the locked app does not show in between.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finishActivity();
    }

    public boolean Grant_Permission() {
        boolean gra = true;
        // Below API 23 permissions are granted at install time, so both checks return true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gra = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
        return gra;
    }

    public boolean Grant_Permission2() {
        boolean gra = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gra = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return gra;
    }

    /**
     * Skipped once the purchase flag is set; otherwise the ad is shown as soon as it loads.
     */
    public void AdLoard() {
        // The flag reads false when unset, so ads load until a purchase is saved.
        if (LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISAPPURCHASED)) {
            return;
        }
        final InterstitialAd interstitialAds;
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        interstitialAds.loadAd(new AdRequest.Builder().build());
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Checks the load once more before show().
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }
        });


    }

}
