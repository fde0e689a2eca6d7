/*
 * Shows installed apps as rows you can tap to lock or unlock, plus header rows; the view type of
 * each row comes from Item.isBannerAd(), where 1 is an app row and 2 is a header. A tap on an app
 * row flips its lock flag in the Database and in the Item, switches the bg_relative overlay and
 * raises the update flag in preferences. While no "password" string is saved, each tap also shows
 * or refreshes one shared snackbar. Its button shows GetTotalLockApp's count and opens
 * CheckLockPermission. Every tenth tap asks for an interstitial ad, and Onresume removes the
 * snackbar once a password exists.
 */
package torsavio.yarapps.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.ConnectionDetector;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.ToastAdListener;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.classes.Item;
import torsavio.yarapps.com.permissionclass.CheckLockPermission;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from ConnectionDetector in every constructor; being static, it holds the check made by
     * the most recently built adapter.
     */
    public static boolean isPresentinternet = false;
    Button button;
    Snackbar snackbar;
    ArrayList<Item> objects = new ArrayList<Item>();
    /**
     * Kept in step by the snackbar callback: onShown copies isShown() and onDismissed clears it.
     * CustomSnackBarFoAppLockCounter reads it to avoid showing the snackbar twice, and Onresume
     * reads it to decide whether to dismiss.
     */
    public boolean isvisible = false;
    LayoutInflater li = null;
    /**
     * Holds the last count read from GetTotalLockApp; the button label and the show/dismiss
     * choices use it.
     */
    int unloakappconnter = 0;
    /**
     * Counts lock and unlock taps alike across all rows; it is reset to 0 each time it reaches 10.
     */
    int ADLoardCounter = 0;
    Context context;
    public ArrayList<String> TotalAppLockCounter;
    ConnectionDetector connectionDetector;
    public Database database;

    public RecyclerAdapter(Context context, ArrayList<Item> objects) {

        this.objects = objects;
        this.context = context;
        connectionDetector = new ConnectionDetector(context);
        isPresentinternet = connectionDetector.isConnectingToInternet();
        database = new Database(context);
        // The database is opened once here and kept open for the click handlers and the snackbar;
        // the host closes it when its view is destroyed.
        database.Open();
        TotalAppLockCounter = new ArrayList<String>();

    }

    /**
     * Because objects is the list the caller passed in, clear() also empties the caller's list. If
     * itemdata is that same list, it is emptied before addAll runs, and the adapter ends up with
     * no rows.
     */
    public void Addall(ArrayList<Item> itemdata) {
        objects.clear();
        objects.addAll(itemdata);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 leaves this null, so isBannerAd must return only 1 or 2.
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Log.d("TAG", "onCreateViewHolder: " + viewType);
        switch (viewType) {

            case 1:
                v = inflater.inflate(R.layout.app_adapter, parent, false);
                viewHolder = new ViewHolder(v);
                // Only app rows are resized here; header rows set their margins in the UserApp
                // constructor.
                ResizeLayout((ViewHolder) viewHolder);
                break;
            case 2:
                v = inflater.inflate(R.layout.userapp_recycleviewadapter, parent, false);
                viewHolder = new UserApp(v);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        // Only type 1 rows are bound; a header row shows its inflated layout as it is.
        switch (holders.getItemViewType()) {
            case 1:
                final ViewHolder holder = (ViewHolder) holders;
                final Item item = objects.get(position);
                holder.imgAppicon.setImageBitmap(item.getIcon());
                holder.appsize.setText(item.getSize());
                holder.txtAppname.setText(item.getAppname());

                // A lock value of 0 means unlocked and hides the overlay; any other value shows
                // it.
                if (item.getIs_lock() == 0)
                    holder.bg_relative.setVisibility(View.INVISIBLE);
                else
                    holder.bg_relative.setVisibility(View.VISIBLE);


                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The database is written before the Item and the overlay, so the stored
                        // state, the in-memory state and the screen agree once the click ends.
                        if (item.getIs_lock() == 0) {
                            database.UpdateRecord(item.getPackagename(), 1);
                            objects.get(position).setIs_lock(1);
                            holder.bg_relative.setVisibility(View.VISIBLE);
                            // For example, the tenth tap brings the counter to 10, resets it and
                            // calls AdLoard; taps 11 to 19 load nothing, and tap 20 loads again.
                            ADLoardCounter++;
                            if (ADLoardCounter >= 10) {
                                ADLoardCounter = 0;
                                AdLoard(context);
                            }

                        } else {
                            database.UpdateRecord(item.getPackagename(), 0);
                            objects.get(position).setIs_lock(0);
                            holder.bg_relative.setVisibility(View.INVISIBLE);
                            ADLoardCounter++;
                            if (ADLoardCounter >= 10) {
                                ADLoardCounter = 0;
                                AdLoard(context);
                            }
                        }
                        // A running AppsLock rereads the locked list on its next tick.
                        LoginPreferenceManager.SavebooleanData(context, Utills.PREFERENCE_ISUPDATE_DATABASE, true);
                        // The snackbar appears only while no password string is stored.
                        if (LoginPreferenceManager.GetStringData(context, "password") == null) {
                            CustomSnackBarFoAppLockCounter(holder.linearLayout);
                        }


                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The int returned here goes straight to onCreateViewHolder and onBindViewHolder as the
        // view type.
        return objects.get(position).isBannerAd();
    }

    /**
     * Holds the views of one app row; ResizeLayout sizes frameLayout, imgAppicon and selected_img
     * once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgAppicon, selected_img;
        private TextView txtAppname;
        private TextView appsize;
        RelativeLayout bg_relative;
        LinearLayout linearLayout;
        FrameLayout frameLayout;

        public ViewHolder(View view) {
            super(view);
            imgAppicon = (ImageView) view.findViewById(R.id.img_appicon);
            txtAppname = (TextView) view.findViewById(R.id.txt_appname);
            appsize = (TextView) view.findViewById(R.id.txt_appsize);
            linearLayout = (LinearLayout) view.findViewById(R.id.rootview_linearlayout);
            frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_rootview);
            bg_relative = (RelativeLayout) view.findViewById(R.id.bg_relative);
            selected_img = (ImageView) view.findViewById(R.id.selected_img);
        }
    }

    /**
     * The margins come from Utills.getWidth and getHeight and are applied once, for each inflated
     * header view.
     */
    public static class UserApp extends RecyclerView.ViewHolder {
        public RelativeLayout userapplayout;

        public UserApp(View view) {
            super(view);
            userapplayout = (RelativeLayout) view.findViewById(R.id.title_userapp);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.leftMargin = Utills.getWidth(2);
            layout.topMargin = Utills.getHeight(3);
            layout.rightMargin = Utills.getWidth(2);
            layout.bottomMargin = Utills.getHeight(1);
            userapplayout.setLayoutParams(layout);


        }
    }

    /**
     * Every size comes from Utills.getWidth or getHeight rather than from fixed values. The icon
     * and selected_img take getWidth for both sides, so they stay square.
     */
    public void ResizeLayout(ViewHolder viewHolder) {
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(Utills.getWidth(25), LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.frameLayout.setLayoutParams(layoutparam);
        LinearLayout.LayoutParams layoutparam1 = new LinearLayout.LayoutParams(Utills.getWidth(13), Utills.getWidth(13));
        layoutparam1.gravity = Gravity.CENTER;
        viewHolder.imgAppicon.setPadding(0, Utills.getHeight(1), 0, 0);
        viewHolder.imgAppicon.setLayoutParams(layoutparam1);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Utills.getWidth(7), Utills.getWidth(7));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.selected_img.setLayoutParams(layoutParams1);

    }

    /**
     * Builds the snackbar on the first call and keeps it in the snackbar field; later calls only
     * refresh the count.
     */
    @SuppressWarnings("deprecation")
    public void CustomSnackBarFoAppLockCounter(View view) {

        if (snackbar == null) {
            // setDuration(30000) overrides LENGTH_LONG, so the bar stays about 30 seconds unless
            // dismissed.
            snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG).setDuration(30000);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            // The background is made transparent and the default text hidden, so only the inflated
            // counter layout is visible.
            layout.setBackgroundColor(Color.TRANSPARENT);
            TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
            textView.setVisibility(View.INVISIBLE);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View snackView = mInflater.inflate(R.layout.activity_protectapp_counter, null);
            button = (Button) snackView.findViewById(R.id.btn_protectcounter);
            unloakappconnter = database.GetTotalLockApp();
            // With three locked apps, for example, the button reads "PROTECT (3)".
            button.setText("PROTECT (" + unloakappconnter + ")");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, CheckLockPermission.class);
                    // NEW_TASK lets the activity start from a Context that may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });

            // Index 0 places the custom view before the snackbar's own children.
            layout.addView(snackView, 0);

            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    isvisible = false;
                    // On each dismissal the count is reread. A positive count only updates the
                    // label, and a count of zero calls dismiss() again.
                    unloakappconnter = database.GetTotalLockApp();
                    if (unloakappconnter > 0)
                        button.setText("PROTECT (" + unloakappconnter + ")");
                    else
                        snackbar.dismiss();
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);
                    isvisible = snackbar.isShown();
                }
            });

        } else {

            // Later taps reuse the bar and only refresh the count, or dismiss the bar when nothing
            // is locked.
            unloakappconnter = database.GetTotalLockApp();
            if (unloakappconnter > 0)
                button.setText("PROTECT (" + unloakappconnter + ")");
            else
                snackbar.dismiss();

        }
        // A hidden snackbar is shown again only while some app is locked.
        if (!isvisible && unloakappconnter > 0)
            snackbar.show();
    }

    /**
     * Meant for the host's resume step: once a password string is saved, a snackbar still on
     * screen is dismissed.
     */
    public void Onresume() {

        if (LoginPreferenceManager.GetStringData(context, "password") != null) {
            if (isvisible && snackbar != null)
                snackbar.dismiss();
        }
    }

    /**
     * Does nothing while the ISAPPURCHASED flag is true. Otherwise it builds a new InterstitialAd
     * on each call and shows it from the listener as soon as it loads.
     */
    public void AdLoard(Context context) {
        if (!LoginPreferenceManager.GetbooleanData(context, Utills.ISAPPURCHASED)) {
            final InterstitialAd interstitialAds = new InterstitialAd(context);
            interstitialAds.setAdUnitId(context.getResources().getString(R.string.Intertial_ad));
            AdRequest requesta = new AdRequest.Builder().build();
            interstitialAds.loadAd(requesta);

            interstitialAds.setAdListener(new ToastAdListener(context) {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // isLoaded is checked again before show(), so show() is called only on a
                    // loaded ad.
                    if (interstitialAds.isLoaded())
                        interstitialAds.show();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }
            });

        }

    }
}
