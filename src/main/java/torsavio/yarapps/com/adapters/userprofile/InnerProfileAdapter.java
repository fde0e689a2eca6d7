/*
 * Lists apps with an icon, a name and a checkbox so the user can pick which ones belong to a named
 * profile. The constructor loads a typeface and parses the saved selection, a JSON array of
 * package names, into datarray. Checkbox toggles then add names to datarray or remove them. Each
 * bind rebuilds the row's child views in code through LoardLayout before filling them.
 * ClickONsaveButton hands the selection and profile name to a ProfileDialogue. Every fifth counted
 * toggle calls AdLoard, which requests an interstitial ad unless the app is marked as purchased.
 */
package torsavio.yarapps.com.adapters.userprofile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import torsavio.yarapps.com.CustomViews.ProfileDialogue;
import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.LoginPreferenceManager;
import torsavio.yarapps.com.Utility.ToastAdListener;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.classes.Item;

public class InnerProfileAdapter extends RecyclerView.Adapter<InnerProfileAdapter.ViewHolder>{

    Typeface myTypeface;

    ArrayList<Item> objects;
    Activity context;
    String Profilename,data;


    ArrayList<String>datarray;
    /**
     * Counts selection changes since the last ad request; reset to 0 when it reaches 5.
     */
    int ADLoardCounter=0;
    public InnerProfileAdapter(Activity context,ArrayList<Item>array,String name,String data)
    {
        this.context=context;
        objects=array;
        this.Profilename=name;
        this.data=data;
        myTypeface=Typeface.createFromAsset(this.context.getAssets(), "fonts/Montserrat-Light.otf");
        datarray=new ArrayList<>();
        // Runs after datarray is created, since the parsed names are appended to it.
        LoardDataArray(data);

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_userprofile, null);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Must run first: the ViewHolder constructor only finds rlt_rootview, and the icon, name
        // and checkbox used below are created in LoardLayout.
        LoardLayout(holder, position);

        final Item item=objects.get(position);

        holder.appicon.setImageBitmap(item.getIcon());

        holder.appname.setText(item.getAppname());

        // The initial state is set before the listener is attached, so it neither fires the
        // listener nor changes datarray.
        if (datarray.contains(item.getPackagename()))
        {
            holder.checkbox.setChecked(true);
        }
        else
        {
            holder.checkbox.setChecked(false);
        }


        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag holds position + 1 from LoardLayout, so subtracting one ties the event
                // to this row; for example, row 3 carries tag 4.
                if (((int) buttonView.getTag()-1==position))
                {

                    if (isChecked)
                    {
                        datarray.add(item.getPackagename());
                        // Checking and unchecking both count; on the fifth counted change the
                        // counter goes from 4 to 5, resets to 0, and an ad request is made.
                        ADLoardCounter++;
                        if (ADLoardCounter >= 5) {
                            ADLoardCounter = 0;
                            AdLoard(context);
                        }

                    }
                    else
                    {
                        // Unchecking a package that is not in datarray changes nothing and does
                        // not count toward the ad.
                        if (datarray.contains(item.getPackagename()))
                        {
                            // indexOf finds the first match, so only one entry is removed even if
                            // the same name appears twice.
                            int pos=datarray.indexOf(item.getPackagename());
                            datarray.remove(pos);
                            ADLoardCounter++;
                            if (ADLoardCounter >= 5) {
                                ADLoardCounter = 0;
                                AdLoard(context);
                            }
                        }
                    }

                }

            }
        });



    }

    @Override
    public int getItemCount() {
        return objects.size();
    }



    /**
     * Only the root is looked up here; the icon, name and checkbox fields are filled on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView appicon;
        private TextView appname;
        private CheckBox checkbox;
        private RelativeLayout rlt_rootview;

        public ViewHolder(View view) {
            super(view);

            rlt_rootview=(RelativeLayout)view.findViewById(R.id.rlt_rootview);

        }
    }


    public void ClickONsaveButton()
    {
        // The dialog only opens with at least one package name; an empty selection shows a toast
        // instead.
        if (datarray.size()>0)
        {
            ProfileDialogue profileDialogue=new ProfileDialogue(context,datarray,Profilename);
            profileDialogue.Show();
        }
        else
        {
            Toast.makeText(context, "No any app selected", Toast.LENGTH_LONG).show();
        }
    }

    public void LoardLayout(ViewHolder holder,int position)
    {
        // Old children are removed because each bind adds a fresh icon, name and checkbox; without
        // this, recycled rows would pile up views.
        holder.rlt_rootview.removeAllViews();

        RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utills.getHeight(10));
        holder.rlt_rootview.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layout_appicon;
        RelativeLayout.LayoutParams layout_appname;
        RelativeLayout.LayoutParams layout_checkbox;


        holder.appicon=new ImageView(context);
        // Ids come from the position so the name can be placed RIGHT_OF the icon by its id.
        holder.appicon.setId(position+1);
        holder.appicon.setImageResource(R.drawable.ic_launcher);

        layout_appicon=new RelativeLayout.LayoutParams(Utills.getWidth(12),Utills.getWidth(14));
        layout_appicon.leftMargin=Utills.getHeight(2);
        layout_appicon.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.appicon.setLayoutParams(layout_appicon);

        holder.appname=new TextView(context);
        holder.appname.setId(position+1);
        holder.appname.setText("Almost there ");
        holder.appname.setTextColor(context.getResources().getColor(R.color.splash_screen_text_color));
        // The value is already in pixels (9 sp), so it is set as pixels and not scaled again.
        holder.appname.setTextSize(TypedValue.COMPLEX_UNIT_PX, 9 * context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity );
        layout_appname=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout_appname.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_appname.addRule(RelativeLayout.RIGHT_OF,holder.appicon.getId());
        layout_appname.leftMargin=Utills.getHeight(4);
        holder.appname.setTypeface(myTypeface);
        // The name is capped at 20 characters and two lines.
        holder.appname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        holder.appname.setMaxLines(2);

        holder.appname.setLayoutParams(layout_appname);

        ContextThemeWrapper newContext = new ContextThemeWrapper(context, R.style.MyCheckBox);
        // Wrapping the context with MyCheckBox makes the checkbox take its look from that style.
        holder.checkbox=new CheckBox(newContext);
        holder.checkbox.setId(position);
        holder.checkbox.setTag(position+1);
        holder.checkbox.setClickable(true);
        layout_checkbox=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout_checkbox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout_checkbox.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_checkbox.rightMargin=Utills.getHeight(2);
        holder.checkbox.setLayoutParams(layout_checkbox);

        // The checkbox is added first and the name and icon after, so the later views draw above
        // it where they overlap.
        holder.rlt_rootview.addView(holder.checkbox);
        holder.rlt_rootview.addView(holder.appname);
        holder.rlt_rootview.addView(holder.appicon);
    }

    private void LoardDataArray(String array)
    {
        // A null string leaves datarray empty; otherwise each parsed name is appended in order, so
        // a two-element JSON array adds two entries.
        if (array!=null)
        {
            ArrayList<String>arrayList=new ArrayList<>();
            Gson gson=new Gson();
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            arrayList = gson.fromJson(array,type);
            for (int i = 0; i <arrayList.size() ; i++) {
                datarray.add(arrayList.get(i));
            }
        }
    }

    public void AdLoard(final Context context)
    {
        // Purchased users skip the ad entirely; otherwise a new interstitial is built on each
        // call.
        if (!LoginPreferenceManager.GetbooleanData(context, Utills.ISAPPURCHASED)){
            final InterstitialAd interstitialAds=new InterstitialAd(context);
            interstitialAds.setAdUnitId(context.getResources().getString(R.string.Intertial_ad));
            AdRequest adIRequest=new AdRequest.Builder().build();
            interstitialAds.loadAd(adIRequest);
            interstitialAds.setAdListener(new ToastAdListener(context){

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as loading finishes, and only if isLoaded confirms
                    // it; a failed load only calls the parent listener, so nothing is shown.
                    if (interstitialAds.isLoaded()) {
                        interstitialAds.show();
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
