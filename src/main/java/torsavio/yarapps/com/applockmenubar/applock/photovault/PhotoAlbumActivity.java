/*
 * Shows photo folders in a two-column grid filled from FolderAlbumService. Each onResume starts
 * the service with the photovault action. Results come back as messages to the static
 * photoAlbum_handler, which passes the FolderItem list to PhotoAlbumAdapter.Addall on the main
 * thread. onCreate builds the grid before the handler, so the adapter already exists when any
 * message arrives.
 */
package torsavio.yarapps.com.applockmenubar.applock.photovault;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.CustomTypefaceSpan;
import torsavio.yarapps.com.adapters.photovault.PhotoAlbumAdapter;
import torsavio.yarapps.com.classes.FolderItem;
import torsavio.yarapps.com.classes.GridDividerDecoration;
import torsavio.yarapps.com.services.FolderAlbumService;

public class PhotoAlbumActivity extends AppCompatActivity {
    /**
     * Static so results can be posted here from outside the activity. Each onCreate replaces it,
     * so only the latest instance receives them, and onDestroy clears it.
     */
    public static Handler photoAlbum_handler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static field still
     * points here.
     */
    Handler handler;
    RecyclerView recyclerView;
    PhotoAlbumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        IntializeRecycleview();
        intializehandler();
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString mNewTitle = new SpannableString("Photo Album");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void IntializeRecycleview() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_photovault);
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparam.leftMargin = 4;
        layoutparam.rightMargin = 4;
        layoutparam.topMargin = 4;
        recyclerView.setLayoutParams(layoutparam);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new PhotoAlbumAdapter(this);
        recyclerView.addItemDecoration(new GridDividerDecoration(getApplicationContext(), 2));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void intializehandler() {
        // Built with no Looper argument during onCreate, so its callback runs on the main thread,
        // where the adapter may be changed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only messages whose what is 21 are used, and any other is ignored. obj must be
                // an ArrayList, or the cast throws ClassCastException.
                if (message.what == 21) {
                    ArrayList<FolderItem> data = new ArrayList<FolderItem>();
                    data = (ArrayList<FolderItem>) message.obj;
                    mAdapter.Addall(data);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        photoAlbum_handler = handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the service in onResume rather than onCreate repeats the request each time the
        // screen comes back to the front.
        if (mAdapter != null) {
            startService(new Intent(getApplicationContext(), FolderAlbumService.class).putExtra("action", "photovault"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's handler, unless a newer screen has set its own.
        if (photoAlbum_handler == handler) {
            photoAlbum_handler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish closes the screen, and the superclass still handles the item afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
