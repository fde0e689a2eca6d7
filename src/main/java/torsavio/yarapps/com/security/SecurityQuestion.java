/*
 * Sets up the security question used for password recovery. The spinner choice is written to
 * preferences as soon as it is selected. Submitting then checks for network, stores the typed
 * answer, sets the "question set" flag and opens the main drawer screen. A separate registration
 * call posts email, device id, push token, question and answer to the server, and its handler
 * repeats the same success steps when the JSON status_code is 1.
 */
package torsavio.yarapps.com.security;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.UserEmailFetcher;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.permissionclass.DevicePermission;
import torsavio.yarapps.com.slidingmenudrawer.SlidingDrawer;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the text of the most recently selected spinner item.
     */
    String SelectedQuestion;
    Spinner spinner;
    EditText edtAnswer;
    Button btn_submit;
    TextView txt_security_title;
    ProgressDialog progress;
    DevicePermission devicePermission;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This runs before initview assigns the devicePermission field, so it builds its own
        // DevicePermission instance.
        GetGCMId();
        initview();
        SetAdapter();
        ButtonClickEvents();

    }

    private void initview() {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        progress = new ProgressDialog(this);
        devicePermission = new DevicePermission(this);

        spinner = (Spinner) findViewById(R.id.spinner1);
        // A Spinner reports its initial selection after layout, so onItemSelected also runs once
        // without a tap and stores the state of the first array item.
        spinner.setOnItemSelectedListener(this);
        txt_security_title = (TextView) findViewById(R.id.txt_security_title);
        edtAnswer = (EditText) findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);
        edtAnswer.setHint("Enter Your Answer");
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }


    private void GetGCMId() {

        DevicePermission devicePermission = new DevicePermission(this);
        devicePermission.CheckIsGetGcmToken();
    }

    private void ButtonClickEvents() {

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submitting requires network access, even though SetSecurity itself only writes
                // preferences.
                if (devicePermission.IsInternetAvailable()) {
                        SetSecurity();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.No_internet_msg), Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    /*SetAdapter*/
    public void SetAdapter() {

        String[] QuetionslistArray = getResources().getStringArray(R.array.array_question);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, QuetionslistArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
        this.spinner.setAdapter(adapter);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

        SelectedQuestion = (String) parent.getItemAtPosition(position);

        // Choosing the hint item clears the stored question to null, which SetSecurity treats as
        // no question chosen.
        if (SelectedQuestion.equalsIgnoreCase(getResources().getString(R.string.spinner_hint))) {
            LoginPreferenceManager.SaveStringData(getApplicationContext(), "securityquestion", null);
        } else {
            LoginPreferenceManager.SaveStringData(getApplicationContext(), "securityquestion", SelectedQuestion);
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    public void SetSecurity(){

        System.out.println("----Select---->"+LoginPreferenceManager.GetStringData(getApplicationContext(), "securityquestion"));

        // The question is checked before the answer. For example, with the hint selected and an
        // answer typed, the user sees select_question_msg.
        if (LoginPreferenceManager.GetStringData(getApplicationContext(), "securityquestion")!= null) {
            if (edtAnswer.getText().length() > 0) {

                System.out.println("----Answer---->");

                // The answer is stored exactly as typed; the recovery screen later compares it
                // ignoring case.
                LoginPreferenceManager.SaveStringData(getApplicationContext(), "securityanswer", edtAnswer.getText().toString());

                Toast.makeText(getApplicationContext(), "Successfully set Security Question",Toast.LENGTH_LONG).show();
                LoginPreferenceManager.SavebooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET, true);
                Intent intent = new Intent(getApplicationContext(), SlidingDrawer.class);
                // NEW_TASK is required because the intent starts from the application context.
                // finish() removes this setup screen from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_answer_msg), Toast.LENGTH_LONG).show();
            }
        }

        else{
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_question_msg), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shows a progress dialog and posts the form to BASE_URL plus "add_data" with a 60-second
     * timeout. The question and answer come from preferences, so they must be saved before this
     * call.
     */
    public void CallRegistrationApi() {

        this.progress.setMessage("Wait...");
        this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progress.setIndeterminate(false);
        this.progress.show();
        RequestParams objParam = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        objParam.put("email", UserEmailFetcher.getEmail(getApplicationContext()));
        objParam.put("device_id", telephonyManager.getDeviceId());
        objParam.put("device_token", LoginPreferenceManager.GetStringData(getApplicationContext(), "devicetoken"));
        objParam.put("question", LoginPreferenceManager.GetStringData(getApplicationContext(), "securityquestion"));
        objParam.put("answer", LoginPreferenceManager.GetStringData(getApplicationContext(), "securityanswer"));

        Log.e("===>>>", "add_data");
        client.post(Utills.BASE_URL + "add_data" , objParam, new AsynchronouseRegistrationData());
    }


    class AsynchronouseRegistrationData extends AsyncHttpResponseHandler {


        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                progress.dismiss();
                String response = new String(responseBody);
                JSONObject resobj = new JSONObject(response);
                // status_code 1 repeats the local success path. Any other code clears the stored
                // question, so the user has to select it again.
                if (resobj.getInt("status_code") == 1) {
                    Toast.makeText(getApplicationContext(), "Successfully set Security Question",Toast.LENGTH_LONG).show();
                    LoginPreferenceManager.SavebooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET, true);
                    Intent intent = new Intent(getApplicationContext(), SlidingDrawer.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                }else{
                    LoginPreferenceManager.SaveStringData(getApplicationContext(), "securityquestion", null);
                }

            } catch (Exception e) {
            }
        }

        /**
         * A failure only dismisses the progress dialog; no message is shown.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            if (progress != null) {
                progress.dismiss();
            }
        }
    }

}
