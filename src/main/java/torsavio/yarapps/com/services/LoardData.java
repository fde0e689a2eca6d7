/*
 * Loads every user profile from the Database on the worker thread and passes the list to
 * ProfileActivity.ProfileHandler as message 1. Any exception, including one from opening the
 * database, ends handling quietly without sending a message.
 */
package torsavio.yarapps.com.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.applockmenubar.applock.userprofile.ProfileActivity;
import torsavio.yarapps.com.classes.UserProfile;

public class LoardData extends IntentService {
    Database database;
    ArrayList<UserProfile> datarray =new ArrayList<>();
    public LoardData(String name) {
        super(name);
    }
    public LoardData() {
        super("LoardData");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            database=new Database(getApplicationContext());
            database.Open();
            // Replaces the empty default list with the database result, and that result object
            // becomes the message payload.
            datarray=database.Tbluserprofile_GetAllProfileList();
            Log.e("==Dta=>>",""+datarray.toString());

            Message message =new Message();
            message.what=1;
            message.obj=datarray;
            ProfileActivity.ProfileHandler.sendMessage(message);
        }catch (Exception e){

        }
    }
}
