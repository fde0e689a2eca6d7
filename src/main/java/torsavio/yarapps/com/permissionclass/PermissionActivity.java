/*
 * Requests the runtime permissions in PERMISSIONS and moves on once every one of them is granted.
 * onCreate either redirects at once or asks for them. onRequestPermissionsResult checks all four
 * permissions again rather than reading grantResults, so after a partial grant the user stays here
 * and can use btn_allow to ask again. Redirect records ISPERMISSIONGRANTED and then opens
 * SecurityQuestion or SlidingDrawer.
 */
package torsavio.yarapps.com.permissionclass;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.security.SecurityQuestion;
import torsavio.yarapps.com.slidingmenudrawer.SlidingDrawer;

/**
 * Asks for the runtime permissions the app needs. Once all are granted it records
 * ISPERMISSIONGRANTED and goes on the way SplashScreen.Redirect would.
 */
public class PermissionActivity extends AppCompatActivity {

    static final int PERMISSION_REQUEST_CODE = 101;
    static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.PROCESS_OUTGOING_CALLS};

    Button btn_allow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        btn_allow = (Button) findViewById(R.id.btn_allow);
        btn_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskPermission();
            }
        });

        if (IsAllPermissionGranted()) {
            Redirect();
        } else {
            AskPermission();
        }
    }

    public void AskPermission() {
        // The result arrives asynchronously in onRequestPermissionsResult with
        // PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    public boolean IsAllPermissionGranted() {
        for (String permission : PERMISSIONS) {
            // Below API 23, permissions are granted at install time and report as granted here, so
            // the loop passes and onCreate redirects at once.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is checked so that results of any other permission request are ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && IsAllPermissionGranted()) {
            Redirect();
        }
    }

    /**
     * Same order as SplashScreen.Redirect: the security question first, then the main screen.
     */
    public void Redirect() {
        LoginPreferenceManager.SavebooleanData(getApplicationContext(), Utills.ISPERMISSIONGRANTED, true);
        Intent intent;
        // Once the security question has been set, the user goes straight to the main screen;
        // otherwise the user is sent to set it first.
        if (LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET)) {
            intent = new Intent(getApplicationContext(), SlidingDrawer.class);
        } else {
            intent = new Intent(getApplicationContext(), SecurityQuestion.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing removes this screen, so going back from the next one does not return here.
        finish();
    }
}
