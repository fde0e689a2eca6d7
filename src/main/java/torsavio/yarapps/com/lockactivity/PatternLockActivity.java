/*
 * Lock screen that asks for a drawn pattern and compares it with the password saved in
 * preferences. onCreate runs initView, which applies the pattern-lock theme background from the
 * database and wires the forgot-password link, then CallBackLockView registers the check on the
 * pattern view. On a match, an intent carrying ProfileName starts ShortCutUpdateService for that
 * profile and closes; without the extra it opens SlidingDrawer. A wrong pattern shows a toast and
 * keeps the screen open.
 */
package torsavio.yarapps.com.lockactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import torsavio.yarapps.com.takwolf.android.lock9.Lock9View;

public class PatternLockActivity extends AppCompatActivity {
    protected ImageView imgAppicon;
    protected TextView txtAppname;
    protected Lock9View lock9View;

    LinearLayout rootview;
    Database database;
    TextView txt_forgotpassword;
    /**
     * Filled from the launching intent's ProfileName extra, and only after a correct pattern.
     */
    String ProfileName = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pattern_lock);
        initView();
        CallBackLockView();

    }

    private void initView() {
        rootview = (LinearLayout) findViewById(R.id.rootview);

        // This local variable hides the database field, which stays unset.
        Database database = new Database(getApplicationContext());
        database.Open();
        ThemeItem item = database.tbltheme_GetThemeDetails(Utills.PATTERNLOCK);
        database.close();
        // When no theme row exists for the pattern lock, the layout keeps its own background.
        if (item != null) {
            StorageManager storageManager = new StorageManager(getApplicationContext());
            // The theme's background value is handed to StorageManager, which loads the bitmap
            // used for the root view.
            Bitmap bitmap = storageManager.loadImageFromStorage(item.getBackground());
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // setBackground needs API 16 (Jelly Bean); older devices use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                rootview.setBackground(drawable);
            } else {
                rootview.setBackgroundDrawable(drawable);
            }
        }

        imgAppicon = (ImageView) findViewById(R.id.img_appicon);
        txtAppname = (TextView) findViewById(R.id.txt_appname);
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        imgAppicon.setImageResource(R.drawable.ic_launcher);
        txtAppname.setText(getString(R.string.app_name));

        txt_forgotpassword = (TextView) findViewById(R.id.txt_forgotpassword);
        txt_forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent i = new Intent(getApplicationContext(), ForgotPAssword.class);
                // The lock screen is finished after starting the recovery screen, so Back does not
                // return to it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
    }


    private void CallBackLockView() {
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String s) {
                try {
                    String StoredPswd = LoginPreferenceManager.GetStringData(
                            getApplicationContext(),
                            "password");
                    // The drawn pattern string is compared case-insensitively; if no password is
                    // stored, equalsIgnoreCase gets null, returns false and the toast is shown.
                    if (s.equalsIgnoreCase(StoredPswd)) {
                        try {
                            ProfileName = getIntent().getStringExtra("ProfileName");
                        } catch (Exception e) {
                        }

                        // The presence of the extra picks the flow: switching profile in the
                        // background versus opening the main drawer screen.
                        if (ProfileName != null) {
                            startService(new Intent(getApplicationContext(), ShortCutUpdateService.class)
                                    .putExtra("ProfileName", ProfileName));
                            Toast.makeText(getApplicationContext(), ProfileName + "  profile activate", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            final Intent i = new Intent(PatternLockActivity.this, SlidingDrawer.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }

                    } else
                        Toast.makeText(getApplicationContext(), "Enter Correct Pattern", Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }

        });
    }
}
