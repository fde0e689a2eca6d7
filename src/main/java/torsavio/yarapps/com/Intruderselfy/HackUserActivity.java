/*
 * Shows the stored intruder records as a list and lets the user clear them. onCreate wires two
 * buttons and calls setAdapter, which reads every Hack from the local Database and binds them to
 * customAdapter. Each row loads the record's image file through Glide, shows its timestamp and
 * turns its stored package name into an app label through PackageManager. The delete button
 * removes the hackImages folder under the public Pictures directory, clears the Database rows, and
 * then calls setAdapter again so the screen switches to its empty state.
 */
package torsavio.yarapps.com.Intruderselfy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;

public class HackUserActivity extends AppCompatActivity {
    ListView listview;
    ImageButton delete1;
    TextView textview;
    ImageView ivCancel;
    RelativeLayout lay_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hack);
        listview = (ListView) findViewById(R.id.list);
        textview = (TextView) findViewById(R.id.textview);
        delete1 = (ImageButton) findViewById(R.id.delete1);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        lay_header = (RelativeLayout) findViewById(R.id.lay_header);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Images are deleted before the rows, and the list is rebuilt last, so the reload reads
        // the emptied table.
        delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The File's path string is joined with the relative folder, so the folder sits
                // inside the shared Pictures directory rather than in app-private storage.
                String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/TorsaVio/hackImages/";
                DeleteRecursive(new File(targetPath));
                Database dbh = new Database(getApplicationContext());
                dbh.Open();
                dbh.deleteHack();
                dbh.close();
                setAdapter();
            }
        });
        setAdapter();
    }

    /**
     * Opens the Database, reads all records and closes it before touching any view, so no
     * connection stays open while the list is shown. An empty result hides both the list and the
     * delete button and shows the text view instead. Any other size does the reverse.
     */
    public void setAdapter() {
        Database dbh = new Database(getApplicationContext());
        dbh.Open();
        List<Hack> list = dbh.getHacks();
        dbh.close();
        if (list.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            delete1.setVisibility(View.VISIBLE);
            textview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            delete1.setVisibility(View.GONE);
            textview.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each call and replaces the old one, which is how the list
        // refreshes after a delete.
        customAdapter adapter = new customAdapter(getApplicationContext(), list);
        listview.setAdapter(adapter);
    }

    /**
     * Walks depth-first so that each directory's children are removed before the directory itself.
     * File.delete only removes a directory once it is empty.
     */
    void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * Caches the three child views of a row, so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        TextView app;
        TextView time;
        ImageView front;
    }

    /**
     * The superclass is given no list, so getCount is overridden to report the size of mList, the
     * list that rows are read from.
     */
    public class customAdapter extends ArrayAdapter<Hack> {
        LayoutInflater mInflater;
        Context mContext;
        List<Hack> mList = new ArrayList<>();

        public customAdapter(Context context, List<Hack> mList) {
            super(context, R.layout.list_hack);
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int i) {
            // The row id is just its position, so ids change whenever the list is rebuilt.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag. Only a fresh row is
            // inflated and tagged.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_hack, null);
                viewHolder = new ViewHolder();
                viewHolder.front = (ImageView) view.findViewById(R.id.front);
                viewHolder.app = (TextView) view.findViewById(R.id.app);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Hack item = mList.get(position);
            final String app = item.getApp();
            final String front_path = item.getPath();

            // The path is loaded as a file URI. The placeholder shows until the image decodes, and
            // a zero-length cross-fade makes the image appear without animation.
            Glide.with(mContext)
                    .load("file://" + front_path)
                    .placeholder(R.drawable.background_album_placeholder)
                    .crossFade(0)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.front);

            Log.e("==========>", item.getTimestamp());

            viewHolder.time.setText(item.getTimestamp());

            // Show the label of the app that was opened; empty if it is no longer installed
            try {
                final PackageManager pm = getApplicationContext().getPackageManager();
                // The stored app value is used as a package name. For example, a package that has
                // since been uninstalled throws NameNotFoundException.
                ApplicationInfo ai = pm.getApplicationInfo(app, PackageManager.GET_META_DATA);
                final String appLabel = (String) pm.getApplicationLabel(ai);
                viewHolder.app.setText(appLabel);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                viewHolder.app.setText("");
            }
            return view;
        }
    }
}
