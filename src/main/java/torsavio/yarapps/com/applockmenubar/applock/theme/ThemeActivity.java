/*
 * onCreate styles the action bar title with a light font and turns on the up arrow. It then gives
 * the ViewPager its adapter and links the TabLayout to it. The up arrow closes the screen.
 */
package torsavio.yarapps.com.applockmenubar.applock.theme;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.CustomTypefaceSpan;
import torsavio.yarapps.com.adapters.theme.ThemeViewpagerAdapter;

/**
 * Theme screen: featured and installed themes as tabs over a ViewPager.
 */
public class ThemeActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        SpannableString mNewTitle = new SpannableString("Theme");
        // The span covers the whole title. The empty family name does not matter, because
        // CustomTypefaceSpan draws with the Typeface itself.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mNewTitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ThemeViewpagerAdapter(getSupportFragmentManager(), this));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per adapter page, named by the page titles, and keeps
        // tab taps and swipes in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns to the screen that started this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
