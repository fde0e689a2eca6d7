/*
 * Shows video files by path in a grid, lets the user tap thumbnails to select them, and moves the
 * selected files into the vault folder at Utills.SDCARD_PATH. onBindViewHolder loads each
 * thumbnail with Glide and sets its overlay from HideVideosList, which the click listener edits.
 * HideAllVideos starts LockVideos with a copy of that list. The task renames or copies each file
 * into the vault and deletes its MediaStore row. It merges a map from vault name to original path
 * into the preference under Utills.ACTULVIDEOSPATHLIST, then on the main thread drops the moved
 * paths from the grid and resets the selection. HideVideosList must exist before any bind or tap,
 * which the constructor ensures by calling Intialization.
 */
package torsavio.yarapps.com.adapters.videovault;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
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

public class InnerVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Absolute file paths shown in the grid, indexed by adapter position; the same strings serve
     * as selection keys and as the task's input.
     */
    ArrayList<String> objects = new ArrayList<>();
    Activity activity;
    /**
     * Selected paths, added and removed by taps. Intialization replaces it with a new empty list
     * rather than clearing it.
     */
    ArrayList<String> HideVideosList;

    public InnerVideoAdapter(Activity activity) {
        this.activity = activity;
        Intialization();
    }

    /**
     * Replaces the contents of the same list object. The selection is left alone, so a path that
     * was selected stays highlighted if it appears in the new data.
     */
    public void Addall(ArrayList<String> itemdata) {
        this.objects.clear();
        this.objects.addAll(itemdata);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root keeps no layout params from the RecyclerView;
        // ResizeLayout then sets the cell frame and tick sizes explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_video_adapter, null);
        InnerVideoAdapter.ViewHolder viewHolder = new InnerVideoAdapter.ViewHolder(view);
        ResizeLayout(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {

        final ViewHolder holder = (ViewHolder) holders;
        Log.e("===%%%%%%", objects.get(position));
        // Recycled holders keep the previous item's overlay state, so it is hidden first; the
        // block below only changes it when something is selected.
        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);

        // The listener keeps the position from bind time and toggles that path. Tapping an
        // unselected path adds it and shows the overlay; a second tap removes it and hides the
        // overlay. When the list is empty, contains is skipped and the path is simply added.
        holder.img_videoadapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HideVideosList.size() > 0) {
                    if (HideVideosList.contains(objects.get(position))) {
                        HideVideosList.remove(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                        Log.e("=>>>Remove","=+"+objects.get(position)+"Position->"+position);
                    } else {
                        HideVideosList.add(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                        Log.e("=>>>Add","=+"+objects.get(position)+"Position->"+position);
                    }
                } else {
                    HideVideosList.add(objects.get(position));
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                    Log.e("=>>>Add","=+"+objects.get(position)+"Position->"+position);
                }
            }
        });
        // Any exception here is swallowed, and the overlay stays hidden as set above.
        try {
            if (HideVideosList.size() > 0) {
                if (HideVideosList.contains(objects.get(position))) {
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                } else {
                    holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // Glide loads the file URI, cropped to fill the view, shows the placeholder until the
        // image is ready, then fades it in.
        Uri imageUri = Uri.fromFile(new File(objects.get(position)));
        Glide
                .with(activity)
                .load(imageUri)
                .centerCrop()
                .placeholder(R.drawable.background_album_placeholder)
                .crossFade()
                .into(holder.img_videoadapter);

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Caches the cell's views. The overlay is made non-clickable and not focusable in touch mode,
     * so it does not take the taps that toggle selection.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;
        private ImageView img_videoadapter, selected_img;
        RelativeLayout relativeLayout_selected_bg;

        public ViewHolder(View view) {
            super(view);
            frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);
            img_videoadapter = (ImageView) view.findViewById(R.id.img_videoadapter);
            selected_img = (ImageView) view.findViewById(R.id.selected_img);
            relativeLayout_selected_bg = (RelativeLayout) view.findViewById(R.id.relativelayout_bg);
            relativeLayout_selected_bg.setClickable(false);
            relativeLayout_selected_bg.setFocusableInTouchMode(false);
        }
    }

    /**
     * Starts a fresh, empty selection and creates the vault folder if it is absent. It is called
     * from the constructor and again after each hide run.
     */
    public void Intialization() {
        HideVideosList = new ArrayList<>();
        File f = new File(Utills.SDCARD_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public void ResizeLayout(ViewHolder holders) {
        // The cell frame is Utills.getWidth(50f) less 5 pixels wide and Utills.getHeight(30f)
        // high; the tick is a square Utills.getWidth(8f) on each side, centred in its parent.
        int space = (Utills.getWidth(50f)) - 5;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(space, Utills.getHeight(30f));
        holders.frameLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utills.getWidth(8f), Utills.getWidth(8f));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holders.selected_img.setLayoutParams(layoutParams1);
    }

    public void HideAllVideos() {
        // Passes a copy, so taps while the task runs cannot change the list it walks.
        new LockVideos(new ArrayList<>(HideVideosList)).execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs off it. Grid
     * changes happen only in onPostExecute, after the files have moved.
     */
    public class LockVideos extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed, from the adapter's activity; it is shown before the
         * work starts and dismissed after it ends.
         */
        ProgressDialog progress = new ProgressDialog(activity);

        ArrayList<String> patharraylist = new ArrayList<>();
        // The paths that really moved into the vault; only these leave the grid.
        ArrayList<String> hidden = new ArrayList<>();
        Gson gson;

        public LockVideos(ArrayList<String> pathlist) {
            this.patharraylist = pathlist;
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


            // Starts from the saved map and adds this run's entries, so the JSON written at the
            // end keeps every earlier mapping.
            HashMap<String, String> DoneHideVideoMap = new HashMap<String, String>();
            // Videos hidden by earlier runs keep their original paths.
            HashMap<String, String> hiddenBefore = gson.fromJson(LoginPreferenceManager.GetStringData(activity, Utills.ACTULVIDEOSPATHLIST), new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (hiddenBefore != null) {
                DoneHideVideoMap.putAll(hiddenBefore);
            }
            Type type = null;
            for (int i = 0; i < patharraylist.size(); i++) {

                File fileinDirectory = new File(patharraylist.get(i));
                // A name already in the vault gets a numbered one, so no hidden video is
                // overwritten and each key in the saved map stays one file's.
                File newfilee = new File(Utills.SDCARD_PATH + fileinDirectory.getName());
                // Example: if clip.mp4 and 1_clip.mp4 are already in the vault, the loop tries
                // 1_clip.mp4 and then settles on 2_clip.mp4.
                for (int n = 1; newfilee.exists(); n++) {
                    newfilee = new File(Utills.SDCARD_PATH + n + "_" + fileinDirectory.getName());
                }
                Log.e("new path", newfilee.getAbsolutePath() + fileinDirectory.getName());

                // File.renameTo can fail, for example across file systems; the else branch then
                // copies and deletes instead.
                boolean renamed = fileinDirectory.renameTo(newfilee);

                if (renamed) {
                    hidden.add(patharraylist.get(i));
                    try {
                        // The key is the vault file name and the value is the original absolute
                        // path. VideoVaultAdapter looks the file up by name to restore it to its
                        // old folder. It is kept before the MediaStore delete, which may fail.
                        DoneHideVideoMap.put(newfilee.getName(), fileinDirectory.getAbsolutePath());
                        // Removing the MediaStore row whose DATA matches the old path stops media
                        // apps from listing the moved file.
                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + "=?", new String[]{fileinDirectory.getPath()});
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                } else {
                    // Fallback order: copy, remove the row, record the mapping, delete the source,
                    // mark as hidden. If copyFile throws, none of the later steps run, and the
                    // path stays in the grid and out of the map.
                    try {
                        copyFile(fileinDirectory, newfilee);
                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + "=?", new String[]{fileinDirectory.getPath()});

                        DoneHideVideoMap.put(newfilee.getName(), fileinDirectory.getAbsolutePath());
                        // The original is deleted only after copyFile has returned without an
                        // exception.
                        fileinDirectory.delete();
                        hidden.add(patharraylist.get(i));
                        Log.e("rename", "" + renamed);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // The stored JSON holds the files moved in this run and in earlier ones. Files that
            // failed both paths are left out.
            LoginPreferenceManager.SaveStringData(activity, Utills.ACTULVIDEOSPATHLIST, gson.toJson(DoneHideVideoMap, type));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // Only the videos that moved leave the grid; Intialization then clears the selection.
            RefreshAdapter(hidden);
            notifyDataSetChanged();
            Intialization();
        }

        /**
         * Removes the first equal string for each path, so a path that moved disappears from the
         * grid.
         */
        public void RefreshAdapter(ArrayList<String> array) {
            for (int i = 0; i < array.size(); i++) {
                objects.remove(array.get(i));
            }
        }

        /**
         * Example: with source a/clip.mp4 and newExtension bin, the target is a/clip.bin, because
         * the quoted ".mp4" is matched only at the end. With no extension, ".bin" is appended.
         */
        public boolean renameFileExtension(String source, String newExtension) {
            String target;
            String currentExtension = getFileExtension(source);
            if (currentExtension.equals("")) {
                target = source + "." + newExtension;
            } else {
                target = source.replaceFirst(Pattern.quote("." + currentExtension) + "$", Matcher.quoteReplacement("." + newExtension));
            }
            return new File(source).renameTo(new File(target));
        }

        /**
         * Takes the text after the last dot. An index of 0 (for example ".nomedia") or a trailing
         * dot gives "".
         */
        public String getFileExtension(String f) {
            String ext = "";
            int i = f.lastIndexOf('.');
            if (i > 0 && i < f.length() - 1) {
                ext = f.substring(i + 1);
            }
            return ext;
        }

        /**
         * When both absolute paths are equal, it returns true without copying. Otherwise it copies
         * in 1024-byte chunks into dst, which FileOutputStream truncates first. Any IOException
         * reaches the caller.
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
    }
}
