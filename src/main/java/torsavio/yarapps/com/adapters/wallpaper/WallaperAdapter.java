/*
 * Shows a list of wallpaper photos in a RecyclerView. Each row has a title, a thumbnail loaded by
 * Glide from the photo's url_m, and a download button. Callers fill the list through Addall, which
 * appends to the adapter's own list. The RecyclerView then creates holders, each sized once by
 * Resize, and binds rows from that list. Tapping a thumbnail opens ViewImageDialogue on url_o.
 * Tapping download runs a Download task that fetches url_o off the main thread and hands the
 * bitmap to SaveImage, which writes it as a JPEG named after the photo title.
 */
package torsavio.yarapps.com.adapters.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import torsavio.yarapps.com.CustomViews.CustomTextview;
import torsavio.yarapps.com.CustomViews.ViewImageDialogue;
import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.classes.WallPaperClass;

public class WallaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list owned by the adapter; within this class it is only ever appended to, by Addall.
     */
    ArrayList<WallPaperClass.PhotosetEntity.PhotoEntity> objects;
    /**
     * Serves as the Glide scope, the context for both dialogs and the source of display metrics;
     * the inner Download task reads it too.
     */
    Activity activity;

    public WallaperAdapter(Activity context) {
        objects = new ArrayList<WallPaperClass.PhotosetEntity.PhotoEntity>();
        this.activity = context;
    }

    /**
     * Appends rather than replaces, so passing the same items twice shows them twice;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void Addall(ArrayList<WallPaperClass.PhotosetEntity.PhotoEntity> itemdata) {
        objects.addAll(itemdata);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_adapter, null);
        ViewHolder viewHolder = new ViewHolder(view);
        // Sizing is done once per holder here rather than on bind, so recycled rows keep the sizes
        // set at creation.
        Resize(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Captured as final so both click listeners act on the item at this position. The
        // listeners are set again on every bind, so a recycled holder never keeps a previous
        // item's URLs.
        final WallPaperClass.PhotosetEntity.PhotoEntity photoEntity = objects.get(position);
        viewHolder.txtTitle.setText(photoEntity.getTitle());
        // The list thumbnail comes from url_m, while download and full view use url_o. The
        // placeholder shows until loading ends, crossFade(0) makes the swap instant, and ALL keeps
        // both the fetched data and the resized result in Glide's disk cache.
        Glide.with(activity).load(photoEntity.getUrl_m())
                .placeholder(R.drawable.background_album_placeholder)
                .crossFade(0)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.imgWallaper);

        viewHolder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made per tap because an AsyncTask instance can be executed only
                // once; the photo title becomes the saved file's name.
                WallaperAdapter.Download download = new WallaperAdapter.Download(photoEntity.getTitle());
                download.execute(photoEntity.getUrl_o());
            }
        });

        viewHolder.imgWallaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewImageDialogue viewImageDialogue = new ViewImageDialogue(activity, photoEntity.getUrl_o());
                viewImageDialogue.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void Resize(ViewHolder viewholder) {
        // Heights come from Utills.getHeight; the download icon uses the same value for width and
        // height, so it stays square.
        viewholder.reltContentlayout.getLayoutParams().height = Utills.getHeight(7f);
        viewholder.rltlayout_wallpaper.getLayoutParams().height = Utills.getHeight(35f);
        // Multiplying 8 by scaledDensity and setting the size in pixels gives 8sp. At a
        // scaledDensity of 2.0 the title is 16px, and it follows the user's font-size setting.
        viewholder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f * activity.getResources().getDisplayMetrics().scaledDensity);
        viewholder.imgDownload.getLayoutParams().height = Utills.getHeight(4f);
        viewholder.imgDownload.getLayoutParams().width = Utills.getHeight(4f);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imgWallaper, imgDownload;
        protected CustomTextview txtTitle;
        protected RelativeLayout reltContentlayout;
        RelativeLayout rltlayout_wallpaper;

        public ViewHolder(View view) {
            super(view);
            imgWallaper = (ImageView) view.findViewById(R.id.img_wallaper);
            imgDownload = (ImageView) view.findViewById(R.id.img_download);
            txtTitle = (CustomTextview) view.findViewById(R.id.txt_title);
            reltContentlayout = (RelativeLayout) view.findViewById(R.id.relt_contentlayout);
            rltlayout_wallpaper = (RelativeLayout) view.findViewById(R.id.rltlayout_wallpaper);
        }
    }

    /**
     * Inner rather than static because it needs the adapter's activity and SaveImage. onPreExecute
     * and onPostExecute run on the main thread and doInBackground on a worker, so the dialog shows
     * before the fetch starts and the file is written only after it ends.
     */
    public class Download extends AsyncTask<String, Void, Bitmap> {
        ProgressDialog progressDoalog;
        String filename;

        public Download(String name) {
            this.filename = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDoalog = new ProgressDialog(activity);
            progressDoalog.setMessage("Please waite....");
            progressDoalog.setTitle("Download");
            progressDoalog.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Log.e("=***Url=>", "" + strings[0]);
            // Only the first URL passed to execute is used.
            return Utills.getBitmapFromURL(strings[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Dismissed before saving, so the dialog closes even if SaveImage throws; any such
            // exception is swallowed here and no message is shown.
            progressDoalog.dismiss();
            try {
                SaveImage(bitmap, filename);
            } catch (Exception f) {
            }
        }
    }

    private void SaveImage(Bitmap finalBitmap, String filename) {

        // Files go to a TorsaVioWallpaper folder at the root of external storage. mkdirs does
        // nothing if the folder already exists.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/TorsaVioWallpaper");
        myDir.mkdirs();
        String fname = filename + ".jpg";
        File file = new File(myDir, fname);
        try {
            // The title is part of the path, so the resolved path must stay inside the folder; a
            // title like ../x resolves outside it and nothing is written. Appending the separator
            // also rejects a sibling such as TorsaVioWallpaperX.
            if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Replaces any earlier file with the same title, so downloading a title twice keeps only
        // the latest copy.
        if (file.exists()) file.delete();
        try {
            // A failure here is only logged; the FileOutputStream below either creates the file
            // itself or fails inside its own try.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Always written as JPEG at quality 90. If the download produced no bitmap, this
                // call throws; the stream is closed and the catch below logs it and removes the
                // empty file.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                // Closed in finally so the file descriptor is released even when compress or flush
                // throws.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    protected View rootView;

}
