/*
 * Loads an image from the given path or URL and shows it in a full-screen dialog. show builds the
 * dialog from wallpaper_dialogue and starts a Download task, which fetches the bitmap through
 * Utills.getBitmapFromURL off the UI thread behind its own progress dialog. When the task finishes
 * it sets the bitmap into the dialog's ImageView. The dialog is shown while the download is still
 * running.
 */
package torsavio.yarapps.com.CustomViews;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Utills;

public class ViewImageDialogue {
    Activity context;
    Dialog dialog;
    String path;

    ProgressDialog progressDoalog;

    public ViewImageDialogue(Activity context,String path){
        this.context=context;
        this.path=path;
    }
    public void show()
    {

        progressDoalog = new ProgressDialog(context);
        progressDoalog.setMessage("Please waite....");
        progressDoalog.setTitle("Loading");

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wallpaper_dialogue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Back closes the dialog unless the key event was canceled; every other key is passed on.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && !event.isCanceled()) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });


        // The ImageView is looked up after setContentView; the task keeps it and sets the image
        // later.
        final ImageView imageView=(ImageView)dialog.findViewById(R.id.img_viewimage);
        Download download=new Download(imageView);
        // execute runs onPreExecute right away on this thread, so the task's progress dialog is
        // shown before this dialog's show call below.
        download.execute(path);

        // Writing the attributes back applies the center gravity set above.
        window.setAttributes(wlp);

        // Fills the screen, unlike the wrap-content size used in PermissionDialogue.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.show();
    }

    public class Download extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        /**
         * This is the task's own progress dialog, separate from the outer class's field with the
         * same name.
         */
        ProgressDialog progressDoalog;
        public Download(ImageView imageView)
        {
            this.imageView=imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(context);
            progressDoalog.setMessage("Please waite....");
            progressDoalog.setTitle("Loading");
            progressDoalog.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Log.e("=***Url=>",""+strings[0]);
            // Only the first argument is used; whatever the call returns, including null, is
            // passed to onPostExecute.
            return  Utills .getBitmapFromURL(strings[0]);

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The progress dialog is dismissed before the image is set; a null bitmap leaves the
            // ImageView empty.
            progressDoalog.dismiss();
            imageView.setImageBitmap(bitmap);
        }
    }
}
