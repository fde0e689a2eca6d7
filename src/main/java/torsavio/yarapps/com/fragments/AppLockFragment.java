/*
 * Screen with six feature tiles above a four-column grid of apps: system apps, then a header row,
 * then user apps. onCreateView returns an invisible view and defers setup by 50 ms. initView,
 * ResizeButtonLayout and IntializeRecycleview then run in that order, and only after that is the
 * view shown. A 1000 ms delay may show a permission dialog on certain device models. The grid is
 * rebuilt through GetArray after the unlock-all task, and again after a refresh-requesting return
 * from ProfileActivity.
 */
package torsavio.yarapps.com.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import torsavio.yarapps.com.CustomViews.PermissionDialogue;
import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.adapters.RecyclerAdapter;
import torsavio.yarapps.com.applockmenubar.applock.photovault.PhotoVaultActivity;
import torsavio.yarapps.com.applockmenubar.applock.theme.ThemeActivity;
import torsavio.yarapps.com.applockmenubar.applock.userprofile.ProfileActivity;
import torsavio.yarapps.com.applockmenubar.applock.videovault.VideoVaultActivity;
import torsavio.yarapps.com.applockmenubar.applock.wallpaper.WallpaperActivity;
import torsavio.yarapps.com.classes.GridDividerDecoration;
import torsavio.yarapps.com.classes.Item;
import torsavio.yarapps.com.classes.OnBakEvent;

public class AppLockFragment extends Fragment implements View.OnClickListener,OnBakEvent{
    /**
     * Static, and holds the most recently created instance, so BackPress is delivered to that
     * fragment only. It is cleared when that fragment's view is destroyed.
     */
    public static OnBakEvent onBakEvent;
    protected View rootView;
    /**
     * Null until the 50 ms setup runs initView.
     */
    protected FrameLayout framelayoutPhotovault, framelayoutVideovault, framelayoutWallpaper,
            framelayoutTheme, framelayoutProfile, framelayoutUnlock;
    RecyclerView recyclerView;
    RecyclerAdapter mAdapter;
    ArrayList<Item> appList;
    /**
     * The fragment's own connection, opened in IntializeRecycleview and kept open for GetArray's
     * later calls until onDestroyView.
     */
    Database database;RelativeLayout title_systemapp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         final View rootView = inflater.inflate(
                R.layout.fragment_applock, container, false);
         rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         // Kept hidden until the deferred setup has found, sized and filled its views, so the
         // tiles never show unsized.
         rootView.setVisibility(View.INVISIBLE);
         onBakEvent=this;
        // Handler() binds to the main thread's looper here, so both runnables touch views on the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView(rootView);
                ResizeButtonLayout();
                IntializeRecycleview(rootView);
                rootView.setVisibility(View.VISIBLE);
            }
        },50);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // Only the first space-separated word of the model is compared, ignoring case.
                    // Example: a model of "Foo Note 5" splits into ["Foo", "Note", "5"], and only
                    // "Foo" is checked. Any exception is swallowed, so no dialog is shown.
                    String [] deviceName=Build.MODEL.split(" ");
                    if(deviceName[0].equalsIgnoreCase("Redmi") || deviceName[0].equalsIgnoreCase("mi") || deviceName[0].equalsIgnoreCase("Xiaomi")) {
                       CheckDeviceIsRedmi();
                   }
                }
                catch (Exception ex){

                }

            }
        },1000);

         return rootView;
    }


    @Override
    public void onClick(View view) {
        // Each tile except unlock opens its own activity in a new task.
        if (view.getId() == R.id.framelayout_photovault) {
            Intent i = new Intent(getActivity(), PhotoVaultActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } else if (view.getId() == R.id.framelayout_videovault) {
            Intent i = new Intent(getActivity(), VideoVaultActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } else if (view.getId() == R.id.framelayout_wallpaper) {
            Intent i = new Intent(getActivity(), WallpaperActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } else if (view.getId() == R.id.framelayout_theme) {
            Intent i = new Intent(getActivity(), ThemeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } else if (view.getId() == R.id.framelayout_profile) {
            Intent i = new Intent(getActivity(), ProfileActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        } else if (view.getId() == R.id.framelayout_unlock) {
            // mAdapter is set only by the deferred setup, so a tap before it has run does nothing.
            if(mAdapter!=null)
            new UnLockAsynch().execute();
        }
    }

    /**
     * Must run before ResizeButtonLayout, which sets layout params on the fields assigned here.
     */
    private void initView(View rootView) {
        framelayoutPhotovault = (FrameLayout) rootView.findViewById(R.id.framelayout_photovault);
        framelayoutPhotovault.setOnClickListener(this);
        framelayoutVideovault = (FrameLayout) rootView.findViewById(R.id.framelayout_videovault);
        framelayoutVideovault.setOnClickListener(this);
        framelayoutWallpaper = (FrameLayout) rootView.findViewById(R.id.framelayout_wallpaper);
        framelayoutWallpaper.setOnClickListener(this);
        framelayoutTheme = (FrameLayout) rootView.findViewById(R.id.framelayout_theme);
        framelayoutTheme.setOnClickListener(this);
        framelayoutProfile = (FrameLayout) rootView.findViewById(R.id.framelayout_profile);
        framelayoutProfile.setOnClickListener(this);
        framelayoutUnlock = (FrameLayout) rootView.findViewById(R.id.framelayout_unlock);
        framelayoutUnlock.setOnClickListener(this);
        title_systemapp = (RelativeLayout) rootView.findViewById(R.id.title_systemapp);
    }

    public void IntializeRecycleview(View rootView){

        // Must be opened before GetArray, which reads system and user apps from it.
        database = new Database(getActivity());
        database.Open();
         appList = new ArrayList<>();
        appList = GetArray();
         recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        RelativeLayout.LayoutParams layoutparam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparam.leftMargin=Utills.getWidth(1);
        layoutparam.rightMargin=Utills.getWidth(2);
        layoutparam.topMargin=Utills.getWidth(2);
        recyclerView.setLayoutParams(layoutparam);

        // Four columns. The span lookup below makes a view-type-2 row take all four. Example: with
        // 10 system apps the rows hold 4, 4 and 2 items. The header at position 10 needs 4 spans
        // but only 2 remain, so GridLayoutManager moves it to a new row. The user apps then start
        // on the row after it.
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecyclerAdapter(getActivity(), appList);
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity(), Utills.getWidth(1)));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // view type 2 is a header row spanning the full width
                switch (mAdapter.getItemViewType(position)) {
                    case 2:
                        return 4;
                }
                return 1;
            }
        });
    }

    /**
     * Order: system apps, then the "User apps" header row (view type 2), then user apps. The grid
     * depends on this order to split the two groups.
     */
    public ArrayList<Item> GetArray() {
        // The two new lists are placeholders, replaced by the database results.
        ArrayList<Item> Systemarray = new ArrayList<Item>();
        ArrayList<Item> UserArray = new ArrayList<Item>();

        Systemarray=database.GetSystemApp();
        Log.e("===System app size==>",""+Systemarray.size());
        UserArray=database.GetUserApp();
        // Decoded again on every call, including each rebuild after unlock or BackPress.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources() , R.drawable.ic_launcher);
        Systemarray.add(new Item(bitmap, "TorsaVio", "torsavio.yarapps.com",0,"4",2,0));
        // The list returned is the one GetSystemApp produced, with the header and user apps
        // appended to it.
        Systemarray.addAll(UserArray);
        return Systemarray;
    }


    /**
     * Gives each of the six tiles its own LayoutParams, in three rows of two. Each right-hand tile
     * gets a RIGHT_OF rule naming its left-hand partner.
     */
    public void ResizeButtonLayout(){

        RelativeLayout.LayoutParams layoutparam=new RelativeLayout.LayoutParams(Utills.getWidth(47),Utills.getHeight(7));
        layoutparam.leftMargin=Utills.getWidth(2);
        layoutparam.topMargin=Utills.getWidth(2);

        framelayoutPhotovault.setLayoutParams(layoutparam);
        RelativeLayout.LayoutParams layoutparam1=new RelativeLayout.LayoutParams(Utills.getWidth(47),Utills.getHeight(7));
        layoutparam1.leftMargin=Utills.getWidth(2);
        layoutparam1.topMargin=Utills.getWidth(2);
        layoutparam1.rightMargin=Utills.getWidth(2);
        layoutparam1.addRule(RelativeLayout.RIGHT_OF,R.id.framelayout_photovault);
        framelayoutVideovault.setLayoutParams(layoutparam1);
        RelativeLayout.LayoutParams layoutparam2=new RelativeLayout.LayoutParams(Utills.getWidth(47),Utills.getHeight(7));
        layoutparam2.leftMargin=Utills.getWidth(2);
        layoutparam2.topMargin=Utills.getWidth(2);
        framelayoutWallpaper.setLayoutParams(layoutparam2);
        RelativeLayout.LayoutParams layoutparam3=new RelativeLayout.LayoutParams(Utills.getWidth(47),Utills.getHeight(7));
        layoutparam3.leftMargin=Utills.getWidth(2);
        layoutparam3.topMargin=Utills.getWidth(2);
        layoutparam3.rightMargin=Utills.getWidth(2);
        layoutparam3.addRule(RelativeLayout.RIGHT_OF,R.id.framelayout_wallpaper);
        framelayoutTheme.setLayoutParams(layoutparam3);
        RelativeLayout.LayoutParams layoutparam4=new RelativeLayout.LayoutParams(Utills.getWidth(47),Utills.getHeight(7));
        layoutparam4.leftMargin=Utills.getWidth(2);
        layoutparam4.topMargin=Utills.getWidth(2);
        framelayoutProfile.setLayoutParams(layoutparam4);
        RelativeLayout.LayoutParams layoutparam5=new RelativeLayout.LayoutParams(Utills.getWidth(47),Utills.getHeight(7));
        layoutparam5.leftMargin=Utills.getWidth(2);
        layoutparam5.topMargin=Utills.getWidth(2);
        layoutparam5.rightMargin=Utills.getWidth(2);
        layoutparam5.addRule(RelativeLayout.RIGHT_OF,R.id.framelayout_profile);
        framelayoutUnlock.setLayoutParams(layoutparam5);

        // The title gets LinearLayout params, so its parent must be a LinearLayout; params of the
        // wrong type fail with a ClassCastException during layout.
        LinearLayout.LayoutParams layout =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.leftMargin=Utills.getWidth(2);
        layout.topMargin=Utills.getHeight(3);
        layout.rightMargin=Utills.getWidth(2);
        layout.bottomMargin=Utills.getHeight(1);
        title_systemapp.setLayoutParams(layout);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when onResume comes before the 50 ms setup has created the adapter.
        if(mAdapter!=null)
        mAdapter.Onresume();


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onBakEvent == this)
            onBakEvent = null;
        // The grid and its adapter are done with their connections; a new view opens its own.
        if (mAdapter != null) {
            // database is non-null whenever mAdapter is, because IntializeRecycleview sets both.
            // The adapter's own connection is closed alongside it.
            database.Close();
            mAdapter.database.Close();
        }
    }

    /**
     * Activityname must be non-null, since equalsIgnoreCase is called on it. Only a return from
     * ProfileActivity that asks for a refresh triggers a rebuild.
     */
    @Override
    public void BackPress(String Activityname,boolean isRefeshItemLst) {
        if(Activityname.equalsIgnoreCase("ProfileActivity") && isRefeshItemLst)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                  // Rebuilds the whole list from the database 300 ms later, on the main thread.
                  mAdapter.Addall(GetArray());
                }
            },300);

        }
    }

    public void CheckDeviceIsRedmi(){
        // The dialog is shown on every call until the ISASKPERMISSIONDIALOGUE preference reads
        // true.
        if(!LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISASKPERMISSIONDIALOGUE)) {
            PermissionDialogue permissionDialogue = new PermissionDialogue(getActivity());
            permissionDialogue.Show();
        }
    }


    /**
     * Unlocks all records off the main thread, then rebuilds the grid. It must be created on the
     * main thread, because the constructor builds the ProgressDialog.
     */
    public  class UnLockAsynch extends AsyncTask<Void,Void, Void> {
        ProgressDialog progress;
        public UnLockAsynch(){ progress=new ProgressDialog(getActivity());}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A connection of its own, so the fragment's field stays the one the main thread reads.
            Database database=new Database(getActivity());
            database.Open();
            database.UnLockAllRecord();
            database.Close();
            // Set only after UnLockAllRecord has finished and the connection is closed.
            LoginPreferenceManager.SavebooleanData(getActivity(), Utills.PREFERENCE_ISUPDATE_DATABASE, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                // The spinner stays up for 2000 ms after the work ends, and the toast comes with
                // its dismissal.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen meanwhile, taking the spinner's window.
                        if (getActivity() == null)
                            return;
                        progress.dismiss();
                        Toast.makeText(getActivity(),"Successfully unlock",Toast.LENGTH_SHORT).show();
                    }
                }, 2000);

                    // Runs right away, so the grid reloads while the spinner is still showing.
                    mAdapter.Addall(GetArray());
            }
            catch (Exception ex)
            {}
        }
    }

}
