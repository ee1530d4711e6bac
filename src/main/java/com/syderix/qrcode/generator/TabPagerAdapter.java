/*
 * Keeps pages and tab titles in two parallel lists filled by addFragment, so index i gives both a
 * page and its label, and the page count is the fragment list's size.
 */
package com.syderix.qrcode.generator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int p) {
        return titles.get(p);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    /**
     * Adds to both lists together so they stay the same length; HistoryFragment adds both of its
     * pages before giving the adapter to its pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
