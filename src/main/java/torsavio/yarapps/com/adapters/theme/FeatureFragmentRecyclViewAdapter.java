/*
 * Displays a grid of theme thumbnails built from ThemeResponse objects and links each one to its
 * store page. A caller feeds items through Addall, which appends them to the backing list and
 * refreshes every row. onCreateViewHolder inflates and sizes each cell once, and onBindViewHolder
 * loads the thumbnail with Glide and attaches the click action. Clicking an active theme opens a
 * Play Store details page for its package name, while clicking any other theme only shows a toast.
 */
package torsavio.yarapps.com.adapters.theme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.classes.ThemeResponse;

public class FeatureFragmentRecyclViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    ArrayList<ThemeResponse> objects = new ArrayList<ThemeResponse>();

    Context context;

    public FeatureFragmentRecyclViewAdapter(Context ctx)
    {
        this.context = ctx;
        objects = new ArrayList<ThemeResponse>();

    }


    /**
     * Appends rather than replaces, so calling it twice with the same three items leaves six rows.
     */
    public void Addall(ArrayList<ThemeResponse> itemdata) {
        objects.addAll(itemdata);
        Log.e("====>>>", "Array size->" + objects.size());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_greidview_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Sizing happens once per created holder, not per bind, because recycled holders keep
        // these layout params.
        Resize(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
       ViewHolder holder = (ViewHolder)holders;
        final ThemeResponse themeResponse = objects.get(position);


        // DiskCacheStrategy.ALL keeps fetched images in Glide's disk cache, and dontAnimate lets
        // recycled cells swap images without a fade.
        Glide.with(context)
                .load(themeResponse.getTheme_image())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.imgTheme);


        holder.imgTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an isactive value of exactly 1 opens the store; 0 or any other number falls
                // through to the "Coming soon" toast.
                if (themeResponse.getIsactive()==1){
                    String url = "https://play.google.com/store/apps/details?id="+themeResponse.getPackage_name();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }else{
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_LONG).show();
                }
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
        public ViewHolder(View view) {
            super(view);
            imgTheme=(ImageView)view.findViewById(R.id.img_theme);
            rootview=(RelativeLayout)view.findViewById(R.id.rootview);
        }
    }

    public void Resize(ViewHolder holder) {

        // Sizes come from Utills with 34 and 32, and CENTER_IN_PARENT keeps the cell centred in
        // its parent.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utills.getWidth(34), Utills.getHeight(32));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.rootview.setLayoutParams(layoutParams1);

    }
}
