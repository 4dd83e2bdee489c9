/*
 * Supplies three tabs to a ViewPager, each a PageFragment built from its tab index, and keeps
 * every fragment it creates so callers can reach them later. The fixed title array sets both the
 * titles and the tab count.
 */
package com.pelvevex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelvevex.appcleaner.PageFragment;

import java.util.ArrayList;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    private String tabTitles[] = new String[]{"WiFI HISTORY", "WIFI MANAGER", "WIFI HOTSPOT"};
    private ArrayList<PageFragment> registeredFragments = new ArrayList<>();

    public SampleFragmentPagerAdapter(FragmentManager fm) {
        // With this behaviour only the visible page's fragment is moved to the resumed state.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment fragment = PageFragment.newInstance(position);
        // Each call appends, so an index into this list is creation order, not tab position, and a
        // recreated tab adds a second entry.
        registeredFragments.add(fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    public PageFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public int getRegisteredFragmentCount() {
        return registeredFragments.size();
    }
}
