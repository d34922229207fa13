/*
 * Backs the main tab pager with two parallel lists, one of fragments and one of titles, which
 * addFrag fills before the pager reads the adapter. Position i always maps to the i-th added
 * fragment and the i-th added title.
 */
package com.evromex.statussaver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for the main tabs. Pages keep the order in which they were added.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragmentList = new ArrayList<>();
    private final ArrayList<String> titleList = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, so they stay the same length. A position past the end throws from
     * ArrayList.get.
     */
    public void addFrag(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
