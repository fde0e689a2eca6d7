/*
 * Lists the hidden photo files of the vault in a grid and lets the user pick some to restore. A
 * tap on a thumbnail toggles its path in UnHidePhotosList, and a highlight overlay shows whether
 * it is picked. UnHideAllPhotos runs Unlockphotos in the background. For each picked file,
 * Unlockphotos looks up the original location in a JSON map kept in LoginPreferenceManager, moves
 * the file back there and registers it with MediaStore. Afterwards it drops the restored paths
 * from the grid and resets the selection through Intialization. The constructor calls
 * Intialization, so the selection list exists before the first bind or tap.
 */
package torsavio.yarapps.com.adapters.photovault;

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

public class PhotoVaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

/**
 * Vault file paths in grid order; Addall replaces them and RefreshAdapter removes restored ones.
 */
ArrayList<String> objects=new ArrayList<>();
    Activity activity;
    /**
     * Paths the user has picked; Intialization replaces it with a new empty list rather than
     * clearing it in place.
     */
    ArrayList<String> UnHidePhotosList;
    public PhotoVaultAdapter(Activity activity)
    {
        this.activity=activity;
        // Must run before any bind, because both the bind and the tap listener use
        // UnHidePhotosList.
        Intialization();
    }

    public void Addall(ArrayList<String> itemdata)
    {
        objects.clear();
        objects.addAll(itemdata);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.displayhide_photos_adapter,null);
        ViewHolder viewHolder=new ViewHolder(view);
        // Sizing happens once per cell at creation, since the frame and icon sizes do not depend
        // on which photo is bound.
        ResizeLayout(viewHolder);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {

        final ViewHolder holder=(ViewHolder)holders;
        // Starts hidden so a recycled cell does not keep the previous photo's highlight; the check
        // further down turns it back on for picked paths.
        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);

        // Toggles by path value using equals, so two equal paths in the grid share one selection
        // entry, and remove drops only the first match.
        holder.img_hidephotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (objects.size() > 0) {
                    if (UnHidePhotosList.contains(objects.get(position))) {
                        UnHidePhotosList.remove(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                        Log.e("=>>Remove", "=+" + objects.get(position) + "Position->" + position);
                    } else {
                        UnHidePhotosList.add(objects.get(position));
                        holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                        Log.e("=>>Add", "=+" + objects.get(position) + "Position->" + position);
                    }

                } else {
                    UnHidePhotosList.add(objects.get(position));
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                    Log.e("=>>Add", "=+" + objects.get(position) + "Position->" + position);

                }
            }
        });

        try
        {

            // With an empty selection the reset above already leaves the overlay hidden, so only a
            // non-empty selection is checked; any exception from the lookup is dropped and the
            // overlay stays as set.
            if (UnHidePhotosList.size() > 0) {
                if (UnHidePhotosList.contains(objects.get(position))) {
                    holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                } else {
                    holder.relativeLayout_selected_bg.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception ex)
        {

        }

        // crossFade(0) gives a zero-length fade, so a rebound thumbnail swaps in without animation
        // while scrolling.
        Uri uri = Uri.fromFile(new File(objects.get(position)));
        Glide.with(activity)
                .load(uri)
                .centerCrop()
                .placeholder(R.drawable.background_album_placeholder)
                .crossFade(0)
                .into(holder.img_hidephotos);


    }

    @Override
    public int getItemCount() {
        return objects.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_hidephotos,selected_img;
        FrameLayout frameLayout;
        RelativeLayout relativeLayout_selected_bg;
        public ViewHolder(View view) {
            super(view);
            img_hidephotos=(ImageView)view.findViewById(R.id.img_hidephotos);
            selected_img=(ImageView)view.findViewById(R.id.selected_img);
            frameLayout=(FrameLayout)view.findViewById(R.id.framelayout);
            relativeLayout_selected_bg=(RelativeLayout)view.findViewById(R.id.relativelayout_bg);
            // Made non-clickable so the overlay does not consume taps meant for the image's
            // listener.
            relativeLayout_selected_bg.setClickable(false);
            relativeLayout_selected_bg.setFocusableInTouchMode(false);
        }
    }

    /**
     * The param types assume the frame sits in a LinearLayout and the tick icon in a
     * RelativeLayout. The frame takes Utills.getWidth(33) by Utills.getHeight(19), and the icon is
     * square, using getWidth(8) on both sides, centred.
     */
    public void ResizeLayout(ViewHolder holders)
    {
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(Utills.getWidth(33),Utills.getHeight(19));
        holders.frameLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams  layoutParams1=new RelativeLayout.LayoutParams(Utills.getWidth(8),Utills.getWidth(8));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holders.selected_img.setLayoutParams(layoutParams1);
    }

    public void UnHideAllPhotos() {
        // Passes a copy, so taps while the task runs cannot change the list it walks.
        new Unlockphotos(new ArrayList<>(UnHidePhotosList)).execute();
    }


    /**
     * The constructor runs on the calling thread and loads the path map. onPreExecute shows the
     * dialog, doInBackground moves the files off the UI thread, and onPostExecute, back on the UI
     * thread, updates the grid.
     */
    public class Unlockphotos extends AsyncTask<Void, Void,
            Void> {
        Gson gson;
        ArrayList<String> PhotList;
        /**
         * Maps a vault file's name to the full original path it was hidden from.
         */
        HashMap<String, String> PhotoPathList;
        // The vault paths that really left the vault; only these leave the grid.
        ArrayList<String> restored = new ArrayList<>();
        /**
         * Built with the adapter's Activity when the task is constructed, so that Activity must
         * still be showing when onPreExecute calls show.
         */
        ProgressDialog progress = new ProgressDialog
                (activity);

        public Unlockphotos(ArrayList<String> photos) {
            this.PhotList = photos;
            gson = new Gson();
            Type type = new TypeToken
                    <HashMap<String, String>>() {
            }.getType();
            // If reading or parsing throws, PhotoPathList stays null; the guarded lookup in
            // doInBackground then leaves orgPath null, so every photo goes to the default folder.
            try {
                PhotoPathList = gson.fromJson
                        (LoginPreferenceManager.GetStringData
                                        (activity,
                                                Utills.ACTULPHOTOSPATHLIST),
                                type);
                // Parses the stored JSON a second time only to log it.
                Log.e("===>>>ActualPath List", "" + gson.fromJson
                        (LoginPreferenceManager.GetStringData
                                (activity, Utills.ACTULPHOTOSPATHLIST),
                                type));


            } catch (Exception ex) {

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

            // Handles each photo on its own; an IOException in the copy branch skips only that
            // photo.
            for (int i = 0; i < PhotList.size(); i++) {
                String orgPath = null;
                File fileInVault = new File(PhotList.get(i));
                Log.e("old path", "" + PhotList.get(i));
                try
                {
                    // The key is the bare file name, so the vault's file names act as the map's
                    // keys.
                    orgPath = PhotoPathList.get(fileInVault.getName());
                }
                catch (Exception ex)
                {

                }

                Log.e("orgPath",""+orgPath);

                String parentDir="";
                // A missing or empty original path sends the photo to the TorsaVio folder on
                // external storage.
                if (!TextUtils.isEmpty(orgPath)) {
                    File tempFile = new File(orgPath);
                    // For example, an orgPath of /sdcard/DCIM/a.jpg gives parentDir /sdcard/DCIM.
                    parentDir = tempFile.getParent();
                }else{
                    parentDir=Environment.getExternalStorageDirectory().getPath()+"/TorsaVio";
                }
                Log.e("parentDir",""+parentDir);

                // Recreates the target folder, including missing parent folders, in case it was
                // removed after the photo was hidden.
                createdir(parentDir);
                // A known original comes back under its own name, which the vault may have
                // numbered.
                File newfilee = new File(parentDir+"/"+(TextUtils.isEmpty(orgPath) ? fileInVault.getName() : new File(orgPath).getName()));
                // renameTo reports failure by returning false, not by throwing, for example when
                // source and target are on different mounts; the else branch then copies and
                // deletes instead.
                boolean renamed=fileInVault.renameTo(newfilee);
                if(renamed) {
                    restored.add(PhotList.get(i));
                    // Registers the restored file with MediaStore, using its path and its
                    // last-modified time in milliseconds as the date taken, so gallery apps can
                    // list it.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, newfilee.getPath());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, newfilee.lastModified());
                    activity.getContentResolver().insert
                            (MediaStore.Images.Media.
                                    EXTERNAL_CONTENT_URI, values);
                    activity.getContentResolver().notifyChange(Uri.parse
                            ("file://" + newfilee
                                    .getPath()), null);
                } else {
                    try {

                        copyFile(fileInVault, newfilee);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, newfilee.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, newfilee.lastModified());
                        activity.getContentResolver().insert
                                (MediaStore.Images.Media.
                                        EXTERNAL_CONTENT_URI,
                                        values);
                        activity.getContentResolver().notifyChange
                                (Uri.parse("file://" + newfilee.
                                        getPath()), null);
                        // Deletion comes only after the copy and the MediaStore insert succeed; if
                        // copyFile throws, the vault file stays and its path is not added to
                        // restored, so it stays in the grid.
                        fileInVault.delete();
                        restored.add(PhotList.get(i));
                    }catch (IOException e){

                        e.printStackTrace();
                    }

                }


            }

            // One scan request covers the whole external storage root after the loop, not one per
            // file; devices before KITKAT get ACTION_MEDIA_MOUNTED instead of the scan action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param)
        {
            super.onPostExecute(param);
            progress.dismiss();
            // Only the restored photos leave the grid; Intialization then clears the selection.
            RefreshAdapter(restored);
            // RefreshAdapter only edits the list, so this call is what redraws the grid.
            notifyDataSetChanged();
            Intialization();
        }
    }

    /**
     * Removes the first equal entry for each path and ignores paths not in the grid; it sends no
     * change notification itself.
     */
    public void RefreshAdapter(ArrayList<String> array)
    {
        for(int i=0;i<array.size();i++)
        {
            objects.remove(array.get(i));
        }
    }
    /**
     * Leaves an existing directory alone; if mkdirs fails, that is only printed, and a later copy
     * into the folder throws an IOException that is caught per photo.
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
     * When source and target are the same file it returns without copying, because opening the
     * target for output would truncate the source first. Otherwise FileOutputStream creates or
     * truncates the target, and any failure surfaces as an IOException rather than a false result.
     */
    private boolean copyFile(File src, File dst) throws
            IOException {

        if (!src.getAbsolutePath().toString()
                .equals(dst.getAbsolutePath().
                        toString())) {
            // Both streams are closed on every way out, an I/O error included.
            try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) > 0) {
                    os.write(buff, 0, len);
                }
            }
            return true;
        } else {
            return true;
        }

    }

    /**
     * A new list, not clear(), so the copy the running task walks is unaffected.
     */
    public void Intialization()
    {
        UnHidePhotosList=new ArrayList<>();
    }
}
