/*
 * Shows an information dialog from permission_information_layout with Cancel, OK and a "never ask"
 * checkbox. Show creates the Dialog, sets its content and then calls initView, which looks up the
 * widgets and attaches listeners, so the widget fields stay null until Show runs. Both buttons
 * only dismiss the dialog. The checkbox state is written to the ISASKPERMISSIONDIALOGUE preference
 * on every change, so it is kept even if the user then presses Cancel.
 */
package torsavio.yarapps.com.CustomViews;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;

public class PermissionDialogue implements View.OnClickListener {
    Activity context;
    Dialog dialog;


    /*Widgets*/
    protected CustomButton btnCancel;
    protected CustomButton btnOk;
    protected CheckBox chkNeverask;

    protected View rootView;
    /**
     * Stores the new state on each flip, so ticking and then unticking leaves false saved.
     */
    CompoundButton.OnCheckedChangeListener OnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                LoginPreferenceManager.SavebooleanData(context, Utills.ISASKPERMISSIONDIALOGUE, true);
            } else {
                LoginPreferenceManager.SavebooleanData(context, Utills.ISASKPERMISSIONDIALOGUE, false);
            }
        }
    };
    public PermissionDialogue(Activity context)
    {
        this.context=context;

    }

    public void Show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permission_information_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // setCancelable(false) below stops the default back-key cancel, so this listener is what
        // lets Back close the dialog.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Key events that were canceled are ignored, and every key other than Back is
                // passed on by returning false.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && !event.isCanceled()) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Must run after setContentView, otherwise findViewById returns null and attaching the
        // listeners throws.
        initView(dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touches outside and the default back handling no longer close the dialog; only the
        // buttons and the key listener above do.
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            dialog.dismiss();
        } else if (view.getId() == R.id.btn_ok) {
           dialog.dismiss();
        } else if (view.getId() == R.id.chk_Neverask) {
        }
    }

    private void initView(Dialog dialog) {
        btnCancel = (CustomButton) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(PermissionDialogue.this);
        btnOk=(CustomButton)dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(PermissionDialogue.this);
        chkNeverask = (CheckBox) dialog.findViewById(R.id.chk_Neverask);
        chkNeverask.setOnCheckedChangeListener(OnCheckedChangeListener);

    }
}
