/*
 * Shows the files in the vault folder as a grid, lets the user tap to select them, and moves the
 * selection back out. UnHideAllVideos starts UnlockVideos with a copy of UnHideVideosList. The
 * task reads the name-to-original-path map that the hiding side saved, and moves each file to its
 * recorded folder or a default one. It adds a MediaStore row for each restored file and broadcasts
 * a media scan. On the main thread it then drops restored paths from the grid and resets the
 * selection. Intialization creates the selection list, the vault folder and its .nomedia marker,
 * and the constructor calls it before any bind.
 */
package torsavio.yarapps.com.adapters.videovault;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;

public class VideoVaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<String> objects = new ArrayList<>();
    Activity activity;
    /**
     * Paths selected for restore. Intialization swaps in a new empty list, and the task works on
     * its own copy.
     */
    ArrayList<String> UnHideVideosList;

    public VideoVaultAdapter(Activity activity) {
        this.activity = activity;
        Intialization();
    }

    public void Addall(ArrayList<String> itemdata) {
        this.objects.clear();
        this.objects.addAll(itemdata);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayhide_video_adapter, null);
        VideoVaultAdapter.ViewHolder viewHolder = new VideoVaultAdapter.ViewHolder(view);
        ResizeLayout(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {

        final ViewHolder holder = (ViewHolder) holders;
        // Recycled holders keep the last item's overlay, so it is hidden before the selection
        // check below.
        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
        // Toggles the tapped path, using the position captured at bind time: an unselected path is
        // added and its overlay shown, and a selected one is removed and its overlay hidden.
        holder.img_hidevideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objects.size() > 0) {
                    if (UnHideVideosList.contains(objects.get(position))) {
                        UnHideVideosList.remove(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                        Log.e("=>>Remove","=+"+objects.get(position)+"Position->"+position);
                    } else {
                        UnHideVideosList.add(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                        Log.e("=>>Add","=+"+objects.get(position)+"Position->"+position);
                    }
                } else {
                    UnHideVideosList.add(objects.get(position));
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                    Log.e("=>>Add","=+"+objects.get(position)+"Position->"+position);
                }
            }
        });
        // Exceptions are swallowed, and the overlay stays hidden.
        try {
            if (UnHideVideosList.size() > 0) {
                if (UnHideVideosList.contains(objects.get(position))) {
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                } else {
                    holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // crossFade(0) gives a zero-length fade, so the thumbnail replaces the placeholder at
        // once.
        Uri imageUri = Uri.fromFile(new File(objects.get(position)));
        Glide
                .with(activity)
                .load(imageUri)
                .centerCrop()
                .placeholder(R.drawable.background_album_placeholder)
                .crossFade(0)
                .into(holder.img_hidevideos);

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * The overlay is made non-clickable and not focusable in touch mode, so taps reach the
     * thumbnail's toggle listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;
        RelativeLayout relativeLayout_selected_bg;
        ImageView img_hidevideos, selected_img;

        public ViewHolder(View view) {
            super(view);
            img_hidevideos = (ImageView) view.findViewById(R.id.img_hidevideo);
            selected_img = (ImageView) view.findViewById(R.id.selected_img);
            frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
            relativeLayout_selected_bg = (RelativeLayout) view.findViewById(R.id.relativelayout_bg);
            relativeLayout_selected_bg.setClickable(false);
            relativeLayout_selected_bg.setFocusableInTouchMode(false);

        }
    }

    /**
     * Does nothing if a directory is already there; otherwise it calls mkdirs and only prints the
     * result. The caller goes on either way, and a failed mkdirs then leaves the rename and the
     * copy to fail.
     */
    public void createdir(String dirpath) {
        File dir = new File(dirpath);
        if (dir.exists() && dir.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copy routine as the hiding side. Equal absolute paths return true with no I/O, dst is
     * truncated and filled in 1024-byte chunks, and IOException is passed up.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        boolean isDone = false;
        if (!src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            // Both streams are closed on every way out, an I/O error included.
            try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
            }
            isDone = true;
            return isDone;
        }
        return true;
    }

    /**
     * Also ensures the .nomedia marker exists in the vault, on each construction and after each
     * restore run.
     */
    public void Intialization() {
        UnHideVideosList = new ArrayList<>();
        File f = new File(Utills.SDCARD_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        CreateNomediaFile();
    }

    /**
     * Cell frame width is Utills.getWidth(50f) minus 5 pixels and its height
     * Utills.getHeight(30f); the tick is a centred square Utills.getWidth(8f) wide.
     */
    public void ResizeLayout(ViewHolder holders) {
        int space = (Utills.getWidth(50f)) - 5;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(space, Utills.getHeight(30f));
        holders.frameLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utills.getWidth(8f), Utills.getWidth(8f));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holders.selected_img.setLayoutParams(layoutParams1);
    }

    public void UnHideAllVideos() {
        // Passes a copy, so taps while the task runs cannot change the list it walks.
        new UnlockVideos(new ArrayList<>(UnHideVideosList)).execute();
    }

    /**
     * Removes the first matching string for each given path from the grid data; it is called from
     * onPostExecute on the main thread.
     */
    public void RefreshAdapter(ArrayList<String> array) {
        for (int i = 0; i < array.size(); i++) {
            objects.remove(array.get(i));
        }
    }

    public class UnlockVideos extends AsyncTask<Void, Void, Void> {

        /**
         * Created with the task, shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progress = new ProgressDialog(activity);

        ArrayList<String> VideoList;
        /**
         * Vault file name mapped to the original absolute path, as saved under
         * Utills.ACTULVIDEOSPATHLIST.
         */
        HashMap<String, String> VideoPathList;
        // The vault paths that really left the vault; only these leave the grid.
        ArrayList<String> restored = new ArrayList<>();
        Gson gson;

        /**
         * Reads and parses the preference on the thread that builds the task, before execute is
         * called; the second parse exists only for the log.
         */
        public UnlockVideos(ArrayList<String> VideoList) {
            this.VideoList = VideoList;
            this.gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            try {
                // If the preference is missing or fails to parse, VideoPathList stays null, and
                // every file falls back to the default folder below.
                this.VideoPathList = gson.fromJson(LoginPreferenceManager.GetStringData(activity, Utills.ACTULVIDEOSPATHLIST), type);
                Log.e("===>>>ActualPath List", "" + gson.fromJson(LoginPreferenceManager.GetStringData(activity, Utills.ACTULVIDEOSPATHLIST), type));
            } catch (Exception e) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < VideoList.size(); i++) {
                File fileInVault = new File(VideoList.get(i));
                String orgPath = null;
                Log.e("old path", "" + VideoList.get(i));
                try {
                    // A null map throws here and the exception is swallowed; a name missing from
                    // the map gives null. Either way orgPath stays empty and the default folder is
                    // used.
                    orgPath = VideoPathList.get(fileInVault.getName());
                } catch (Exception e) {
                }
                Log.e("orgPath", "" + orgPath);
                String parentDir;
                // With no recorded original, the video is restored into a TorsaVio folder at
                // the external storage root.
                if (!TextUtils.isEmpty(orgPath)) {
                    File file = new File(orgPath);
                    parentDir = file.getParent();
                } else {
                    // Example: with no recorded path, a vault file is restored under the TorsaVio
                    // folder at the external storage root, keeping its name.
                    parentDir = Environment.getExternalStorageDirectory().getPath() + "/" + "TorsaVio";
                }
                Log.e("parentDir", "" + parentDir);
                // Creates the target folder, so a restore works even after the original folder has
                // been removed.
                createdir(parentDir);
                // A known original comes back under its own name, which the vault may have
                // numbered.
                File newfilee = new File(parentDir + "/" + (TextUtils.isEmpty(orgPath) ? fileInVault.getName() : new File(orgPath).getName()));

                boolean renamed = fileInVault.renameTo(newfilee);
                if (renamed) {
                    restored.add(VideoList.get(i));
                    // Adds a MediaStore row for the new path, with DATE_TAKEN set to the file's
                    // last-modified time in milliseconds, then notifies observers of that file
                    // URI.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, newfilee.getPath());
                    values.put(MediaStore.Video.Media.DATE_TAKEN, newfilee.lastModified());
                    activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, (values));
                    activity.getContentResolver().notifyChange(Uri.parse("file://" + newfilee.getPath()), null);
                } else {
                    // Fallback when rename fails: copy, register the copy in MediaStore, delete
                    // the vault file, then mark it restored. If copyFile throws, the vault file
                    // and its grid entry stay.
                    try {
                        copyFile(fileInVault, newfilee);

                        // keep record in content provide(system)
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, newfilee.getPath());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, newfilee.lastModified());
                        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, (values));
                        activity.getContentResolver().notifyChange(Uri.parse("file://" + newfilee.getPath()), null);
                        fileInVault.delete();
                        restored.add(VideoList.get(i));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Asks the media scanner to scan the whole external storage root (ACTION_MEDIA_MOUNTED
            // before KitKat), even when nothing was restored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else activity.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog closes before the grid is updated, on the main thread.
            progress.dismiss();

            // Only the restored videos leave the grid. Intialization runs last because it swaps in
            // a new empty selection list.
            RefreshAdapter(restored);
            notifyDataSetChanged();
            Intialization();
        }
    }


    /**
     * Creates a .nomedia file in the vault folder, which tells Android's media scanner to skip it,
     * then broadcasts a scan of external storage. Any error is logged and left there.
     */
    public void CreateNomediaFile() {
        try {
            File noMedia = new File(Utills.SDCARD_PATH, ".nomedia");
            if (noMedia.exists()) {
                Log.i("TAG", ".no media appears to exist already, returning without writing a new file");
            } else {
                FileOutputStream noMediaOutStream = new FileOutputStream(noMedia);
                // Writes a single zero byte.
                noMediaOutStream.write(0);
                noMediaOutStream.close();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://"
                            + Environment.getExternalStorageDirectory());
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);
                } else {
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "error writing file");
            e.printStackTrace();
        }
    }
}
