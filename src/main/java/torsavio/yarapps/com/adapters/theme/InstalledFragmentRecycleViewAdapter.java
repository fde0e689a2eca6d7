/*
 * Shows installed themes as a grid of images and lets the user pick the active one. The
 * constructor opens a Database and reads the current theme path into ActiveThemePath.
 * onBindViewHolder compares that path with each row's path to show or hide a selection layer. A
 * click writes the new choice to the database, stores it in ActiveThemePath, refreshes every row
 * so only the new choice stays highlighted, and starts TimerService with the START action. Addall
 * replaces the list contents instead of appending.
 */
package torsavio.yarapps.com.adapters.theme;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.bg_service.TimerService;

public class InstalledFragmentRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    ArrayList<String> objects = new ArrayList<>();

    Context context;
    Database database;

    String ActiveThemePath=null;

    public InstalledFragmentRecycleViewAdapter(Context ctx, ArrayList<String>array)
    {
        this.context = ctx;
        // The caller's list is kept by reference, not copied, so the clear and add in Addall also
        // change the caller's list.
        objects=array;
        database=new Database(ctx);
        database.Open();
        ActiveThemePath=database.GetCurrentThemePath();
    }


    public void Addall(ArrayList<String> itemdata) {
        // Clearing first makes this a replacement: passing two paths always leaves exactly two
        // rows.
        objects.clear();
        objects.addAll(itemdata);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_greidview_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        Resize(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        final ViewHolder holder = (ViewHolder)holders;

        // Each entry is a path string passed straight to Glide as the image source.
        Glide.with(context)
                .load(objects.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.imgTheme);

        // Holders are recycled, so the highlight is reset before it is decided for this row.
        holder.relativeLayout_selected_bg.setVisibility(View.GONE);

        // Case is ignored, so a stored path and a row path that differ only in letter case still
        // mark the row as active.
        if (ActiveThemePath.equalsIgnoreCase(objects.get(position))) {
            holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
        } else {
            holder.relativeLayout_selected_bg.setVisibility(View.GONE);
        }

        holder.imgTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deactivation runs before activation, so the clicked path is the last one written
                // as active.
                database.tbltheme_DeActiveAllTheme();
                database.tbltheme_ActiveThemeByPath(objects.get(position));
                holder.relativeLayout_selected_bg.setVisibility(View.VISIBLE);
                ActiveThemePath=objects.get(position);
                // A full refresh is needed because the previously highlighted row is held by
                // another holder; rebinding checks every row against the new ActiveThemePath.
                notifyDataSetChanged();
                context.startService(new Intent(context,TimerService.class).putExtra("performaction","START"));
            }
        });

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgTheme;
        private RelativeLayout rootview;
        RelativeLayout relativeLayout_selected_bg;

        public ViewHolder(View view) {
            super(view);
            imgTheme = (ImageView) view.findViewById(R.id.img_theme);
            rootview = (RelativeLayout) view.findViewById(R.id.rootview);
            relativeLayout_selected_bg=(RelativeLayout)view.findViewById(R.id.relativelayout_bg);
        }
    }

    public void Resize(ViewHolder holder) {

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utills.getWidth(34), Utills.getHeight(32));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.rootview.setLayoutParams(layoutParams1);
        // The same params object is given to both views, so the selection layer gets the same size
        // and centring as the cell it covers.
        holder.relativeLayout_selected_bg.setLayoutParams(layoutParams1);

    }
}
