/*
 * Lists the user's profiles as table rows, each with an icon, the name, up to six app icons and a
 * settings button. The rows are rebuilt only when the static ProfileHandler receives a message
 * whose what is 1 and whose obj is a list of UserProfile. onResume starts the LoardData service on
 * each return to the screen. Tapping a row opens an activation dialog. Tapping a settings button
 * opens a popup to edit the profile, delete it (then LoardData starts again) or add a home-screen
 * shortcut. Both back routes notify AppLockFragment and finish. An interstitial ad is requested
 * three seconds after init unless a purchase flag is stored.
 */
package torsavio.yarapps.com.applockmenubar.applock.userprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import torsavio.yarapps.com.CustomViews.ProfileActivateDialogue;
import torsavio.yarapps.com.R;
import torsavio.yarapps.com.SplashScreen;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.ToastAdListener;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.classes.Item;
import torsavio.yarapps.com.classes.UserProfile;
import torsavio.yarapps.com.fragments.AppLockFragment;
import torsavio.yarapps.com.services.LoardData;

public class ProfileActivity extends AppCompatActivity {


    /**
     * Loaded once in init and applied to every name TextView that GenerateLayout creates.
     */
    Typeface myTypeface;
    TableLayout tableLayout;
    HashMap<String,String> stringHashMap;
    public static Handler ProfileHandler;
    ImageView floatingbutton;
    HashMap<String,Item> datalist;
    int id=0;
    /**
     * Rows and settings images share this listener, which tells them apart by view id. An id of
     * 1000 marks a settings image; rows carry ids from 1 upward. Both kinds of view carry their
     * UserProfile as the tag.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(view.getId()==1000)
            {
                final UserProfile userProfile= (UserProfile) view.getTag();
                PopupMenu popup = new PopupMenu(ProfileActivity.this, view);
                //Inflating the Popup using xml file
                if(userProfile.getProfileName().equalsIgnoreCase("Guest"))
                {
                    // A profile named "Guest", in any letter case, gets the default_profile menu.
                    // The item listener checks ids, so it works with either menu.
                    popup.getMenuInflater()
                            .inflate(R.menu.default_profile, popup.getMenu());
                }
                else {
                    popup.getMenuInflater()
                            .inflate(R.menu.popup_menu, popup.getMenu());
                }
              //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {


                        if(item.getItemId()==R.id.editprofile)
                        {
                            Intent intent=new Intent(getApplicationContext(), InnerProfileActivity.class);
                            intent.putExtra("key",userProfile.getProfileName());
                            // The app list goes across as its toString text, not as a structured
                            // extra.
                            intent.putExtra("value",userProfile.getProfile_data().toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }
                        else if(item.getItemId()==R.id.deleteprofile)
                        {
                            try {

                                Database database=new Database(getApplicationContext());
                                database.Open();
                                database.TblUserprofile_DeleteProfile(userProfile.getProfileName());
                                database.Close();
                                // The same service onResume starts is run again after the delete.
                                // If any step throws, the empty catch drops it and no toast
                                // appears.
                                startService(new Intent(getApplicationContext(),LoardData.class));
                                Toast.makeText(getApplicationContext(),userProfile.getProfileName()+" profile delete successfully.", Toast.LENGTH_LONG).show();

                            }
                            catch (Exception e)
                            {

                            }

                        }
                        // This is a separate if rather than else-if, but the ids differ, so at
                        // most one action runs per click.
                        if(item.getItemId()==R.id.shortcutprofile)
                        {
                            AlertDialogue(userProfile);
                        }


                        return true;
                    }
                });

                popup.show();
            }
            else {
                UserProfile userProfile= (UserProfile) view.getTag();
                // Any id other than 1000 is a row, so the whole row activates the profile.
                ProfileActivateDialogue profileActivateDialogue=new ProfileActivateDialogue(ProfileActivity.this,userProfile);
                profileActivateDialogue.Show();
            }



        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before init because init looks up the table and the add button
        // by id.
        setContentView(R.layout.activity_profile);   init();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }
    /**
     * Binds the views and the add button, installs the handler that receives profile lists, and
     * schedules the ad. The add button opens InnerProfileActivity with no extras, unlike the edit
     * action.
     */
    public void init()
    {
        myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.otf");
        tableLayout= (TableLayout) findViewById(R.id.tablelayout);
        stringHashMap=new HashMap<>();
        floatingbutton= (ImageView) findViewById(R.id.btn_add);
        floatingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i=new Intent(ProfileActivity.this, InnerProfileActivity.class);
                startActivity(i);

            }
        });
        // The no-argument Handler binds to the looper of the thread running init, so
        // GenerateLayout runs on the UI thread. The static field is replaced each time init runs
        // and cleared in onDestroy. Returning false leaves the message unconsumed.
        ProfileHandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {


                if(message.what==1)
                {
                    ArrayList<UserProfile> datarray=new ArrayList<>();
                    datarray=(ArrayList<UserProfile>)message.obj;

                    GenerateLayout(tableLayout,datarray);

                }


                return false;
            }
        });
        // This Handler also uses the calling thread's looper, so AdLoard runs on the UI thread
        // 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoard();
            }
        },3000);



    }
    /**
     * Clears the table, then adds a divider followed by a row for each profile, in list order.
     * Three profiles therefore give six children: divider, row, divider, row, divider, row. The
     * table is rebuilt from scratch on each message, so earlier rows never linger.
     */
    public void GenerateLayout(TableLayout tableLayout, ArrayList<UserProfile> userProfile)
    {
        tableLayout.removeAllViews();
        int counter=1;
        for(int i = 1; i<=userProfile.size();i++)
        {

            UserProfile userProfile1= userProfile.get(i-1);
            TableRow tableRow=new TableRow(this);

            TableRow.LayoutParams row_layputparam=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            tableRow.setLayoutParams(row_layputparam);
            tableRow.setTag(userProfile1);
            // counter always equals i, so row ids run 1, 2, 3… in list order.
            tableRow.setId(counter);
            tableRow.setOnClickListener(onClickListener);

            RelativeLayout relativeLayout=new RelativeLayout(this);
            relativeLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, Utills.getHeight(10.0f)));
            ImageView imageView=new ImageView(this);
            // Ids 1 and 2 serve only as anchors for the RIGHT_OF and BELOW rules inside this row's
            // RelativeLayout. Each row has its own RelativeLayout, so repeating them across rows
            // does not mix up the rules.
            imageView.setId(1);
            RelativeLayout.LayoutParams img_layputparam=new RelativeLayout.LayoutParams(Utills.getWidth(10.0F),Utills.getWidth(10.0F));
            img_layputparam.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(img_layputparam);
            if(userProfile1.getProfileName().equalsIgnoreCase("Guest"))
            {
                imageView.setImageResource(R.drawable.vector_profile_guest);
            }
            else {
                imageView.setImageResource(R.drawable.vector_profile_icon);
            }
            int pad=Utills.getWidth(2f);
            imageView.setPadding(pad,pad,pad,pad);




            TextView textView=new TextView(this);
            textView.setId(2);
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
            layoutParams.leftMargin=Utills.getHeight(1.0f);
            layoutParams.topMargin=Utills.getHeight(1.0f);
            textView.setTextColor(Color.parseColor("#FF404040"));


            textView.setLayoutParams(layoutParams);
            textView.setText(userProfile1.getProfileName());
            textView.setTypeface(myTypeface);

            // The value is already in pixels (9 sp), so it is set as pixels and not scaled again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9*getApplicationContext().getResources().getDisplayMetrics().scaledDensity);
            textView.setMaxLines(1);

            LinearLayout linearLayout=new LinearLayout(this);
            linearLayout.setId(60);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams linear_layputparam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            linear_layputparam.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
            linear_layputparam.addRule(RelativeLayout.BELOW,textView.getId());
            linearLayout.setLayoutParams(linear_layputparam);

            int length=0;
            // More than seven apps are cut to six icons, while exactly seven still shows all
            // seven. For example, 8 apps show 6, 7 show 7 and 3 show 3.
            if(userProfile1.getProfile_data().size()>7)
            {
                length=6;
            }
            else {
                length=userProfile1.getProfile_data().size();
            }
            for(int j=0;j<length;j++)
            {

                ImageView imgicon=new ImageView(this);
                imgicon.setLayoutParams(new TableRow.LayoutParams(Utills.getWidth(8.0F),Utills.getWidth(8.0F)));
                // When the package is not installed, GetIcon passes a null drawable to the
                // converter.
                imgicon.setImageBitmap(GetIcon(userProfile1.getProfile_data().get(j)));
                imgicon.setPadding(0,Utills.getWidth(2.0f),0,Utills.getWidth(1.0f));
                linearLayout.addView(imgicon);
            }

            ImageView setting_img=new ImageView(this);
            // The id 1000 routes this view to the popup branch. Its own click listener handles
            // taps on the button itself rather than the row's activation.
            setting_img.setId(1000);
            setting_img.setTag(userProfile1);
            RelativeLayout.LayoutParams setting_img_layputparam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,Utills.getHeight(7.0F));
            setting_img_layputparam.addRule(RelativeLayout.CENTER_VERTICAL);
            setting_img_layputparam.leftMargin=Utills.getWidth(90.0f);
            setting_img.setLayoutParams(setting_img_layputparam);
            setting_img.setImageResource(R.drawable.vecotr_setting_img);
            setting_img.setFocusable(true);
            setting_img.setOnClickListener(onClickListener);


            View view=new View(this);
            // The divider is 1 dp high across the full width of the table.
            LinearLayout.LayoutParams view_param=new LinearLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, Utills.dpToPx(getApplicationContext(), 1));
            view.setLayoutParams(view_param);
            view.setBackgroundColor(Color.parseColor("#27838383"));


            // A RelativeLayout draws children in the order they were added, so the settings image,
            // added last, is drawn above the others.
            relativeLayout.addView(linearLayout);
            relativeLayout.addView(textView);
            relativeLayout.addView(imageView);
            relativeLayout.addView(setting_img);

            tableRow.addView(relativeLayout);
            // The divider goes in before its row, so a line also appears above the first profile.
            tableLayout.addView(view);
            tableLayout.addView(tableRow);
            counter++;
        }
    }

    /**
     * Sends the launcher's INSTALL_SHORTCUT broadcast. The shortcut launches SplashScreen with
     * ACTION_MAIN and the profile name in the "Profilename" extra, and uses the app's launcher
     * icon and the profile name as its label.
     */
    private void  addShortcut(UserProfile userProfile) {
        Intent shortcutIntent = new Intent(getApplicationContext(),
                SplashScreen.class);

        shortcutIntent.putExtra("Profilename",userProfile.getProfileName());
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, userProfile.getProfileName());
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.ic_launcher));

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
        getApplicationContext().sendBroadcast(addIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prints the stored "profiledata" preference to standard output on every resume.
        System.out.println("=>>"+LoginPreferenceManager.GetStringData(getApplicationContext(),"profiledata"));
        // This runs on each resume, including the return from InnerProfileActivity after an add or
        // an edit.
        startService(new Intent(getApplicationContext(), LoardData.class));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler draws into this activity's views; LoardData finds none once it is gone.
        ProfileHandler = null;
    }

    /**
     * Returns the icon of the app installed under pkgname. A NameNotFoundException is printed, any
     * other exception is dropped, and in both cases the drawable stays null and is still passed to
     * Utills.convertDrawableToBitmap.
     */
    public Bitmap GetIcon(String pkgname)
    {
        Drawable drawable=null;
        try {
            try {
                ApplicationInfo app  = getPackageManager().getApplicationInfo(pkgname, 0);

                drawable=getPackageManager().getApplicationIcon(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }
        catch (Exception e)
        {

        }


        Bitmap bitmap=Utills.convertDrawableToBitmap(drawable);
        return bitmap;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home)
        {
            try {
                // onBakEvent is a static field. Any exception from it, including one from it being
                // unset, is ignored so that finish still runs.
                AppLockFragment.onBakEvent.BackPress("ProfileActivity",true);
            }
            catch (Exception e)
            {

            }
            // The item still goes on to the superclass after finish, and its result is returned.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            AppLockFragment.onBakEvent.BackPress("ProfileActivity",true);
        }
        catch (Exception e)
        {

        }
        // finish is called before the superclass handler, which would also end the activity, so
        // the screen closes either way.
        finish();
        super.onBackPressed();
    }

    public void AlertDialogue(final UserProfile userProfile)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(userProfile.getProfileName());

        // set dialog message
        alertDialogBuilder
                .setMessage("Create a shortcut profile on the home screen for easy activation")
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // A shortcut is only created once a "password" preference exists;
                        // otherwise the user is told to set one first.
                        String StoredPswd = LoginPreferenceManager.GetStringData(getApplicationContext(), "password");

                        if (StoredPswd != null) {
                        addShortcut(userProfile);
                        }
                        else {
                            Toast.makeText(getApplicationContext(),"Set password first",Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    public void AdLoard(){
        // The ad is requested only when the stored purchase flag reads false.
        boolean s= LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISAPPURCHASED);
        if(s==false) {
            final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.Intertial_ad));

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            // The listener shows the ad as soon as it has loaded. On a load failure it only defers
            // to ToastAdListener.
            interstitialAd.setAdListener(new ToastAdListener(getApplicationContext()) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
        }
    }
}
