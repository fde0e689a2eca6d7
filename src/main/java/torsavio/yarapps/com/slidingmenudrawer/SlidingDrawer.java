/*
 * Hosts the main screen: a toolbar used as the action bar, and a TabLayout bound to a ViewPager
 * whose pages come from ViewPagerAdapter. The options menu's settings item opens SettingDialogue,
 * and other items go to the default handling.
 */
package torsavio.yarapps.com.slidingmenudrawer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.SettingDialogue;
import torsavio.yarapps.com.viepager.ViewPagerAdapter;

/**
 * Main screen after setup or unlock: tabs over a ViewPager, AppLockFragment first. The options
 * menu opens the settings dialogue.
 */
public class SlidingDrawer extends AppCompatActivity {

    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_drawer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has been called,
        // so these two lines must stay in this order.
        getSupportActionBar().setTitle(getString(R.string.app_name));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), this));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Called after setAdapter, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sliding_drawer_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            new SettingDialogue(this).VisibleDialogue();
            // Returning true marks the item as handled, so the default handling is skipped.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
