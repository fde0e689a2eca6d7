/*
 * Shows a PIN entry screen, with a stored theme background if there is one, and checks the entry
 * against the "password" preference that CheckLockPermission saves. initView loads the theme and
 * binds the views, and it must run before CallBackPinView, which attaches the check to btnOk. On a
 * match, the screen either asks ShortCutUpdateService to activate the profile named in the
 * "ProfileName" extra or opens SlidingDrawer, and it finishes in both cases. The forgot-password
 * link replaces this screen with ForgotPAssword.
 */
package torsavio.yarapps.com.lockactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.theme.StorageManager;
import torsavio.yarapps.com.classes.ThemeItem;
import torsavio.yarapps.com.security.ForgotPAssword;
import torsavio.yarapps.com.services.ShortCutUpdateService;
import torsavio.yarapps.com.slidingmenudrawer.SlidingDrawer;

/**
 * PIN lock screen, the twin of PatternLockActivity. A matching PIN either activates the profile
 * named in the intent or opens the main drawer, and the screen then closes.
 */
public class PinLockActivity extends AppCompatActivity {
    protected ImageView imgAppicon;
    protected TextView txtAppname;
    protected EditText edtPin;
    protected Button btnOk;

    LinearLayout rootview;
    TextView txt_forgotpassword;
    /**
     * Read from the intent only after a correct PIN; null means a plain unlock.
     */
    String ProfileName = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pin_lock);
        initView();
        CallBackPinView();

    }

    private void initView() {
        rootview = (LinearLayout) findViewById(R.id.rootview);

        // The database is opened, queried once and closed before the bitmap is loaded, so it is
        // not held open while the image is read.
        Database database = new Database(getApplicationContext());
        database.Open();
        // A stored theme background is applied only if a theme row exists for PINLOCK.
        ThemeItem item = database.tbltheme_GetThemeDetails(Utills.PINLOCK);
        database.close();
        if (item != null) {
            StorageManager storageManager = new StorageManager(getApplicationContext());
            Bitmap bitmap = storageManager.loadImageFromStorage(item.getBackground());
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // setBackground exists only from API 16 (Jelly Bean); older devices take
            // setBackgroundDrawable instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                rootview.setBackground(drawable);
            } else {
                rootview.setBackgroundDrawable(drawable);
            }
        }

        imgAppicon = (ImageView) findViewById(R.id.img_appicon);
        txtAppname = (TextView) findViewById(R.id.txt_appname);
        edtPin = (EditText) findViewById(R.id.edt_pin);
        btnOk = (Button) findViewById(R.id.btn_ok);
        imgAppicon.setImageResource(R.drawable.ic_launcher);
        txtAppname.setText(getString(R.string.app_name));

        txt_forgotpassword = (TextView) findViewById(R.id.txt_forgotpassword);
        txt_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent i = new Intent(getApplicationContext(), ForgotPAssword.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // Finishing after the start means that going back from ForgotPAssword does not
                // return to this PIN screen.
                finish();
            }
        });
    }


    private void CallBackPinView() {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception raised while checking is swallowed, and the screen stays as it is.
                try {
                    String s = edtPin.getText().toString();
                    // The field is cleared before the comparison, so after a wrong PIN it is
                    // already empty for the next try.
                    edtPin.setText("");
                    String StoredPswd = LoginPreferenceManager.GetStringData(
                            getApplicationContext(),
                            "password");
                    // The comparison ignores case, which makes no difference for digits, and an
                    // unset password preference (null) never matches.
                    if (s.equalsIgnoreCase(StoredPswd)) {
                        try {
                            // getStringExtra gives null when the extra is absent, which selects
                            // the plain unlock path below.
                            ProfileName = getIntent().getStringExtra("ProfileName");
                        } catch (Exception e) {
                        }

                        // With a ProfileName extra, the service activates that profile and this
                        // screen just closes without opening the app.
                        if (ProfileName != null) {
                            startService(new Intent(getApplicationContext(), ShortCutUpdateService.class)
                                    .putExtra("ProfileName", ProfileName));
                            Toast.makeText(getApplicationContext(), ProfileName + "  profile activate", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            final Intent i = new Intent(PinLockActivity.this, SlidingDrawer.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }

                    } else
                        Toast.makeText(getApplicationContext(), "Enter Correct Pin", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }

        });
    }
}
