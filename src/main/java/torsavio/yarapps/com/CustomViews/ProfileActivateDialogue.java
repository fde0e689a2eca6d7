/*
 * Confirms activating a saved user profile, then in an AsyncTask unlocks all records and writes
 * the value 1 for each entry of the profile's data list, raising PREFERENCE_ISUPDATE_DATABASE
 * afterwards. The Database object is created in the constructor but opened only in doInBackground
 * and closed in onPostExecute, so each activation opens and closes it once. A spinner
 * ProgressDialog is shown from onPreExecute until onPostExecute.
 */
package torsavio.yarapps.com.CustomViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.classes.UserProfile;

public class ProfileActivateDialogue {
    Activity context;
    UserProfile userProfile;
    Database database;
    public ProfileActivateDialogue(Activity context, UserProfile userProfile) {
        this.context = context;
        this.userProfile = userProfile;
        database=new Database(context);
    }
    public void Show() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage("Do you want to active " + userProfile.getProfileName() + " ?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The task receives the profile's data list; the confirm dialog can be
                        // dismissed right after execute because the work continues on the
                        // background thread.
                        ProfileActivateDialogue.ActiveProfileAsync activeProfileAsync = new ProfileActivateDialogue.ActiveProfileAsync(userProfile.getProfile_data());
                        activeProfileAsync.execute();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }
    public class ActiveProfileAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Built from the outer activity when the task object is constructed, which happens on the
         * UI thread inside the click handler.
         */
        ProgressDialog progress = new ProgressDialog(context);
        /**
         * The empty list is replaced by the constructor argument; a null argument would make
         * size() throw in doInBackground.
         */
        ArrayList<String> arraylist = new ArrayList<String>();

        public ActiveProfileAsync(ArrayList<String> arraylist) {
            this.arraylist = arraylist;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progress.setMessage("Wait...");
            this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progress.setIndeterminate(false);
            this.progress.show();

        }

        protected Void doInBackground(Void[] voids) {
            database.Open();
            // The unlock runs before the loop, so the per-entry writes come after it; for an empty
            // list only the unlock happens.
            database.UnLockAllRecord();
            for (int i = 0; i < this.arraylist.size(); i++) {
                database.UpdateRecord(this.arraylist.get(i), 1);
            }
            // A running lock service rereads its locked list once this is raised.
            LoginPreferenceManager.SavebooleanData(context, Utills.PREFERENCE_ISUPDATE_DATABASE, true);
            return null;


        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissing fails when the activity is already gone; the database is closed and the
            // success toast shown all the same.
            try {
                this.progress.dismiss();

            } catch (Exception e) {

            }
            // Closing happens on the UI thread once the background writes have finished.
            database.close();
            Toast.makeText(context, "Successfully active profile", Toast.LENGTH_SHORT).show();
        }
    }
}
