/*
 * Shows a paged, vertical list of wallpapers fetched from a web endpoint. Each request POSTs a
 * page number to Utills.WALLPAPER_URL. The JSON reply is parsed with Gson into WallPaperClass, and
 * its photos are appended to the adapter while its page count is recorded. Page 1 is asked for in
 * onCreate. Each further page is asked for when a downward scroll reaches the last item, and only
 * if that page number is within the recorded page count. Each such scroll-triggered request also
 * schedules an interstitial ad three seconds later.
 */
package torsavio.yarapps.com.applockmenubar.applock.wallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.ToastAdListener;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.adapters.wallpaper.WallaperAdapter;
import torsavio.yarapps.com.classes.SimpleDividerItemDecoration;
import torsavio.yarapps.com.classes.WallPaperClass;

public class WallpaperActivity extends AppCompatActivity {

    protected RecyclerView recyclerViewWallpaper;
    ProgressBar progressBar;
    WallaperAdapter mAdapter;

    /**
     * Refreshed from the layout manager on each downward scroll, to tell whether the last item is
     * on screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * The number of the next page to request: it starts at 1 and goes up by one each time a page
     * is requested.
     */
    int IsMorePageAvailable = 1;
    boolean loadmore = true;

    /**
     * True means a page may be requested. It is cleared when the end is reached and set again in
     * onSuccess or onFailure, so at most one scroll-triggered request is in flight.
     */
    private boolean loading = true;
    /**
     * Stays 0 until the first reply, so reaching the end before then compares 0 with 2 and shows
     * the no-more toast instead of loading.
     */
    private int TotalPagesAvailable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wallpaper);
        initView();
        LoardData(IsMorePageAvailable);
        // Page 1 is asked for here, so the first scroll to the end asks for page 2.
        ++IsMorePageAvailable;

    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        recyclerViewWallpaper = (RecyclerView) findViewById(R.id.recyclerView_wallpaper);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewWallpaper.setLayoutManager(layoutManager);
        mAdapter = new WallaperAdapter(this);
        recyclerViewWallpaper.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerViewWallpaper.setAdapter(mAdapter);

        recyclerViewWallpaper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls are ignored, so only moving toward the end can trigger a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: 5 visible rows starting at position 15 of 20 items gives 20 >=
                        // 20, so the end counts as reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the page check. When the toast branch runs, nothing
                            // sets it back, so the toast shows once and later scrolls load
                            // nothing.
                            loading = false;
                            // Example: with 3 pages, the next page 3 is requested and the counter
                            // becomes 4. The next end-of-list scroll then fails 3 >= 4 and shows
                            // the toast.
                            if (TotalPagesAvailable >= IsMorePageAvailable) {
                                LoardData(IsMorePageAvailable);
                                ++IsMorePageAvailable;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdLoard();
                                    }
                                }, 3000);
                            }else {
                                Toast.makeText(getApplicationContext(),"No more wallpapers are available",Toast.LENGTH_LONG).show();
                            }
                        }
                    }


                }
            }
        });

    }

    /**
     * An inner class, so its callbacks update the activity's progress bar, adapter, page count and
     * loading flag directly.
     */
    public class AsynchronouseWallaper extends AsyncHttpResponseHandler {
        ArrayList<WallPaperClass.PhotosetEntity.PhotoEntity> photoEntityArrayList;

        Gson gson;

        @Override
        public void onStart() {
            super.onStart();
            progressBar.setVisibility(View.VISIBLE);
            // A fresh list and Gson instance are created as each request starts, since LoardData
            // makes a new handler every time.
            photoEntityArrayList = new ArrayList<>();
            gson = new Gson();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform's default charset before it is logged and parsed.
            String Response = new String(responseBody);
            System.out.println("=>>>" + Response);
            progressBar.setVisibility(View.GONE);
            // The body must parse into an object with a photoset. Otherwise an exception is thrown
            // here, and loading stays false so no further pages are requested.
            WallPaperClass wallPaperClass = gson.fromJson(Response, WallPaperClass.class);
            WallPaperClass.PhotosetEntity photosetEntity = wallPaperClass.getPhotoset();
            // Overwritten on every reply, so the newest reply's page count decides whether later
            // pages are requested.
            TotalPagesAvailable = photosetEntity.getPages();
            // The cast relies on Gson filling list fields with ArrayList instances.
            photoEntityArrayList = (ArrayList<WallPaperClass.PhotosetEntity.PhotoEntity>) photosetEntity.getPhoto();
            mAdapter.Addall(photoEntityArrayList);
            // Set only after the photos are added, so the grown item count is used when the next
            // scroll is checked.
            loading = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            progressBar.setVisibility(View.GONE);
            // The failed page was counted when it was asked for; the next scroll asks for it again.
            --IsMorePageAvailable;
            loading = true;
            Toast.makeText(getApplicationContext(), "Wallpapers could not be loaded", Toast.LENGTH_LONG).show();
        }
    }

    public void LoardData(int pageno) {
        RequestParams params;
        params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is one minute: 1 × 60 × 1000 = 60000 ms.
        client.setTimeout(1 * 60 * 1000);

        params.put("page", pageno);
        Log.e("===>>>", params.toString());
        // Each call uses a new client and a new response handler, so the replies of separate pages
        // are kept apart.
        client.post(Utills.WALLPAPER_URL, params, new AsynchronouseWallaper());
    }

    public void AdLoard() {
        // Only users whose stored purchase flag is false get the ad, which is shown once it has
        // loaded.
        if (!LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISAPPURCHASED)) {
            final InterstitialAd interstitialAds = new InterstitialAd(getApplicationContext());
            interstitialAds.setAdUnitId(getResources().getString(R.string.Intertial_ad));
            AdRequest adrequest = new AdRequest.Builder().build();
            interstitialAds.loadAd(adrequest);
            interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAds.isLoaded()) {
                        interstitialAds.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed ad load only runs the base listener, and the list is unaffected.
                    super.onAdFailedToLoad(i);

                }
            });
        }
    }

}
