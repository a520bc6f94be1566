/*
 * Gives a ViewPager fixed fragment pages and a TabLayout their titles, both by position in the two
 * lists.
 */
package com.dortatra.engtuner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of ready-made fragments with a title each, for a TabLayout set up with the pager. Title i
 * labels fragment i, so both lists must be the same length.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList;
    private final List<String> mTitleList;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        mFragmentList = fragmentList;
        mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing list or a short title list gives no label for that page instead of an
        // IndexOutOfBoundsException.
        if (mTitleList == null || position >= mTitleList.size()) {
            return null;
        }
        return mTitleList.get(position);
    }
}
