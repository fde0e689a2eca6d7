/*
 * Lists hidden videos in a two-column grid and refreshes it from a background scan. Each resume
 * starts ScanFolderService with the action "videovalut". The service posts message 58 with a list
 * of strings to the static handler, and non-empty lists are appended to the adapter. The add
 * button opens InnerVideoVaultActivity, and the menu item asks the adapter to unhide all videos.
 * Three seconds after creation an interstitial ad is requested, unless the purchase flag is set.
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
import torsavio.yarapps.com.adapters.videovault.VideoVaultAdapter;
import torsavio.yarapps.com.classes.SimpleDividerItemDecoration;
import torsavio.yarapps.com.services.ScanFolderService;

public class VideoVaultActivity extends AppCompatActivity {

    /**
     * Static so the service can post results. It is reassigned in each onCreate, so only the
     * newest instance receives them, and cleared in onDestroy.
     */
    public static Handler videovault_handler;
    protected RecyclerView recyclerViewDisplayhidevideos;
    VideoVaultAdapter mAdapter;
    /**
     * This instance's handler, compared against the static field in onDestroy so a newer screen's
     * handler is left in place.
     */
    Handler handler;
    ArrayList<String> dataarray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_vaulty);
        initView();
        // Called after initView, so mAdapter is already built when the service's results arrive.
        intializehandler();

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString mNewTitle = new SpannableString("Video Vault");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This is a single delayed ad request per creation: 3000 ms after onCreate, posted on the
        // main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoard();
            }
        },3000);
    }

    private void initView() {

        dataarray = new ArrayList<>();

        recyclerViewDisplayhidevideos = (RecyclerView) findViewById(R.id.recyclerView_displayhidevideo);
        // The 4-unit margins are in pixels, since layout params take raw pixels.
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparam.leftMargin = 4;
        layoutparam.rightMargin = 4;
        layoutparam.topMargin = 4;
        recyclerViewDisplayhidevideos.setLayoutParams(layoutparam);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerViewDisplayhidevideos.setLayoutManager(layoutManager);
        mAdapter = new VideoVaultAdapter(this);
        // SimpleDividerItemDecoration is given only the context, unlike the inner screen's grid
        // decoration, which also takes the column count 2.
        recyclerViewDisplayhidevideos.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerViewDisplayhidevideos.setAdapter(mAdapter);
        recyclerViewDisplayhidevideos.setItemAnimator(new DefaultItemAnimator());
        // The add_photos button leads to the screen that lists videos to hide, and this one stays
        // on the back stack beneath it.
        ImageView fab = (ImageView) findViewById(R.id.add_photos);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), InnerVideoVaultActivity.class);
                startActivity(i);
            }
        });
    }

    public void intializehandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 58 is the only code handled; msg.obj must be a non-null ArrayList of
                // strings, or size() or the cast throws.
                if (msg.what == 58) {
                    ArrayList<String> data = new ArrayList<>();
                    data = (ArrayList<String>) msg.obj;
                    // An empty result is dropped, so a scan that finds nothing leaves the current
                    // list as it is.
                    if(data.size() >0 ){
                        mAdapter.Addall(data);
                    }
                }
                // Returning false hands the message on to the Handler's own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });
        videovault_handler = handler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unlockmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean response = false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.hide_image) {
            // The adapter unhides all listed videos; unlike the hide action on the inner screen,
            // no ad follows.
            mAdapter.UnHideAllVideos();

            response = true;
        }else {
            // Home finishes the activity, and the item still goes to the superclass, whose result
            // is returned.
            if (id == android.R.id.home)
            {
                finish();
            }
            response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // ScanFolderService scans the videos for any action other than "photovault".
            startService(new Intent(getApplicationContext(), ScanFolderService.class).putExtra("action", "videovalut"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's handler, unless a newer screen has set its own.
        if (videovault_handler == handler) {
            videovault_handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    public void AdLoard(){
        // Paying users, whose purchase flag is read from preferences, get no ad.
        if (!LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISAPPURCHASED))
        {
            final InterstitialAd interstitialAds = new InterstitialAd(getApplicationContext());
            interstitialAds.setAdUnitId(getResources().getString(R.string.Intertial_ad));
            AdRequest adrequest = new AdRequest.Builder().build();
            interstitialAds.loadAd(adrequest);
            // The listener shows the ad only after it has loaded, checking isLoaded once more
            // first.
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
                    // A failed load only runs the base listener, so the screen goes on without an
                    // ad.
                    super.onAdFailedToLoad(i);

                }
            });
        }
    }

}
