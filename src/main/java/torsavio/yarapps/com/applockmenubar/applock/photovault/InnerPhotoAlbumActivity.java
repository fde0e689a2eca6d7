/*
 * Lists the file path of every image in one media-store bucket and shows them in a three-column
 * grid backed by InnerPhotoAlbumAdapter. The bucket id arrives as the bucketid intent extra.
 * onCreate builds the grid through initView, which gets its paths from GetArrayList and
 * getCameraCover before creating the adapter, so the list is fixed for the screen's lifetime. The
 * hide_image menu item asks the adapter to hide every photo. Two seconds later it may show an
 * interstitial ad, unless the purchase flag is set.
 */
package torsavio.yarapps.com.applockmenubar.applock.photovault;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.CustomTypefaceSpan;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.ToastAdListener;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.adapters.photovault.InnerPhotoAlbumAdapter;
import torsavio.yarapps.com.classes.GridDividerDecoration;

public class InnerPhotoAlbumActivity extends AppCompatActivity {
    protected RecyclerView recyclerViewPhotovaultinnergridview;
    InnerPhotoAlbumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_photovault_inner_grid_view);
        initView();
        // The whole title string is wrapped in a span so the action bar draws it in the Montserrat
        // Light font from assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString mNewTitle = new SpannableString("Hide Photos");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {

        recyclerViewPhotovaultinnergridview = (RecyclerView) findViewById(R.id.recyclerView_photovaultinnergridview);
        // Margins on LayoutParams are raw pixels, so 4 means 4px on every screen density.
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparam.leftMargin = 4;
        layoutparam.rightMargin = 4;
        layoutparam.topMargin = 4;
        recyclerViewPhotovaultinnergridview.setLayoutParams(layoutparam);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerViewPhotovaultinnergridview.setLayoutManager(layoutManager);
        // The full path list is built right here, on the main thread, by querying the media store,
        // and is handed to the adapter at construction.
        mAdapter = new InnerPhotoAlbumAdapter(this, GetArrayList());
        recyclerViewPhotovaultinnergridview.addItemDecoration(new GridDividerDecoration(getApplicationContext(), 2));
        recyclerViewPhotovaultinnergridview.setAdapter(mAdapter);
        recyclerViewPhotovaultinnergridview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * If getCameraCover throws, the empty list assigned just before it is returned, so the grid is
     * simply empty. Null comes back only if reading the extra itself throws.
     */
    public ArrayList<String> GetArrayList() {
        ArrayList<String> stringArrayList = null;
        try {
            String Bucket_Id = getIntent().getStringExtra("bucketid");
            stringArrayList = new ArrayList<String>();
            stringArrayList = getCameraCover(Bucket_Id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringArrayList;
    }


    public ArrayList<String> getCameraCover(String id) {
        ArrayList<String> result = new ArrayList<String>();

        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        final String[] selectionArgs = {id};
        // Selects rows whose BUCKET_ID equals id, passed as a selection argument rather than
        // joined into the SQL. No sort order is given, so rows arrive in the provider's default
        // order.
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?", selectionArgs, null);

        // moveToFirst is false for a bucket with no images, so the loop is skipped and an empty
        // list is returned.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, outside the loop. The bucket name is read only
            // for the log line; only DATA, the file path, goes into the result.
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            do {
                String data = cursor.getString(dataColumn);
                Log.e("data", "" + data + "==" + cursor.getString(bucketNameColumn));
                result.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lockmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true tells the framework the hide item was handled here; every other item
        // returns the superclass result.
        boolean flag = true;
        int id = item.getItemId();
        if (id == R.id.hide_image) {
            mAdapter.HideAllPhotos();

            // Handler() binds to the main looper because this runs on the main thread. The ad
            // request starts two seconds after HideAllPhotos is called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLoard();
                }
            }, 2000);

        } else {
            if (item.getItemId() == android.R.id.home) {

                // After finish, the superclass is still consulted and its result is returned.
                finish();
            }
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Does nothing when the stored ISAPPURCHASED flag is true. Otherwise a new InterstitialAd is
     * requested on each call and shown from onAdLoaded once loading completes; a failed load goes
     * to ToastAdListener and nothing is shown.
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
