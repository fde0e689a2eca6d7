/*
 * Asks the user whether to lock one app and, on OK, writes the value 1 for its package through
 * Database and raises the PREFERENCE_ISUPDATE_DATABASE flag in LoginPreferenceManager. Show
 * inflates the appnotifier_dialogue layout, attaches the click listener and creates the
 * alertDialog that the listener later dismisses, so clicks can only be handled after Show has run.
 * The context, app name and package name are fixed by the constructor and read by both Show and
 * the listener.
 */
package torsavio.yarapps.com.CustomViews;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;

public class AppAlertDialogue {
    Context context;
    WindowManager windowManager;
    String appname=null;
    String packagename=null;
    AlertDialog alertDialog;
    View view;


    public  AppAlertDialogue(Context context,String appname,String packagename){
        this.context=context;
        this.appname=appname;
        this.packagename=packagename;
    }
    public void Show()
    {
        View confirmDialogView = LayoutInflater.from(context).inflate(R.layout.appnotifier_dialogue, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(confirmDialogView);
        Button btncancel=(Button)confirmDialogView.findViewById(R.id.btn_cancel);
        Button btnok=(Button)confirmDialogView.findViewById(R.id.btn_ok);
        btncancel.setOnClickListener(onClickListener);
        btnok.setOnClickListener(onClickListener);
        CustomTextview txt_message = (CustomTextview) confirmDialogView.findViewById(R.id.txt_message);
        // The message is built by plain concatenation, so a null appname shows as the text "null".
        txt_message.setText("Do you want to lock "+appname+" ?");
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // TYPE_SYSTEM_ALERT makes the dialog a system overlay window, so it can appear over other
        // apps even when context is not an activity; the platform requires the overlay permission
        // for this window type.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }
    /**
     * Acts only when both windowManager and view are set; after removing the view it clears both
     * fields, so a second call does nothing.
     */
    public void finish() {
        if (windowManager != null && view != null) {
            windowManager.removeView(view);
            windowManager = null;
            view = null;
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both buttons share this listener and are told apart by view id. Each OK press opens
            // a new Database before writing and closes it after.
            if (view.getId() == R.id.btn_ok) {
                Database database = new Database(context);
                database.Open();
                database.UpdateRecord(packagename, 1);
                database.Close();
                // Raised after the record is written and the database closed, so anything reading
                // the flag sees the finished write.
                LoginPreferenceManager.SavebooleanData(context, Utills.PREFERENCE_ISUPDATE_DATABASE, true);
                alertDialog.dismiss();
            }
            else if(view.getId()==R.id.btn_cancel)
            {
               alertDialog.dismiss();
            }

        }
    };


}
