/*
 * Collects a profile name and stores the given data list under it in the user profile table,
 * either as a new profile or by updating or renaming the one passed as pname. The Database is
 * opened in the constructor and closed by the dismiss listener set in Show, so a dialog that is
 * built but never shown leaves it open. Each successful save finishes the hosting activity. The
 * list is stored in its toString form, for example a list holding a and b is saved as "[a, b]".
 */
package torsavio.yarapps.com.CustomViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;

public class ProfileDialogue {

    Activity context;
    AlertDialog alertDialog;
    EditText profilename;
    Database database;
    /**
     * The empty list is replaced by the constructor argument.
     */
    ArrayList<String> datarray = new ArrayList<String>();
    /**
     * A null value means a new profile is being created; a non-null value means an existing
     * profile is being edited or renamed.
     */
    String ExistingProfileName=null;
    public ProfileDialogue(Activity context,ArrayList<String> array, String pname) {
        this.context = context;
        this.datarray=array;
        this.ExistingProfileName=pname;
        database=new Database(context);
        // Opened once here, reused for every button press and closed when the dialog is dismissed.
        database.Open();
    }
    public void Show() {
        View confirmDialogView = LayoutInflater.from(context).inflate(R.layout.profile_dialogue, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(confirmDialogView);
        Button cancel=(Button)confirmDialogView.findViewById(R.id.btn_cancel);
        Button ok=(Button)confirmDialogView.findViewById(R.id.btn_ok);
        cancel.setOnClickListener(onClickListener);
        ok.setOnClickListener(onClickListener);
        profilename=(EditText) confirmDialogView.findViewById(R.id.txt_editext);
        // The font is loaded from assets on each Show; if the file is missing, createFromAsset
        // throws.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
        profilename.setTypeface(myTypeface);
        if(ExistingProfileName!=null) {
            profilename.setText(ExistingProfileName);
            // Puts the cursor after the prefilled name.
            profilename.setSelection(profilename.getText().length());

        }
        alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                database.Close();
            }
        });
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_ok) {
                // The name is trimmed first, so input of only spaces counts as empty.
                if(profilename.getText().toString().trim().length()>0) {
                    if (ExistingProfileName != null) {
                        // Case and surrounding spaces are ignored, so editing "Work" to " work "
                        // only updates the stored data under the old name "Work".
                        if (ExistingProfileName.equalsIgnoreCase(profilename.getText().toString().trim())) {
                            Log.e("===Array Data=>",""+datarray.toString());
                            database.TblUserprofile_UpdeProfileData(ExistingProfileName,datarray.toString());
                            context.finish();
                        } else {
                            // A new name is first checked for a clash; the rename is then done as
                            // delete of the old row followed by insert with third argument 0.
                            if (!database.TblUserprofile_IsProfileExist(profilename.getText().toString().trim())) {
                                database.TblUserprofile_DeleteProfile(ExistingProfileName);
                                database.Tbluserprofile_InsertData(profilename.getText().toString().trim(), datarray.toString(), 0);
                                context.finish();
                            } else {
                                Toast.makeText(context, "This name profile is already exist", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (!database.TblUserprofile_IsProfileExist(profilename.getText().toString().trim())) {
                        database.Tbluserprofile_InsertData(profilename.getText().toString().trim(), datarray.toString(), 0);
                        context.finish();
                    } else {
                        Toast.makeText(context, "This name profile is already exist", Toast.LENGTH_LONG).show();
                    }
                    // This runs on every non-blank path, including both clash paths, so the dialog
                    // closes and the database is closed through the dismiss listener even when
                    // nothing was saved.
                    alertDialog.dismiss();
                }
                else
                {
                    // An empty or blank name leaves the dialog open.
                    Toast.makeText(context,"Enter profile name",Toast.LENGTH_LONG).show();
                }

            }
            else if(view.getId()==R.id.btn_cancel)
            {
                alertDialog.dismiss();
            }

        }
    };
}
