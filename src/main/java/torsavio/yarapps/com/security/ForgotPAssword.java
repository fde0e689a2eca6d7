/*
 * Recovers access by asking the stored security question. The question saved in preferences is
 * shown, and the typed answer is compared with the saved answer, ignoring case. A match opens the
 * lock-permission screen and closes this one; a mismatch vibrates and shows a toast.
 */
package torsavio.yarapps.com.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import torsavio.yarapps.com.CustomViews.CustomButton;
import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.permissionclass.CheckLockPermission;

public class ForgotPAssword extends AppCompatActivity {

    protected CustomButton btnSubmit;
    protected EditText edtAnswer, edtQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        initView();
    }

    private void initView() {

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        edtQuestion = (EditText) findViewById(R.id.edt_question);
        edtQuestion.setTypeface(myTypeface);
        // The question comes from the "securityquestion" preference written by the setup screen.
        edtQuestion.setText(LoginPreferenceManager.GetStringData(getApplicationContext(), "securityquestion"));

        edtAnswer = (EditText) findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);

        btnSubmit = (CustomButton) findViewById(R.id.btn_submit);
        ButtonClickEvents();
    }


    private void ButtonClickEvents() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String answer = edtAnswer.getText().toString();
                // equalsIgnoreCase is false against a null stored answer, so no answer matches
                // until one has been saved.
                if (answer.equalsIgnoreCase(LoginPreferenceManager.GetStringData(ForgotPAssword.this.getApplicationContext(), "securityanswer"))) {

                    Intent i = new Intent(getApplicationContext(), CheckLockPermission.class);
                    // NEW_TASK is needed because the intent is started from the application
                    // context. Finishing keeps Back from returning here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    ForgotPAssword.this.finish();

                } else {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // A 200 ms vibration accompanies the error toast.
                    v.vibrate(200);
                    Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}
