/*
 * Supplies the pages of a tabbed view pager, taking the page count and tab titles from the
 * TabMenuList string array resource. It builds each page's fragment by position: an app-lock
 * fragment for position 0 and a default fragment for every other position.
 */
package torsavio.yarapps.com.viepager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.fragments.AppLockFragment;
import torsavio.yarapps.com.fragments.DefaultFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    Activity activity;
    String[] MenuNameList = new String[5];

    public ViewPagerAdapter(FragmentManager manager, Activity act) {
        super(manager);
        activity = act;
        // Replaces the five-slot placeholder array, so the resource array's length alone sets the
        // page count.
        MenuNameList = activity.getResources().getStringArray(R.array.TabMenuList);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the
        // position, so one new instance is made for each missing page.
        switch (position) {
            case 0:
                fragment = new AppLockFragment();
                break;
            case 1:
                fragment = new DefaultFragment();
                break;
            case 2:
                fragment = new DefaultFragment();
                break;
            case 3:
                fragment = new DefaultFragment();
                break;
            case 4:
                fragment = new DefaultFragment();
                break;
            case 5:
                fragment = new DefaultFragment();
                break;
            default:
                fragment = new DefaultFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return MenuNameList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be below getCount(), because it indexes the array directly.
        return MenuNameList[position];
    }
}
