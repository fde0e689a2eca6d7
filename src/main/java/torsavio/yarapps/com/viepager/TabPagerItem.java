/*
 * Pairs a tab title with the fragment shown under it; both are fixed at construction and only read
 * back through the getters.
 */
package torsavio.yarapps.com.viepager;

import android.support.v4.app.Fragment;

public class TabPagerItem {

    private final CharSequence mTitle;
    private final Fragment mFragment;

    public TabPagerItem(CharSequence title, Fragment fragment) {
        mTitle = title;
        mFragment = fragment;
    }

    public Fragment getFragment(){ return mFragment; }

    public CharSequence getTitle() {
        return mTitle;
    }
}
