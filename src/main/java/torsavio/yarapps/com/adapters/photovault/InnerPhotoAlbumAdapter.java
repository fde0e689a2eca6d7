/*
 * Shows a grid of photo file paths in which taps add paths to or remove them from a selection
 * (HidePhotosList) and toggle an overlay. HideAllPhotos hands a copy of the selection to
 * LockImage. In the background, LockImage moves each file into Utills.SDCARD_PATH, drops it from
 * the MediaStore index and records vault name to original path in a JSON preference merged with
 * earlier runs. When it finishes, the moved paths leave the grid, and Intialization clears the
 * selection and makes sure the vault folder and its .nomedia file exist. Intialization also runs
 * from the constructor, so the selection list exists before any bind.
 */
package torsavio.yarapps.com.adapters.photovault;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;

public class InnerPhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Paths of the photos on show; this is the caller's list, and RefreshAdapter removes hidden
     * paths from it.
     */
    ArrayList<String> objects;
    Activity activity;
    /**
     * Current selection of paths; Intialization replaces it with a new empty list.
     */
    ArrayList<String> HidePhotosList;

    public InnerPhotoAlbumAdapter(Activity activity, ArrayList<String> objects) {
        this.objects = objects;
        this.activity = activity;
        Intialization();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the root's layout params come only from ResizeLayout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photovault_inner_gridview_adapter, null);
        ViewHolder viewHolder = new ViewHolder(view);
        ResizeLayout(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        final ViewHolder holder = (ViewHolder) holders;
        // A recycled holder may still show an earlier row's overlay, so it is hidden first. The
        // block below shows it again only if this path is selected.
        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
        holder.img_inneradapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles membership: a selected path is removed (its first match) and the overlay
                // hidden, and an unselected path is added and the overlay shown. The empty-list
                // branch is the same add.
                if (HidePhotosList.size() > 0) {
                    if (HidePhotosList.contains(objects.get(position))) {
                        HidePhotosList.remove(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                        Log.e("=>>>Remove", "=+" + objects.get(position) + "Position->" + position);
                    } else {

                        HidePhotosList.add(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                        Log.e("=>>>Add", "=+" + objects.get(position) + "Position->" + position);
                    }
                } else {
                    HidePhotosList.add(objects.get(position));
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                    Log.e("=>>>Add", "=+" + objects.get(position) + "Position->" + position);
                }
            }
        });

        //  selected hide
        try {
            if (HidePhotosList.size() > 0) {
                if (HidePhotosList.contains(objects.get(position))) {

                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                } else {

                    holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                }


            }
        } catch (Exception e) {

        }
        // Glide loads the image from its file path, center-cropped, with the album placeholder
        // shown while it loads.
        Uri uri = Uri.fromFile(new File(objects.get(position)));
        Glide.with(activity).load(uri).centerCrop().placeholder(R.drawable.background_album_placeholder).crossFade(0).into(holder.img_inneradapter);

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_inneradapter, selected_img;
        FrameLayout frameLayout;
        RelativeLayout relativeLayout_selected_bg;

        public ViewHolder(View view) {
            super(view);
            img_inneradapter = (ImageView) view.findViewById(R.id.img_inneradapter);
            frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
            selected_img = (ImageView) view.findViewById(R.id.selected_img);
            relativeLayout_selected_bg = (RelativeLayout) view.findViewById(R.id.relativelayout_bg);
            // Marked as not clickable, so the overlay does not take clicks itself.
            relativeLayout_selected_bg.setClickable(false);
            relativeLayout_selected_bg.setFocusableInTouchMode(false);
        }
    }

    /**
     * Starts the move of every selected photo into the vault; the grid updates only when the task
     * ends.
     */
    public void HideAllPhotos() {
        // Passes a copy, so taps while the task runs cannot change the list it walks.
        new LockImage(new ArrayList<String>(HidePhotosList)).execute();
    }

    /**
     * The cell width is Utills.getWidth(33) and its height Utills.getHeight(19); the check mark is
     * a square of getWidth(8), centred.
     */
    public void ResizeLayout(ViewHolder holders) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utills.getWidth(33), Utills.getHeight(19));
        holders.frameLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utills.getWidth(8), Utills.getWidth(8));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holders.selected_img.setLayoutParams(layoutParams1);
    }

    /**
     * Runs in the background with a spinner dialog shown from onPreExecute until onPostExecute.
     */
    public class LockImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress = new ProgressDialog(activity);
        ArrayList<String> patharraylist = new ArrayList<String>();
        // The paths that really moved into the vault; only these leave the grid.
        ArrayList<String> hidden = new ArrayList<String>();
        Gson gson;

        public LockImage(ArrayList<String> pathlist) {
            patharraylist = pathlist;
            gson = new Gson();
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

            // Maps each vault file name to the absolute path the photo had before it was hidden.
            HashMap<String, String> DoneHideImageMap = new HashMap<String, String>();
            // Photos hidden by earlier runs keep their original paths.
            HashMap<String, String> hiddenBefore = gson.fromJson(LoginPreferenceManager.GetStringData(activity, Utills.ACTULPHOTOSPATHLIST), new TypeToken<HashMap<String, String>>() {
            }.getType());
            // Gson gives null when the preference holds no JSON, so a first run starts from an
            // empty map.
            if (hiddenBefore != null) {
                DoneHideImageMap.putAll(hiddenBefore);
            }
            for (int i = 0; i < patharraylist.size(); i++) {
                File fileinDirectory = new File(patharraylist.get(i));
                // A name already in the vault gets a numbered one, so no hidden photo is
                // overwritten and each map key stays one file's.
                File newfilee = new File(Utills.SDCARD_PATH + fileinDirectory.getName());
                // If IMG.jpg is taken, for example, the loop tries 1_IMG.jpg, then 2_IMG.jpg, and
                // so on until a free name is found.
                for (int n = 1; newfilee.exists(); n++) {
                    newfilee = new File(Utills.SDCARD_PATH + n + "_" + fileinDirectory.getName());
                }
                Log.e("new path", newfilee.getAbsolutePath() + fileinDirectory.getName());
                // If renameTo fails, for example across storage volumes, the else branch copies
                // the file and then deletes it instead.
                boolean renamed = fileinDirectory.renameTo(newfilee);
                if (renamed) {
                    hidden.add(patharraylist.get(i));
                    try {
                        // The original path is kept before the gallery index is touched, so a
                        // failing delete cannot lose the way back.
                        DoneHideImageMap.put(newfilee.getName(), fileinDirectory.getAbsolutePath());
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileinDirectory.getPath()});
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    try {
                        // If the copy throws, nothing is recorded and the path stays out of
                        // hidden, so the photo remains in the grid.
                        copyFile(fileinDirectory, newfilee);
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileinDirectory.getPath()});
                        DoneHideImageMap.put(newfilee.getName(), fileinDirectory.getAbsolutePath());
                        fileinDirectory.delete();
                        hidden.add(patharraylist.get(i));
                        Log.e("rename", "" + renamed);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }

            }
            // The explicit type token makes Gson write the map as string keys and string values.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // The JSON written holds this run's entries and the earlier ones.
            LoginPreferenceManager.SaveStringData(activity, Utills.ACTULPHOTOSPATHLIST, gson.toJson(DoneHideImageMap, type));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // Only the photos that moved leave the grid; Intialization then clears the selection.
            RefreshAdapter(hidden);
            notifyDataSetChanged();
            Intialization();
        }
    }

    /**
     * Writes a one-byte .nomedia file into the vault folder and then asks the media scanner to
     * rescan external storage. That broadcast is ACTION_MEDIA_SCANNER_SCAN_FILE from KitKat on and
     * ACTION_MEDIA_MOUNTED before it. An existing file means no write and no broadcast; errors are
     * only logged.
     */
    public void CreateNomediaFile() {
        try {
            File noMedia;
            noMedia = new File(Utills.SDCARD_PATH, ".nomedia");
            if (noMedia.exists()) {
                Log.i("TAG", ".no media appears to exist already, returning without writing a new file");
            } else {
                FileOutputStream noMediaOutStream;
                noMediaOutStream = new FileOutputStream(noMedia);
                noMediaOutStream.write(0);
                noMediaOutStream.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);

                } else {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "error writing file");
            e.printStackTrace();
        }
    }

    /**
     * Resets the selection and prepares the vault folder; it runs from the constructor and again
     * after each hide.
     */
    public void Intialization() {
        HidePhotosList = new ArrayList<String>();
        File f = new File(Utills.SDCARD_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        CreateNomediaFile();

    }

    /**
     * Removes the first entry equal to each given path; a path not on show is ignored.
     */
    public void RefreshAdapter(ArrayList<String> array) {
        for (int i = 0; i < array.size(); i++)
            objects.remove(array.get(i));
    }

    /**
     * For example, "a/b.jpg" with "dat" becomes "a/b.dat", and "a/b" becomes "a/b.dat".
     * Pattern.quote matches the old dot literally at the end only, and quoteReplacement keeps "$"
     * or "\" in the new extension literal. The result is whether the file rename worked.
     */
    public static boolean renameFileExtension(String source, String newExtension) {
        String target;
        String currentExtension = getFileExtension(source);

        if (currentExtension.equals("")) {
            target = source + "." + newExtension;
        } else {
            target = source.replaceFirst(Pattern.quote("." +
                    currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));

        }
        return new File(source).renameTo(new File(target));
    }

    /**
     * Takes the text after the last dot. A name starting with its only dot, such as ".nomedia", or
     * ending in a dot, such as "x.", gives "".
     */
    public static String getFileExtension(String f) {
        String ext = "";
        int i = f.lastIndexOf('.');

        if (i > 0 && i < f.length() - 1) {
            ext = f.substring(i + 1);
        }
        return ext;
    }


    // this is for copying the file method Directly
    private boolean copyFile(File src, File dst) throws IOException {

        // When source and target are the same path nothing is copied, yet true is still returned;
        // failures come only as an IOException.
        if (!src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {

            // Both streams are closed on every way out, an I/O error included.
            try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                byte[] buff = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop; each pass writes only the
                // len bytes actually read, up to 1024.
                while ((len = is.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
            }
        }
        return true;
    }
}
