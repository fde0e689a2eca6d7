/*
 * Shows the photo paths reported by ScanFolderService in a three-column grid backed by
 * PhotoVaultAdapter. Each onResume starts the service with the photovault action. Its results
 * arrive through the static photovault_handler, which passes non-empty path lists to the adapter's
 * Addall. The add button opens PhotoAlbumActivity, and the hide_image menu item calls
 * UnHideAllPhotos on the adapter. Three seconds after creation, an interstitial ad may be shown
 * unless the purchase flag is set.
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
import torsavio.yarapps.com.adapters.photovault.PhotoVaultAdapter;
import torsavio.yarapps.com.classes.GridDividerDecoration;
import torsavio.yarapps.com.services.ScanFolderService;

public class PhotoVaultActivity extends AppCompatActivity {
    /**
     * Static so scan results can be posted here from outside the activity. Each onCreate replaces
     * it, so only the latest instance receives them, and onDestroy clears it.
     */
    public static Handler photovault_handler;
    /**
     * This instance's own handler, compared in onDestroy against the static field before clearing
     * it.
     */
    Handler handler;
    protected RecyclerView recyclerViewDisplayhidephotos;
    PhotoVaultAdapter mAdapter;
    ArrayList<String> dataarray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_display_hide_photos);
        initView();
        intializehandler();
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString mNewTitle = new SpannableString("Photo Vault");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Ad Load
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted from onCreate on the main thread, so the ad request starts three seconds
                // after the screen is created.
                AdLoard();
            }
        }, 3000);
    }

    private void initView() {

        dataarray = new ArrayList<String>();
        recyclerViewDisplayhidephotos = (RecyclerView) findViewById(R.id.recyclerView_displayhidephotos);
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparam.leftMargin = 4;
        layoutparam.rightMargin = 4;
        layoutparam.topMargin = 4;
        recyclerViewDisplayhidephotos.setLayoutParams(layoutparam);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerViewDisplayhidephotos.setLayoutManager(layoutManager);
        mAdapter = new PhotoVaultAdapter(this);
        recyclerViewDisplayhidephotos.addItemDecoration(new GridDividerDecoration(getApplicationContext(), 2));
        recyclerViewDisplayhidephotos.setAdapter(mAdapter);
        recyclerViewDisplayhidephotos.setItemAnimator(new DefaultItemAnimator());

        ImageView fab = (ImageView) findViewById(R.id.add_photos);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the folder screen; when the user comes back, onResume starts the scan
                // again.
                Intent i = new Intent(getApplicationContext(), PhotoAlbumActivity.class);
                startActivity(i);
            }
        });
    }

    public void intializehandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only what equal to 58 is used. An empty list is dropped, so Addall is called
                // only with at least one path. obj must be an ArrayList, or the cast throws.
                if (message.what == 58) {
                    ArrayList<String> data = new ArrayList<String>();
                    data = (ArrayList<String>) message.obj;
                    if (data.size() > 0) {
                        mAdapter.Addall(data);
                    }

                }
                return false;
            }
        });
        // Set after initView, so mAdapter is already assigned when the first scan result can
        // arrive.
        photovault_handler = handler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.unlockmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();
        if (id == R.id.hide_image) {
            // Here the hide_image item id calls UnHideAllPhotos, and the method returns true
            // without calling the superclass.
            mAdapter.UnHideAllPhotos();

        } else {
            if (item.getItemId() == android.R.id.home) {
                finish();
            }
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Runs on every return to the front, including after PhotoAlbumActivity closes, so the
            // grid can receive new scan results.
            startService(new Intent(getApplicationContext(), ScanFolderService.class).putExtra("action", "photovault"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's handler, unless a newer screen has set its own.
        if (photovault_handler == handler) {
            photovault_handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Does nothing when the stored ISAPPURCHASED flag is true. Otherwise a new InterstitialAd is
     * requested each time and shown only once onAdLoaded reports it ready; a failed load goes to
     * ToastAdListener and shows nothing.
     */
    public void AdLoard() {

        if (!LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISAPPURCHASED)) {
            final InterstitialAd interstitialAds = new InterstitialAd(getApplicationContext());
            interstitialAds.setAdUnitId(getResources().getString(R.string.Intertial_ad));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAds.loadAd(adRequest);
            interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (interstitialAds.isLoaded()) {
                        interstitialAds.show();
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }
            });
        }


    }
}
