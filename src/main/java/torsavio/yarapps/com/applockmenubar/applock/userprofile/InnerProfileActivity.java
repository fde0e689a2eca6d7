/*
 * onCreate reads the profile name and package list from the intent and titles the action bar. It
 * then loads the app list from Database and passes all three to InnerProfileAdapter, which draws
 * the list. The activity keeps no selection state of its own. It handles the save item and the up
 * arrow, and leaves other items to the superclass.
 */
package torsavio.yarapps.com.applockmenubar.applock.userprofile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.CustomTypefaceSpan;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.adapters.userprofile.InnerProfileAdapter;
import torsavio.yarapps.com.classes.Item;

/**
 * Adds a profile, or edits the one named by the "key" extra ("value" holds its package list).
 * The save action hands the checked apps to the adapter, whose dialogue closes this screen.
 */
public class InnerProfileActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    InnerProfileAdapter mAdapter;
    String Profilename = null;
    String data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_profile);

        try {
            // Without extras both fields stay null, so the title reads New Profile and the adapter
            // is given nulls.
            Profilename = getIntent().getStringExtra("key");
            data = getIntent().getStringExtra("value");
        } catch (Exception e) {
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString mNewTitle = new SpannableString(Profilename != null ? Profilename : "New Profile");
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The database is opened before GetApplist reads from it.
        Database database = new Database(getApplicationContext());
        database.Open();
        ArrayList<Item> apps = database.GetApplist();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_innerprofile);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its context, along with the name and the stored
        // package list.
        mAdapter = new InnerProfileAdapter(this, apps, Profilename, data);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating inner_profile_menu adds the save item handled below.
        getMenuInflater().inflate(R.menu.inner_profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Saving is left to the adapter, which holds the checked rows, and the activity is not
            // finished here.
            mAdapter.ClickONsaveButton();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen without calling ClickONsaveButton.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
