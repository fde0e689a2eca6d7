/*
 * Supplies theme pages to a ViewPager: position 0 builds a FeaturedThemeFragment, position 1 an
 * InstalledThemeFragment, and any other position falls back to the featured one. The page count
 * and the tab titles both come from the themelist string array, so its length decides how many
 * pages exist.
 */
package torsavio.yarapps.com.adapters.theme;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.fragments.FeaturedThemeFragment;
import torsavio.yarapps.com.fragments.InstalledThemeFragment;

public class ThemeViewpagerAdapter extends FragmentPagerAdapter {

    Activity activity;
    String [] MenuNameList = new String[2];


    public ThemeViewpagerAdapter( FragmentManager fragmentManager,Activity activity) {
        super(fragmentManager);
        this.activity=activity;
        MenuNameList=activity.getResources().getStringArray(R.array.themelist);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment=new FeaturedThemeFragment();
                break;
            case 1:
                fragment=new InstalledThemeFragment();
                break;

            // Only reached if themelist holds more than two entries; those extra pages show
            // featured themes again.
            default:
                fragment=new FeaturedThemeFragment();
                break;
        }
        return  fragment;
    }

    @Override
    public int getCount() {
        return MenuNameList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MenuNameList[position];
    }
}
