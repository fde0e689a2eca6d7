/*
 * Shows the activity_comingsoon layout in a plain AlertDialog with no buttons or listeners wired
 * here. Each call to Show builds a new dialog and overwrites alertDialog, so calling it twice
 * stacks two dialogs.
 */
package torsavio.yarapps.com.CustomViews;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import torsavio.yarapps.com.R;

public class ComingSoonDialogue {
    Context context;
    AlertDialog alertDialog;
    View view;

    public ComingSoonDialogue(Context context){
        this.context=context;
    }
    public void Show()
    {
        View confirmDialogView = LayoutInflater.from(context).inflate(R.layout.activity_comingsoon, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(confirmDialogView);
        alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // A transparent window background means only the layout's own shapes are drawn, not the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
}
