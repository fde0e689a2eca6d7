/*
 * Shows each photo album as one RecyclerView cell with four thumbnail slots. Addall swaps in a new
 * list of FolderItem albums and redraws. onBindViewHolder makes a tap on the cell open
 * InnerPhotoAlbumActivity for that album's bucket_id, and hands the album's Path list to
 * DisplayPhotos. DisplayPhotos fills the slots in order from the first paths and loads the
 * placeholder drawable into the rest, all through Glide. The Activity passed to the constructor is
 * shared by every step: Glide ties its loads to it, and it is the context that starts the next
 * screen.
 */
package torsavio.yarapps.com.adapters.photovault;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.applockmenubar.applock.photovault.InnerPhotoAlbumActivity;
import torsavio.yarapps.com.classes.FolderItem;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Albums currently shown; Addall replaces its contents and getItemCount reports its size, so
     * the two always agree after a refresh.
     */
    ArrayList<FolderItem> objects=new ArrayList<>();
    int counter=0;
    /**
     * Used both as Glide's lifecycle owner, so loads stop with the Activity, and as the context
     * for startActivity.
     */
    Activity activity;
    public PhotoAlbumAdapter(Activity activity)
    {
        this.activity=activity;
    }

    /**
     * Clears before copying, so each call replaces the albums rather than appending; the caller's
     * list object itself is not kept. A full notifyDataSetChanged then rebinds every visible cell.
     */
    public void Addall(ArrayList<FolderItem> itemdata)
    {
        objects.clear();
        objects.addAll(itemdata);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_view_adapter,null);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {

        ViewHolder holder=(ViewHolder)holders;

         // Declared final so the anonymous click listener can capture the album bound here; the
         // listener is replaced on every bind, so a recycled cell always opens the album it
         // currently shows.
         final FolderItem item=objects.get(position);
        ArrayList<String> albumlist=objects.get(position).Path;

        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(activity,InnerPhotoAlbumActivity.class);

                // The extra key is a bare string, so the receiving activity has to read the id
                // under the same literal.
                i.putExtra("bucketid",item.bucket_id);
                activity.startActivity(i);
            }
        });

        // The list size picks the branch in DisplayPhotos, which decides how many slots get real
        // photos.
        DisplayPhotos(holder, albumlist, albumlist.size());
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }


    /**
     * Caches the four slot views and the clickable root once per inflated cell, so binds avoid
     * repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_one, img_two, img_three, img_four;
        LinearLayout rootview;

        public ViewHolder(View view) {
            super(view);
            img_one = (ImageView) view.findViewById(R.id.img_one);
            img_two = (ImageView) view.findViewById(R.id.img_two);
            img_three = (ImageView) view.findViewById(R.id.img_three);
            img_four = (ImageView) view.findViewById(R.id.img_four);
            rootview=(LinearLayout)view.findViewById(R.id.rootview);

        }
    }

    /**
     * Every call writes all four slots, which matters because cells are recycled: a cell that last
     * showed a four-photo album and is rebound to a one-photo album gets the placeholder drawn
     * over slots two to four. Example: size 2 puts paths 0 and 1 into img_one and img_two and the
     * placeholder into img_three and img_four. Paths past index 3 are not read.
     */
    public void DisplayPhotos(ViewHolder holder, ArrayList<String> albumlist, int size)
    {
        System.out.println("Aray Size=>"+size);
        // Covers four or more photos; only indices 0 to 3 are read, so larger albums still show
        // just their first four.
        if (size >= 4) {

            Uri uri = Uri.fromFile(new File(albumlist.get(0)));
            Glide.with(activity)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_one);

            Uri uri1 = Uri.fromFile(new File(albumlist.get(1)));
            Glide.with(activity).
                    load(uri1).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_two);


            Uri uri2 = Uri.fromFile(new File(albumlist.get(2)));
            Glide.with(activity).
                    load(uri2).
                    centerCrop()
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_three);

            Uri uri3 = Uri.fromFile(new File(albumlist.get(3)));
            Glide.with(activity).
                    load(uri3).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_four);

        }
        else if (size >= 3) {

            // Three photos: slots one to three get paths 0 to 2 and slot four falls back to the
            // placeholder below.
            Uri uri = Uri.fromFile(new File(albumlist.get(0)));
            Glide.with(activity)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_one);

            Uri uri1 = Uri.fromFile(new File(albumlist.get(1)));
            Glide.with(activity).
                    load(uri1).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_two);


            Uri uri2 = Uri.fromFile(new File(albumlist.get(2)));
            Glide.with(activity).
                    load(uri2).
                    centerCrop()
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_three);

            // Loading the placeholder drawable as the actual image, not just as a placeholder,
            // replaces whatever a recycled slot showed before.
            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_four);

        }
        else if (size >= 2) {

            // Two photos: only indices 0 and 1 are read, and the last two slots get the
            // placeholder.
            Uri uri = Uri.fromFile(new File(albumlist.get(0)));
            Glide.with(activity)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_one);

            Uri uri1 = Uri.fromFile(new File(albumlist.get(1)));
            Glide.with(activity).
                    load(uri1).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_two);

            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_three);


            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_four);


        }


        else if (size >= 1) {

            // One photo: it goes into img_one and the other three slots get the placeholder.
            Uri uri = Uri.fromFile(new File(albumlist.get(0)));
            Glide.with(activity)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_one);

            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_two);


            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_three);


            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_four);

        }
        else if (size <= 0) {

            // An empty Path list lands here and all four slots show the placeholder, so an empty
            // album still gets a full cell.
            Glide.with(activity)
                    .load(R.drawable.background_album_placeholder)
                    .centerCrop()
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade()
                    .into(holder.img_one);

            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_two);


            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_three);


            Glide.with(activity).
                    load(R.drawable.background_album_placeholder).
                    centerCrop().placeholder(R.drawable.background_album_placeholder)
                    .crossFade().
                    into(holder.img_four);

        }
    }
}
