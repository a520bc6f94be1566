/*
 * Adapts a fixed list of fragments to a FragmentPagerAdapter, one page per fragment in list order.
 * Page ids come from the fragment objects themselves rather than from positions.
 */
package com.dortatra.engtuner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of ready-made fragments, one page per list entry in list order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        // The caller's list is kept, not copied, so later changes to it are what the adapter sees.
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so each fragment is made once by the caller.
        return mFragmentList.get(position);
    }

    /**
     * One id per fragment, not per position: a new adapter over another list (a box deleted) gets
     * its own pages instead of the fragments the manager still holds for those positions.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragmentList.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
