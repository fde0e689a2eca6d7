/*
 * Fetches pages of featured themes from a server and shows them in a three-column grid, asking for
 * the next page when the user scrolls to the end. onCreateView checks connectivity, then initView
 * builds the grid and scroll listener, and LoardData posts the first request. Each response goes
 * to a new AsynchronouseRegistrationData handler, which drops themes whose package is already in
 * the database's installed list, appends the rest to the adapter, caches them as JSON in
 * preferences and moves a notification alarm. The listener and handler share the loading flag and
 * IsMorePageAvailable, which together decide whether another request may start.
 */
package torsavio.yarapps.com.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.ConnectionDetector;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.adapters.theme.FeatureFragmentRecyclViewAdapter;
import torsavio.yarapps.com.bg_service.ShowNotification;
import torsavio.yarapps.com.classes.GridDividerDecoration;
import torsavio.yarapps.com.classes.ThemeResponse;

public class FeaturedThemeFragment extends Fragment {

    protected RecyclerView recyclerView;
    FeatureFragmentRecyclViewAdapter mAdapter;
    protected View rootView;
    ProgressBar progressBar;
    /**
     * These three are refreshed on every downward scroll and are read only by the end-of-list
     * check in the listener.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    boolean loadmore = true;

    /**
     * Sent as page_no with each request and overwritten by the server's page_no on each parsed
     * response. Starting at 1 asks for the first page; once the server returns 0 or less,
     * LoardData sends nothing more.
     */
    int IsMorePageAvailable = 1;

    /**
     * True means a scroll may start a new request. It is set false when a request starts, and set
     * true again only after a non-empty page, a parse error or a failure. An empty page or a
     * status other than 1 leaves it false, which stops scroll loading.
     */
    private boolean loading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_featuredtheme, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        // Without a connection initView is skipped, so recyclerView and mAdapter stay null and
        // only the toast is shown.
        if (cd.isConnectingToInternet()) {
            initView(rootView);
            LoardData(IsMorePageAvailable);
        } else {
            Toast.makeText(getActivity(), "No internet connection available", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Three columns per row; the scroll check below uses this manager's counts.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new FeatureFragmentRecyclViewAdapter(getActivity());
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity(), Utills.getWidth(1.0f)));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only a downward scroll (positive dy) can trigger a load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: 30 items loaded, first visible position 21, 9 children on
                        // screen gives 21 + 9 = 30 >= 30, so the next page is requested. Clearing
                        // loading first stops later scroll events from sending duplicate requests
                        // before the response arrives.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            LoardData(IsMorePageAvailable);
                        }
                    }
                }
            }

        });


    }

    private void enableLoadMore() {
        loadmore = true;
    }

    public void LoardData(int pageno) {

        // The gate reads the field rather than pageno; every call shown passes the field itself,
        // so both hold the same value.
        if (IsMorePageAvailable > 0) {
            RequestParams rp = new RequestParams();
            final AsyncHttpClient client = new AsyncHttpClient();
            // A new client with a 60-second timeout is built for each request.
            client.setTimeout(60 * 1000);

            rp.put("page_no", pageno);

            Log.e("===>>>", rp.toString());
            // The reply is handled asynchronously by a fresh AsynchronouseRegistrationData
            // instance.
            client.post(Utills.THEME_URL + "theme_list", rp, new AsynchronouseRegistrationData());
        } else {
            Toast.makeText(getActivity(), "No more themes are available", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Response callbacks for one theme_list request; they update the fragment's progress bar,
     * adapter, paging fields and cached preferences.
     */
    class AsynchronouseRegistrationData extends AsyncHttpResponseHandler {

        Database database;
        ArrayList<String> installedpkglist = null;

        @Override
        public void onStart() {
            // called before request is started

            super.onStart();
            // The progress bar is looked up here, so onSuccess and onFailure depend on onStart
            // having run first to hide it.
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);
            installedpkglist = new ArrayList<>();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {

                // Decoded with the platform default charset.
                String response = new String(responseBody);
                System.out.println("=>>>" + response);
                progressBar.setVisibility(View.GONE);

                database = new Database(getContext());
                database.Open();
                // The installed package list is read once per response and used below to filter
                // the page.
                installedpkglist = database.GetAllInstalledThemePackageList();
                database.Close();
                JSONArray jsonarray = new JSONArray();
                ArrayList<ThemeResponse> list = new ArrayList<>();

                JSONObject jsonobjet = new JSONObject(response);

                int status_code = jsonobjet.getInt("status_code");
                // page_no is stored before status_code is checked, so even a status other than 1
                // updates the next page number, and a missing key jumps to the catch block.
                IsMorePageAvailable = jsonobjet.getInt("page_no");
                if (status_code == 1) {

                    jsonarray = jsonobjet.getJSONArray("theme_list");
                    if (jsonarray.length() > 0) {

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject json = jsonarray.getJSONObject(i);

                            // Already installed themes are skipped, so a non-empty page may add
                            // fewer items, or none, while loading is still set back to true.
                            if (!installedpkglist.contains(json.getString("package_name"))) {

                                list.add(new ThemeResponse(json.getString("theme_name"), json.getString("package_name"),
                                        json.getString("theme_description"), json.getString("theme_image"),
                                        json.getInt("theme_is_active")));
                                System.out.println("=>>>" + json.getString("theme_name") + "===" + json.getString("package_name") + "==" + json.getString("theme_description") + "===" + json.getString("theme_image"));
                            } else {
                                System.out.println("=>>>Already installed " + json.getString("package_name"));
                            }
                        }
                        // Set before the adapter is filled, so the next scroll to the end can
                        // request the page number the server just returned.
                        loading = true;
                        mAdapter.Addall(list);

                        Type listType = new TypeToken<ArrayList<ThemeResponse>>() {
                        }.getType();
                        Gson gson = new Gson();

                        // The key is overwritten on each page with only that page's filtered list,
                        // not everything loaded so far.
                        LoginPreferenceManager.SaveStringData(getActivity(), "featurethemeresponse", gson.toJson(list, listType));
                        // A day later one of the cached themes is offered in a notification; each page
                        // moves that one alarm.
                        ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                                PendingIntent.getService(getActivity(), 0, new Intent(getActivity(), ShowNotification.class), PendingIntent.FLAG_UPDATE_CURRENT));

                    } else {
                        // The empty-page branch leaves loading false and IsMorePageAvailable as
                        // the server sent it.
                        Toast.makeText(getActivity(), "No more data found", Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                // A bad page does not stop paging; rootView's context outlives a detach.
                loading = true;
                Toast.makeText(rootView.getContext(), "Themes could not be loaded", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(final int statusCode, final Header[] headers,
                              final byte[] errorResponse, final Throwable e) {

            // IsMorePageAvailable is not touched here, so the next scroll to the end retries the
            // same page.
            progressBar.setVisibility(View.GONE);
            loading = true;

        }
    }

}
