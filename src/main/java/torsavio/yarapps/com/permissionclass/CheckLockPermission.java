/*
 * Walks the user through setting the app lock in two stages. onResume shows either the
 * usage-access prompt or the lock setup, depending on IsUsageAccessGranted. In setup,
 * SelectLockType switches between the PIN field with its OK button and the Lock9View pattern grid.
 * Both feed OnEntry, which keeps the first value in firstEntry and compares the second with it. A
 * match stores "password", "locktype" and "activelocker" through LoginPreferenceManager, starts
 * TimerService with "START" and closes the screen; a mismatch starts the entry over.
 */
package torsavio.yarapps.com.permissionclass;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.bg_service.TimerService;
import torsavio.yarapps.com.takwolf.android.lock9.Lock9View;

/**
 * Sets the lock. Usage access must be granted first, because AppsLock reads usage stats. Then
 * the user picks PIN or pattern and enters it twice; on a match the password and lock type are
 * saved and the locker is started.
 */
public class CheckLockPermission extends AppCompatActivity implements View.OnClickListener {

    /**
     * These values are what gets saved as the "locktype" preference, so changing them changes what
     * settings already saved mean.
     */
    static final int LOCKTYPE_PIN = 0;
    static final int LOCKTYPE_PATTERN = 1;

    LinearLayout layout_usageaccess, layout_setlock;
    Button btn_usageaccess, btn_pin, btn_pattern, btn_pinok;
    TextView txt_lockmessage;
    EditText edt_pin;
    Lock9View lock9View;

    int locktype = LOCKTYPE_PIN;
    /**
     * The first entry, waiting for its confirmation; null while nothing has been entered.
     */
    String firstEntry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_lock_permission);

        layout_usageaccess = (LinearLayout) findViewById(R.id.layout_usageaccess);
        layout_setlock = (LinearLayout) findViewById(R.id.layout_setlock);
        btn_usageaccess = (Button) findViewById(R.id.btn_usageaccess);
        btn_pin = (Button) findViewById(R.id.btn_pin);
        btn_pattern = (Button) findViewById(R.id.btn_pattern);
        btn_pinok = (Button) findViewById(R.id.btn_pinok);
        txt_lockmessage = (TextView) findViewById(R.id.txt_lockmessage);
        edt_pin = (EditText) findViewById(R.id.edt_pin);
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);

        btn_usageaccess.setOnClickListener(this);
        btn_pin.setOnClickListener(this);
        btn_pattern.setOnClickListener(this);
        btn_pinok.setOnClickListener(this);
        // The pattern view reports each finished drag as a string of node digits, such as "1235",
        // and that string goes through the same two-step entry as a PIN.
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                OnEntry(password);
            }
        });

        // Starts in PIN mode with its prompt set; onResume then decides which of the two layouts
        // is visible.
        SelectLockType(LOCKTYPE_PIN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so coming back from the settings screen shows the lock setup.
        boolean granted = IsUsageAccessGranted();
        layout_usageaccess.setVisibility(granted ? View.GONE : View.VISIBLE);
        layout_setlock.setVisibility(granted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_usageaccess) {
            // If no activity handles this settings action, startActivity throws, and the catch
            // shows a toast instead.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Usage access settings not found", Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.btn_pin) {
            SelectLockType(LOCKTYPE_PIN);
        } else if (view.getId() == R.id.btn_pattern) {
            SelectLockType(LOCKTYPE_PATTERN);
        } else if (view.getId() == R.id.btn_pinok) {
            // The text is trimmed, and a blank entry is refused without touching firstEntry, so
            // spaces alone never count as a first or second entry.
            String pin = edt_pin.getText().toString().trim();
            edt_pin.setText("");
            if (pin.length() > 0) {
                OnEntry(pin);
            } else {
                Toast.makeText(getApplicationContext(), "Enter PIN", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Below Lollipop there is no usage access to grant.
     */
    public boolean IsUsageAccessGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Only MODE_ALLOWED counts as granted here; any other mode, or an exception, keeps the
            // usage-access prompt on screen.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the entry views of the chosen type and starts the entry over.
     */
    public void SelectLockType(int type) {
        // Switching type clears firstEntry through StartOver, so a PIN can never be confirmed with
        // a pattern or the other way round.
        locktype = type;
        boolean pin = type == LOCKTYPE_PIN;
        edt_pin.setVisibility(pin ? View.VISIBLE : View.GONE);
        btn_pinok.setVisibility(pin ? View.VISIBLE : View.GONE);
        lock9View.setVisibility(pin ? View.GONE : View.VISIBLE);
        StartOver();
    }

    public void StartOver() {
        firstEntry = null;
        edt_pin.setText("");
        txt_lockmessage.setText(locktype == LOCKTYPE_PIN ? "Enter new PIN" : "Draw new pattern");
    }

    /**
     * The first entry is kept; the second must match it, else both are dropped.
     */
    public void OnEntry(String value) {
        if (firstEntry == null) {
            firstEntry = value;
            txt_lockmessage.setText(locktype == LOCKTYPE_PIN ? "Confirm PIN" : "Draw pattern again to confirm");
        } else if (firstEntry.equals(value)) {
            // A PIN and a pattern are stored under the same "password" key, and PinLockActivity
            // compares its entry against this key; "locktype" records which of the two kinds it
            // is.
            LoginPreferenceManager.SaveStringData(getApplicationContext(), "password", value);
            LoginPreferenceManager.SaveIntData(getApplicationContext(), "locktype", locktype);
            LoginPreferenceManager.SavebooleanData(getApplicationContext(), "activelocker", true);
            startService(new Intent(getApplicationContext(), TimerService.class).putExtra("performaction", "START"));
            Toast.makeText(getApplicationContext(), "Password set successfully", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // After a mismatch, both entries are dropped and the prompt goes back to asking for a
            // new value.
            Toast.makeText(getApplicationContext(), locktype == LOCKTYPE_PIN ? "PIN does not match, try again" : "Pattern does not match, try again", Toast.LENGTH_LONG).show();
            StartOver();
        }
    }
}
