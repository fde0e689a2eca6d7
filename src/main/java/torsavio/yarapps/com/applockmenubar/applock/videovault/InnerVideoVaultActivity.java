/*
 * Shows a two-column grid of videos and fills it from a background service. On each resume it
 * starts FolderAlbumService with the action "videovault". Results come back through the static
 * handler as message 21, which carries a list of strings that is appended to the adapter. The hide
 * menu item asks the adapter to hide every listed video. Two seconds later it requests an
 * interstitial ad, unless the purchase flag is set.
 */
package torsavio.yarapps.com.applockmenubar.applock.videovault;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.CustomTypefaceSpan;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.ToastAdListener;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.adapters.videovault.InnerVideoAdapter;
import torsavio.yarapps.com.classes.GridDividerDecoration;
import torsavio.yarapps.com.services.FolderAlbumService;

public class InnerVideoVaultActivity extends AppCompatActivity implements View.OnClickListener {
    protected RecyclerView recycleview_videovault;
    protected ImageView addPhotos;
    InnerVideoAdapter mAdapter;
    /**
     * Static so the service can post to it. Each onCreate replaces it with a handler bound to the
     * newest instance's adapter, and onDestroy clears it.
     */
    public static Handler videoAlbum_handler;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static field still
     * points at it.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_inner_video_vault);
        initView();
        // Runs after initView, so mAdapter exists before the handler can deliver any list to it.
        intializehandler();

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString mNewTitle = new SpannableString("Video Vault");
        // The span covers the whole title, from 0 to its length, so every character uses the
        // Montserrat Light face.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recyclerView_displayhidephotos) {

        } else if (v.getId() == R.id.add_photos) {

        }
    }

    private void initView() {

        addPhotos = (ImageView) findViewById(R.id.add_photos);
        addPhotos.setOnClickListener(this);
        recycleview_videovault = (RecyclerView) findViewById(R.id.recyclerView_videovault);
        // These margins are raw pixel values, not dp, so the gap they leave changes with screen
        // density.
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparam.leftMargin = 4;
        layoutparam.rightMargin = 4;
        layoutparam.topMargin = 4;
        recycleview_videovault.setLayoutParams(layoutparam);
        // Two columns, matching the column count of 2 given to GridDividerDecoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recycleview_videovault.setLayoutManager(layoutManager);
        mAdapter = new InnerVideoAdapter(this);
        recycleview_videovault.addItemDecoration(new GridDividerDecoration(getApplicationContext(), 2));
        recycleview_videovault.setAdapter(mAdapter);
        recycleview_videovault.setItemAnimator(new DefaultItemAnimator());

    }

    public void intializehandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message code 21 is handled, and obj must be an ArrayList of strings or the
                // cast throws ClassCastException.
                if (msg.what == 21) {
                    ArrayList<String> data = new ArrayList<>();
                    data = (ArrayList<String>) msg.obj;
                    mAdapter.Addall(data);
                }
                // Returning false lets the Handler go on to its own handleMessage, which a plain
                // Handler leaves empty.
                return false;
            }
        });
        videoAlbum_handler = handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView always sets mAdapter in onCreate, so each resume starts the service and asks
        // for the list again.
        if (mAdapter != null) {
            startService(new Intent(getApplicationContext(), FolderAlbumService.class).putExtra("action", "videovault"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's handler, unless a newer screen has set its own.
        if (videoAlbum_handler == handler) {
            videoAlbum_handler = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.videovault_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean response = false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.hide_image) {
            // The adapter hides the videos first; the ad request is queued on the main thread 2000
            // ms later.
            mAdapter.HideAllVideos();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLoard();
                }
            },2000);

            response = true;
        }else {
            // Home closes the screen, but the item is still passed to the superclass, and its
            // answer is returned.
            if (id == android.R.id.home)
            {
                finish();
            }
            response = super.onOptionsItemSelected(item);
        }
        return response;
    }
    public void AdLoard(){
        // Paying users are skipped. The flag is read from preferences each time, so a purchase
        // made meanwhile takes effect at once.
        if (!LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISAPPURCHASED))
        {
            final InterstitialAd interstitialAds = new InterstitialAd(getApplicationContext());
            interstitialAds.setAdUnitId(getResources().getString(R.string.Intertial_ad));
            AdRequest adrequest = new AdRequest.Builder().build();
            interstitialAds.loadAd(adrequest);
            // The listener is attached after loadAd, and the ad is shown only once it reports
            // loaded, which isLoaded confirms again.
            interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()){

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAds.isLoaded()) {
                        interstitialAds.show();
                    }
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load does nothing beyond the base listener's own handling, so no ad
                    // appears and nothing is retried.
                    super.onAdFailedToLoad(i);

                }
            });
        }
    }

}
